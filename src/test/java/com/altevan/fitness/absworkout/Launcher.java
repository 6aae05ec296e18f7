/*
 * main runs the nested Home class through JUnitCore, prints the trace of each failure to standard
 * error, and exits with 0 only when every test passed. Home starts MainActivity, lets pending
 * main-looper work run so the list is filled, then prints the title, the totals and one line per
 * laid-out row.
 */
package com.altevan.fitness.absworkout;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app in its host, Robolectric: MainActivity is launched through the real manifest and
 * resources, and what the home screen lists is printed (README: mvn -q test-compile exec:exec).
 */
public class Launcher {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Home.class);
        for (Failure failure : result.getFailures())
            System.err.println(failure.getTrace());
        // The exit status is what tells the calling shell whether the run succeeded; 1 marks any
        // failure.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w400dp-h2000dp")
    public static class Home {
        /**
         * Returns an empty string for an id the view lacks, so a row without one of the fields
         * still prints.
         */
        private static String text(View view, int id) {
            TextView text = view.findViewById(id);
            return text == null ? "" : text.getText().toString();
        }

        @Test
        public void start() {
            MainActivity activity = Robolectric.setupActivity(MainActivity.class);
            // The fragment transaction committed in onCreate runs later on the main looper, so the
            // screen is read only after queued work has run.
            ShadowLooper.idleMainLooper();
            View screen = activity.findViewById(android.R.id.content);
            System.out.println("== " + activity.getTitle());
            System.out.println("workouts " + text(screen, R.id.txt_workout_n) + ", time " + text(screen, R.id.txt_minute)
                    + " min " + text(screen, R.id.txt_seconds) + " s, calories " + text(screen, R.id.txt_calories));
            RecyclerView list = activity.findViewById(R.id.main_category_rc);
            // Only rows that have been laid out are children of the list; the tall screen from
            // @Config lets every row be laid out.
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                // Header rows are told apart by having txt_title_category and print in brackets;
                // category rows print their name and progress, indented.
                if (row.findViewById(R.id.txt_title_category) != null)
                    System.out.println("[" + text(row, R.id.txt_title_category) + "]");
                else
                    System.out.println("  " + text(row, R.id.txt_category_name) + "  " + text(row, R.id.txt_category_progress));
            }
        }
    }
}
