package com.altevan.fitness.absworkout.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.altevan.fitness.absworkout.AppTest;
import com.altevan.fitness.absworkout.R;
import com.altevan.fitness.absworkout.model.DayPlanObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class OverViewWorkoutActivityTest extends AppTest {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void touch(RecyclerView list, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theDayIsListedReorderedByDragAndStarted() {
        DayPlanObject day = day("Test day", exercise("Plank", "s", 20, 1),
                exercise("Crunch", "rep", 12, 2), exercise("Bridge", "s", 30, 1));
        OverViewWorkoutActivity activity = Robolectric.buildActivity(OverViewWorkoutActivity.class,
                planIntent(OverViewWorkoutActivity.class, 3, day)).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(R.id.rc_over_view);
        assertEquals("Test day", text(activity.findViewById(android.R.id.content), R.id.txt_level));
        assertEquals("3", text(activity.findViewById(android.R.id.content), R.id.txt_exercise_count));
        assertEquals("x 12rep", text(list.getChildAt(1), R.id.txt_exercise_count));

        // Press the first row's handle and drag it below the second row.
        View first = list.getChildAt(0);
        View handle = first.findViewById(R.id.img_drag);
        int[] at = new int[2];
        int[] listAt = new int[2];
        handle.getLocationInWindow(at);
        list.getLocationInWindow(listAt);
        float x = at[0] - listAt[0] + handle.getWidth() / 2f;
        float y = at[1] - listAt[1] + handle.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        // The first move hands the gesture to the drag helper, the second moves the row.
        touch(list, MotionEvent.ACTION_MOVE, x, y + 1);
        touch(list, MotionEvent.ACTION_MOVE, x, y + first.getHeight() * 1.6f);
        touch(list, MotionEvent.ACTION_UP, x, y + first.getHeight() * 1.6f);
        assertEquals("Crunch", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.txt_exercise_name));
        assertEquals("Plank", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.txt_exercise_name));

        // A tap opens the exercise dialog, which steps through the list.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_exercise");
        View content = dialog.getView();
        assertEquals("Plank", text(content, R.id.txt_exercise_name));
        assertEquals("x 20s", text(content, R.id.txt_exercise_count));
        content.findViewById(R.id.img_next).performClick();
        assertEquals("Bridge", text(content, R.id.txt_exercise_name));
        content.findViewById(R.id.img_close).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("fragment_exercise"));

        activity.findViewById(R.id.btn_goto).performClick();
        Intent workout = shadowOf(activity).getNextStartedActivity();
        assertEquals(WorkoutActivity.class.getName(), workout.getComponent().getClassName());
        DayPlanObject started = workout.getParcelableExtra("DAY_OBJECT");
        assertEquals("Crunch", started.workoutObjectList.get(0).exerciseObject.name);
        assertEquals(3, started.workoutObjectList.size());
    }
}
