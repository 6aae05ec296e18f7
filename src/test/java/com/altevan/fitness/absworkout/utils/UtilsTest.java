/*
 * Checks how stored data is read back: weight and height conversion, the rest time from
 * preferences, one weight row per date plus workout history in the database, plans read from JSON
 * assets, and voice lines with an English fallback.
 */
package com.altevan.fitness.absworkout.utils;

import com.altevan.fitness.absworkout.AppTest;
import com.altevan.fitness.absworkout.model.DayPlanObject;
import com.altevan.fitness.absworkout.model.HistoryWorkoutObject;
import com.altevan.fitness.absworkout.model.UserObject;
import com.altevan.fitness.absworkout.model.Workout;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class UtilsTest extends AppTest {

    @Test
    public void unitsAreStoredInKgAndCmAndShownInTheChosenUnit() {
        // Entering 150 in Lbs stores kilograms, 150 × 0.4536 ≈ 68.04. Switching to Kg then shows
        // that same stored value, so only the display converts.
        myDB.changeKgUnit(false);
        myDB.setCurrentWeight(150);
        assertEquals(68.04f, myDB.getCurrentWeightKG(), 0.01f);
        assertEquals(150f, myDB.getCurrentWeight(), 0.01f);
        assertEquals("Lbs", myDB.getWeightUnit());
        myDB.changeKgUnit(true);
        assertEquals(68.04f, myDB.getCurrentWeight(), 0.01f);
        assertEquals("Kg", myDB.getWeightUnit());

        // Height unit 1 is feet and 2 is inches. 6 ft is 6 × 30.48 = 182.88 cm, switching to
        // inches shows 6 × 12 = 72, and 70 in is 70 × 2.54 = 177.8 cm.
        myDB.changeHeightUnit(1);
        myDB.setCurrentHeight(6);
        assertEquals(182.88f, myDB.getCurrentHeightCm(), 0.01f);
        assertEquals(1.8288f, myDB.getCurrentHeightM(), 0.0001f);
        assertEquals(6f, myDB.getCurrentHeight(), 0.01f);
        assertEquals("Ft", myDB.getHeightUnit());
        myDB.changeHeightUnit(2);
        assertEquals(72f, myDB.getCurrentHeight(), 0.01f);
        assertEquals("In", myDB.getHeightUnit());
        myDB.setCurrentHeight(70);
        assertEquals(177.8f, myDB.getCurrentHeightCm(), 0.01f);
    }

    @Test
    public void restTimeIsOneMoreThanStored() {
        // With no REST_TIME preference the result is 21. The file named package name plus
        // _preferences is Android's default preferences file, and commit writes synchronously, so
        // the next read sees 30 and gives 31.
        assertEquals(21, myDB.getRestTime());
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit().putString("REST_TIME", "30").commit();
        assertEquals(31, myDB.getRestTime());
    }

    @Test
    public void theDatabaseKeepsOneWeightPerDateAndKeepsRowsAcrossReopening() {
        UserObject user = new UserObject();
        user.date = 20000;
        user.weight = 70;
        db().addUserData(user);
        // A second add for the same date replaces the weight instead of adding a row, so two dates
        // give two rows and the first holds 72.
        user.weight = 72;
        db().addUserData(user);
        user.date = 20001;
        db().addUserData(user);
        List<UserObject> users = db().getAllUserData();
        assertEquals(2, users.size());
        assertEquals(72f, users.get(0).weight, 0.001f);

        HistoryWorkoutObject history = new HistoryWorkoutObject();
        // An end of 30000 with no start set reads back as a duration of 30. db() is called again
        // after close, so the row must outlast the reopening.
        history.end = 30000;
        db().addWorkoutHistory(new Workout(history));
        db().close();
        List<Workout> workouts = db().getWorkoutHistory();
        assertEquals(1, workouts.size());
        assertEquals(30, workouts.get(0).duration);
    }

    @Test
    public void plansAreReadFromTheAssetsAndTheHiddenExercisesAreMissing() {
        JsonHelper helper = JsonHelper.newInstance(app, "key");
        List<DayPlanObject> days = helper.getAllDayPlan("abs_plan.json");
        // The plan asset holds 28 days, the seventh a rest day, and the first exercise lasts 21
        // seconds.
        assertEquals(28, days.size());
        assertEquals("Day 1", days.get(0).nameDay);
        assertEquals(21, days.get(0).workoutObjectList.get(0).exerciseTime);
        assertEquals("Rest day", days.get(6).nameDay);

        // The hidden exercise list decodes to nothing, so no exercise is paired with its code.
        assertTrue(helper.getAllExercise().isEmpty());
        assertTrue(helper.getHashCode("abs").isEmpty());
        // The advanced plan's first entry also has a null exercise object, because no code was
        // matched.
        assertNull(helper.getDayPlan("abs_advanced.json").workoutObjectList.get(0).exerciseObject);
    }

    @Test
    public void voiceLinesFallBackToEnglish() {
        // German has no lines of its own, so the five English format strings come back. The first
        // takes a count, and the fourth takes a name and a count.
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit().putString("TTS_LANGUAGE", "de_DE").commit();
        List<String> lines = new JsonHelper(app).getListVoice();
        assertEquals(5, lines.size());
        assertEquals("10 seconds of rest left", String.format(lines.get(0), 10));
        assertEquals("Crunch, 12 times", String.format(lines.get(3), "Crunch", 12));
    }
}
