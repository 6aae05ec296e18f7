/*
 * Checks the four-week plan screen against a stored plan progress. It also checks which day or
 * workout screen a tap on a day cell, or on the go-to button, opens. Progress is written to the
 * database helper before the activity is built from the shared plan intent. After setup, the week
 * rows in the recycler view are read through background and drawable resource ids. Started intents
 * are read back from the activity's shadow.
 */
package com.altevan.fitness.absworkout.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.altevan.fitness.absworkout.AppTest;
import com.altevan.fitness.absworkout.R;
import com.altevan.fitness.absworkout.model.DayPlanObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class WeekPlanActivityTest extends AppTest {
    /**
     * The seven day-cell ids of one week row, in order; a 1-based plan day picks its cell with
     * (day - 1) % 7.
     */
    private static final int[] DAYS = {R.id.txt_day_1, R.id.txt_day_2, R.id.txt_day_3, R.id.txt_day_4,
            R.id.txt_day_5, R.id.txt_day_6, R.id.txt_day_7};

    /**
     * Returns the drawable resource the view's background was inflated from, so a done, current or
     * future day can be told apart.
     */
    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * Maps a 1-based plan day to its cell: day 12 gives row (11) / 7 = 1 and cell 11 % 7 = 4, the
     * fifth cell of week 2. This works only for rows currently laid out as children.
     */
    private static View dayView(RecyclerView weeks, int day) {
        return weeks.getChildAt((day - 1) / 7).findViewById(DAYS[(day - 1) % 7]);
    }

    /**
     * Checks that the next started activity is the workout overview with a category extra. It
     * returns the day name carried in the day object extra.
     */
    private String openedDay(WeekPlanActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(OverViewWorkoutActivity.class.getName(), intent.getComponent().getClassName());
        assertNotNull(intent.getParcelableExtra("CATEGORY"));
        return ((DayPlanObject) intent.getParcelableExtra("DAY_OBJECT")).nameDay;
    }

    @Test
    public void theWeeksShowTheStoredProgressAndOpenTheRightDay() {
        myDB.setCurrentId(1);
        // With a progress of 8 on a 28-day plan, 20 days are left. Day 8 is shown done, day 9 in
        // progress and day 10 not started. Week 2 is unlocked and week 3 is locked.
        myDB.setPlanProgress(1, 8);
        WeekPlanActivity activity = Robolectric.buildActivity(WeekPlanActivity.class,
                planIntent(WeekPlanActivity.class, 1, null)).setup().get();
        ShadowLooper.idleMainLooper();

        RecyclerView weeks = activity.findViewById(R.id.rc_week_plan);
        assertEquals(4, weeks.getChildCount());
        assertEquals("20 days left", ((TextView) activity.findViewById(R.id.txt_plan_progress)).getText().toString());
        assertEquals("Week 2", ((TextView) weeks.getChildAt(1).findViewById(R.id.txt_week_name)).getText().toString());
        assertEquals(R.drawable.ic_done_day1, background(dayView(weeks, 8)));
        assertEquals(R.drawable.ic_circle_doing, background(dayView(weeks, 9)));
        assertEquals(R.drawable.ic_circle_none, background(dayView(weeks, 10)));
        ImageView week3 = weeks.getChildAt(2).findViewById(R.id.img_icon_week);
        ImageView week2 = weeks.getChildAt(1).findViewById(R.id.img_icon_week);
        assertEquals(R.drawable.ic_week_avaiable, shadowOf(week2.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_week_unaviable, shadowOf(week3.getDrawable()).getCreatedFromResId());

        // A finished day opens directly.
        dayView(weeks, 3).performClick();
        assertEquals("Day 3", openedDay(activity));
        // Opening a finished day also stores it as the current day.
        assertEquals(3, myDB.getCurrentDay());

        // A later day offers the next unfinished one instead.
        dayView(weeks, 12).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button finish = dialog.findViewById(R.id.btn_finish_day);
        // With 8 days done the next unfinished day is 9. Both the dialog button and the go-to
        // button open it and store 9 as the current day.
        assertEquals("Go to day 9", finish.getText().toString());
        finish.performClick();
        assertEquals("Day 9", openedDay(activity));

        activity.findViewById(R.id.btn_week_goto).performClick();
        assertEquals("Day 9", openedDay(activity));
        assertEquals(9, myDB.getCurrentDay());
    }

    /**
     * Builds a new activity for each progress value, so the week-two icon reflects only that
     * stored progress.
     */
    private int weekTwoIcon(int progress) {
        myDB.setPlanProgress(1, progress);
        WeekPlanActivity activity = Robolectric.buildActivity(WeekPlanActivity.class,
                planIntent(WeekPlanActivity.class, 1, null)).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView weeks = activity.findViewById(R.id.rc_week_plan);
        return shadowOf(((ImageView) weeks.getChildAt(1).findViewById(R.id.img_icon_week)).getDrawable())
                .getCreatedFromResId();
    }

    @Test
    public void aWeekUnlocksWhenItsFirstDayIsTheNextDayToDo() {
        myDB.setCurrentId(1);
        // Progress 6 leaves day 7, still in week 1, as the next day, so week 2 stays locked.
        // Progress 7 makes day 8, week 2's first day, the next one.
        assertEquals(R.drawable.ic_week_unaviable, weekTwoIcon(6));
        assertEquals(R.drawable.ic_week_avaiable, weekTwoIcon(7));
    }
}
