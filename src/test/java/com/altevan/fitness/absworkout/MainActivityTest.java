/*
 * Drives MainActivity and two other screens in Robolectric on the set-up shared through AppTest.
 * Each test starts its screen, idles the main looper where a fragment transaction is pending, then
 * reads views or the next intent the shadow activity recorded. The tests cover the home list and
 * totals, where plan and level cards lead, the reminder and report buttons, and the stored
 * language.
 */
package com.altevan.fitness.absworkout;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.altevan.fitness.absworkout.activity.OverViewWorkoutActivity;
import com.altevan.fitness.absworkout.activity.ReportActivity;
import com.altevan.fitness.absworkout.activity.WeekPlanActivity;
import com.altevan.fitness.absworkout.controlfragment.ReminderFragment;
import com.altevan.fitness.absworkout.model.CategoryObject;
import com.altevan.fitness.absworkout.model.DayPlanObject;
import com.altevan.fitness.absworkout.model.HistoryWorkoutObject;
import com.altevan.fitness.absworkout.model.Workout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    /**
     * Idling is needed because the fragment transaction from onCreate is committed asynchronously,
     * and the list stays empty until it runs.
     */
    private MainActivity start() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Unlike Launcher's helper, this fails on an id the view lacks, so a missing field fails the
     * test.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void homeListsTheCategoriesAndTheHistoryTotals() {
        // One stored workout: end 125000 is expected on the home card as 2 min 5 s, calories 2500
        // as 2.5, and the workout count as 1.
        HistoryWorkoutObject history = new HistoryWorkoutObject();
        history.end = 125000;
        history.calories = 2500;
        db().addWorkoutHistory(new Workout(history));

        MainActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.main_category_rc);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Headers and categories use different name views, so each row is read by whichever
            // one it has.
            names.add(text(row, row.findViewById(R.id.txt_title_category) != null ? R.id.txt_title_category : R.id.txt_category_name));
        }
        // Each header is followed by its categories, so the plan card is child 1 and the Beginner
        // card child 3, positions the next test relies on.
        assertEquals("[Plans, 28 Day Core Plan, Single workouts, Beginner, Intermediate, Advanced]", names.toString());
        // With no progress stored, the 28-day plan shows all its days left.
        assertEquals("28 days left", text(list.getChildAt(1), R.id.txt_category_progress));
        assertEquals("2", text(activity.findViewById(android.R.id.content), R.id.txt_minute));
        assertEquals("5", text(activity.findViewById(android.R.id.content), R.id.txt_seconds));
        assertEquals("2.5", text(activity.findViewById(android.R.id.content), R.id.txt_calories));
        assertEquals("1", text(activity.findViewById(android.R.id.content), R.id.txt_workout_n));
    }

    @Test
    public void aPlanCardOpensTheWeekPlanAndALevelCardTheDayOverview() {
        MainActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.main_category_rc);

        // The click starts the next screen at once. getNextStartedActivity returns and removes
        // that intent, so each check reads only the launch just made.
        list.getChildAt(1).performClick();
        Intent week = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeekPlanActivity.class.getName(), week.getComponent().getClassName());
        assertEquals(1, ((CategoryObject) week.getParcelableExtra("CATEGORY")).id);
        // onGotoPlan stores the current id before sending the intent, so it is already set when
        // the test checks.
        assertEquals(1, myDB.getCurrentId());

        list.getChildAt(3).performClick();
        Intent overview = shadowOf(activity).getNextStartedActivity();
        assertEquals(OverViewWorkoutActivity.class.getName(), overview.getComponent().getClassName());
        assertEquals(3, myDB.getCurrentId());
        DayPlanObject day = overview.getParcelableExtra("DAY_OBJECT");
        assertEquals("Beginner", day.nameDay);
        assertEquals(4, day.workoutObjectList.size());
        assertEquals(20, day.workoutObjectList.get(0).exerciseTime);
        assertEquals(10, day.workoutObjectList.get(1).exerciseTime);
        // The exercise definitions are hidden assets that are not shipped.
        assertNull(day.workoutObjectList.get(0).exerciseObject);
    }

    @Test
    public void theReminderAndReportButtonsOpenTheirScreens() {
        MainActivity activity = start();
        activity.findViewById(R.id.btn_reminder).performClick();
        // The fragment replace is committed asynchronously, so the looper must run before the
        // container is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof ReminderFragment);
        assertEquals("Reminder", activity.getTitle().toString());

        activity.findViewById(R.id.btn_report).performClick();
        // The report is an activity rather than a fragment, so it is checked as a started intent.
        assertEquals(ReportActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aStoredLanguageIsAppliedToEachScreen() {
        // Written to the file that getDefaultSharedPreferences uses, the package name plus
        // _preferences, and with commit so the value is in place before the screens read it in
        // attachBaseContext. fr_FR is expected to reach each screen as fr.
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit().putString("ST_LANGUAGE", "fr_FR").commit();
        ReportActivity report = Robolectric.setupActivity(ReportActivity.class);
        assertEquals("fr", report.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // WeekPlanActivity needs the category extras to start; with a null day only CATEGORY and
        // ENCODE_KEY are sent, just as the home screen sends them for a plan.
        WeekPlanActivity week = Robolectric.buildActivity(WeekPlanActivity.class, planIntent(WeekPlanActivity.class, 1, null)).setup().get();
        assertEquals("fr", week.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
