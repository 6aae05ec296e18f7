/*
 * Drives the weight and workout report screen through Robolectric. History and weight rows are
 * written through the database helper before the activity starts, so the first layout already
 * reads them. Each test then checks the totals, chart, weight labels and BMI card in kilograms and
 * after switching units. The last test goes through the enter-weight dialog's validation and save
 * path. After every click the main looper is idled, so posted UI updates land before the next
 * assertion.
 */
package com.altevan.fitness.absworkout.activity;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.altevan.fitness.absworkout.AppTest;
import com.altevan.fitness.absworkout.R;
import com.altevan.fitness.absworkout.model.HistoryWorkoutObject;
import com.altevan.fitness.absworkout.model.UserObject;
import com.altevan.fitness.absworkout.model.Workout;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ReportActivityTest extends AppTest {
    private ReportActivity activity;

    /**
     * The main looper is idled after setup because the screen fills some views from posted work;
     * reading them straight after setup could see stale text.
     */
    private void start() {
        activity = Robolectric.setupActivity(ReportActivity.class);
        ShadowLooper.idleMainLooper();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Counts the entries of the first data set, which is the weight line; it throws if the chart
     * has no data yet.
     */
    private int chartEntries() {
        return ((LineChart) activity.findViewById(R.id.line_chart)).getData().getDataSetByIndex(0).getEntryCount();
    }

    /**
     * The date is a plain int day value, so 20000, 20001 and 20002 are three days in a row. The
     * height is fixed at 175 cm so the good-weight and BMI numbers below stay predictable.
     */
    private void addWeight(int date, float weight) {
        UserObject user = new UserObject();
        user.date = date;
        user.weight = weight;
        user.height = 175;
        db().addUserData(user);
    }

    /**
     * Only the end time is set, in milliseconds, so the stored workout lasts the given seconds
     * from a start of zero.
     */
    private void addWorkout(int seconds, int calories) {
        HistoryWorkoutObject history = new HistoryWorkoutObject();
        history.end = seconds * 1000L;
        history.calories = calories;
        db().addWorkoutHistory(new Workout(history));
    }

    @Test
    public void theReportTotalsTheHistoryAndChartsEachWeightInEitherUnit() {
        addWorkout(65, 1000);
        addWorkout(60, 1500);
        addWeight(20000, 70);
        addWeight(20001, 72);
        addWeight(20002, 68);
        start();
        // Two workouts last 65 s + 60 s = 125 s, shown as 2 minutes and 5 seconds. Their calories,
        // 1000 + 1500 = 2500, appear as "2.5".
        assertEquals("2", text(R.id.txt_workout_n));
        assertEquals("2", text(R.id.txt_minute));
        assertEquals("5", text(R.id.txt_seconds));
        assertEquals("2.5", text(R.id.txt_calories));
        assertEquals(3, chartEntries());
        // The 20-day window opens on the most recent weight.
        float lowestVisible = ((LineChart) activity.findViewById(R.id.line_chart)).getLowestVisibleX();
        assertTrue(lowestVisible <= 20002 && 20002 <= lowestVisible + 20);
        // Of 70, 72 and 68 kg, the highest is 72, the lowest 68, and the recent one is 68, the
        // latest date.
        assertEquals("Highest: 72.0 Kg", text(R.id.txt_highest_weight));
        assertEquals("Lowest: 68.0 Kg", text(R.id.txt_lowest_weight));
        assertEquals("Recent: 68.0 Kg", text(R.id.txt_recent_weight));
        // 1.75 m squared times 22.9.
        assertEquals("Good weight: 70.1 Kg", text(R.id.txt_good_weight));

        click(R.id.txt_lbs);
        assertEquals("Lbs", text(R.id.txt_chart_y));
        assertEquals(3, chartEntries());
        // Each value is the kilogram figure times about 2.2046: 72 gives 158.7, 68 gives 149.9,
        // and the 70.1 good weight gives 154.6.
        assertEquals("Highest: 158.7 Lbs", text(R.id.txt_highest_weight));
        assertEquals("Lowest: 149.9 Lbs", text(R.id.txt_lowest_weight));
        assertEquals("Recent: 149.9 Lbs", text(R.id.txt_recent_weight));
        assertEquals("Good weight: 154.6 Lbs", text(R.id.txt_good_weight));
    }

    @Test
    public void theBmiCardSwitchesUnitsAndShowsTheValueAndBand() {
        start();
        // With no stored weight the card uses 65 kg: 65 / 1.75² = 65 / 3.0625 ≈ 21.2.
        assertEquals("BMI: 21.2 (Kg/m2)", text(R.id.txt_bmi_cal));
        assertEquals("Normal weight", text(R.id.txt_status_bmi));
        assertEquals("175.0 Cm", text(R.id.edt_height));
        click(R.id.txt_ft);
        // 175 cm / 30.48 ≈ 5.74 ft, shown to one decimal; 175 / 2.54 ≈ 68.9 in; 65 kg ≈ 143.3 lb.
        assertEquals("5.7 Ft", text(R.id.edt_height));
        click(R.id.txt_inc);
        assertEquals("68.9 In", text(R.id.edt_height));
        click(R.id.txt_lbs);
        assertEquals("143.3 Lbs", text(R.id.edt_weight));
        click(R.id.txt_kg);
        assertEquals("65.0 Kg", text(R.id.edt_weight));
        // The value does not depend on the units shown.
        assertEquals("BMI: 21.2 (Kg/m2)", text(R.id.txt_bmi_cal));
    }

    @Test
    public void theWeightDialogRefusesBadValuesAndSavesAGoodOne() {
        start();
        click(R.id.edt_weight);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("enter_weight");
        View content = dialog.getView();
        EditText weight = content.findViewById(R.id.edt_weight);
        EditText height = content.findViewById(R.id.edt_height);

        // An empty field and 600 are both turned down with the same toast, and so is a good weight
        // paired with a 300 cm height.
        weight.setText("");
        content.findViewById(R.id.btn_enter_weight).performClick();
        assertEquals("Invalid weight", ShadowToast.getTextOfLatestToast());
        weight.setText("600");
        content.findViewById(R.id.btn_enter_weight).performClick();
        assertEquals("Invalid weight", ShadowToast.getTextOfLatestToast());
        weight.setText("95");
        height.setText("300");
        content.findViewById(R.id.btn_enter_weight).performClick();
        assertEquals("Invalid height", ShadowToast.getTextOfLatestToast());
        // The rejected tries leave the stored weight at its 65 kg default and add no user row.
        assertEquals(65f, myDB.getCurrentWeightKG(), 0.001f);
        assertEquals(0, db().getAllUserData().size());

        height.setText("175");
        content.findViewById(R.id.btn_enter_weight).performClick();
        ShadowLooper.idleMainLooper();
        // A valid save updates the current weight and adds one user row. It also refreshes the
        // report: 95 / 3.0625 ≈ 31.0 falls in the obese band. The dialog fragment is gone
        // afterwards.
        assertEquals(95f, myDB.getCurrentWeightKG(), 0.001f);
        assertEquals(1, db().getAllUserData().size());
        assertEquals(95f, db().getAllUserData().get(0).weight, 0.001f);
        assertEquals("Recent: 95.0 Kg", text(R.id.txt_recent_weight));
        assertEquals(1, chartEntries());
        assertEquals("BMI: 31.0 (Kg/m2)", text(R.id.txt_bmi_cal));
        assertEquals("Obese", text(R.id.txt_status_bmi));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("enter_weight"));
    }
}
