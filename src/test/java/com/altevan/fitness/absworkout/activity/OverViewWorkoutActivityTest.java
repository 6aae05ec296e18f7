package com.altevan.fitness.absworkout.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class OverViewWorkoutActivityTest extends AppTest {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * One pointer at the current time. The looper then runs, so the drag helper's posted work
     * happens before the next event.
     */
    private static void touch(RecyclerView list, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    // Presses the handle of the row at position and drags it down by the given number of rows.
    private static void drag(RecyclerView list, int position, float rows) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        View handle = row.findViewById(R.id.img_drag);
        int[] at = new int[2];
        int[] listAt = new int[2];
        handle.getLocationInWindow(at);
        list.getLocationInWindow(listAt);
        // Touch coordinates are relative to the list, at the centre of the handle.
        float x = at[0] - listAt[0] + handle.getWidth() / 2f;
        float y = at[1] - listAt[1] + handle.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        // The first move hands the gesture to the drag helper, the second moves the row.
        touch(list, MotionEvent.ACTION_MOVE, x, y + 1);
        // Moves by a whole number of rows plus part of one. The extra part carries the row far
        // enough past the next to trigger the swap.
        touch(list, MotionEvent.ACTION_MOVE, x, y + row.getHeight() * rows);
        touch(list, MotionEvent.ACTION_UP, x, y + row.getHeight() * rows);
        // The drag helper ends the row's settle animation only when the list draws, which the
        // host does not do by itself: let the animation run, then draw once.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A 1×1 bitmap is enough, since only the draw call matters.
        list.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
    }

    private static String nameAt(RecyclerView list, int position) {
        return text(list.findViewHolderForAdapterPosition(position).itemView, R.id.txt_exercise_name);
    }

    @Test
    public void theDayIsListedReorderedByDragAndStarted() {
        DayPlanObject day = day("Test day", exercise("Plank", "s", 20, 1),
                exercise("Crunch", "rep", 12, 2), exercise("Bridge", "s", 30, 1));
        // Category 3 is a level card, so the overview gets the day directly, as from the home
        // screen.
        OverViewWorkoutActivity activity = Robolectric.buildActivity(OverViewWorkoutActivity.class,
                planIntent(OverViewWorkoutActivity.class, 3, day)).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(R.id.rc_over_view);
        assertEquals("Test day", text(activity.findViewById(android.R.id.content), R.id.txt_level));
        assertEquals("3", text(activity.findViewById(android.R.id.content), R.id.txt_exercise_count));
        // Row 1 is Crunch: 12 and "rep".
        assertEquals("x 12rep", text(list.getChildAt(1), R.id.txt_exercise_count));

        // Drag the first row below the second row.
        drag(list, 0, 1.6f);
        assertEquals("Crunch", nameAt(list, 0));
        assertEquals("Plank", nameAt(list, 1));

        // A tap opens the exercise dialog, which steps through the list.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_exercise");
        View content = dialog.getView();
        assertEquals("Plank", text(content, R.id.txt_exercise_name));
        assertEquals("x 20s", text(content, R.id.txt_exercise_count));
        // Steps from Plank, at position 1, to Bridge, at position 2.
        content.findViewById(R.id.img_next).performClick();
        assertEquals("Bridge", text(content, R.id.txt_exercise_name));
        content.findViewById(R.id.img_close).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("fragment_exercise"));

        // A fast drag over two rows comes as one move, and the rows between shift up.
        drag(list, 0, 2.6f);
        assertEquals("Plank", nameAt(list, 0));
        assertEquals("Bridge", nameAt(list, 1));
        assertEquals("Crunch", nameAt(list, 2));

        activity.findViewById(R.id.btn_goto).performClick();
        Intent workout = shadowOf(activity).getNextStartedActivity();
        assertEquals(WorkoutActivity.class.getName(), workout.getComponent().getClassName());
        // The workout gets the list in its dragged order, not the day's original order.
        DayPlanObject started = workout.getParcelableExtra("DAY_OBJECT");
        assertEquals(3, started.workoutObjectList.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(nameAt(list, i), started.workoutObjectList.get(i).exerciseObject.name);
        }
    }
}
