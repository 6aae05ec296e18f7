/*
 * Checks the model classes in isolation: how a day's calories and a history's duration are
 * derived, and that fields survive the round trips they go through. One round trip is the stored
 * JSON inside a Workout; the other is Android Parcels. The parcel tests write an object, rewind
 * and read it back through the class's CREATOR, then compare every field at once as a joined
 * string.
 */
package com.altevan.fitness.absworkout.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.altevan.fitness.absworkout.AppTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ModelTest extends AppTest {

    /**
     * The data position must be reset to 0 before reading, or the creator would read from the end
     * of what was written. The parcel is recycled after use.
     */
    private static <T extends Parcelable> T throughParcel(T object, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        object.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T result = creator.createFromParcel(parcel);
        parcel.recycle();
        return result;
    }

    @Test
    public void caloriesOfADayAreCalTimesCountPerExercise() {
        // An empty day sums to 0. The other day is 30 × 5 + 20 × 3 = 150 + 60 = 210.
        assertEquals(0, new DayPlanObject().toCalories());
        assertEquals(210, day("Day", exercise("Plank", "s", 30, 5), exercise("Crunch", "rep", 20, 3)).toCalories());
    }

    @Test
    public void historySecondsAreTruncatedAndSurviveTheStoredJson() {
        HistoryWorkoutObject history = new HistoryWorkoutObject();
        history.start = 1000;
        history.end = 96900;
        history.calories = 42;
        history.exercises.add(new Exercise(1000, 50000, 3000));
        // (96900 - 1000) / 1000 = 95.9 s, truncated to 95. The 3000 ms exercise pause is not taken
        // off.
        assertEquals(95, history.getTotalTime());

        Workout workout = new Workout(history);
        assertEquals(95, workout.duration);
        // The workout's date field holds the history start as a string. The history read back
        // keeps its calories and exercise timings.
        assertEquals("1000", workout.date);
        HistoryWorkoutObject back = workout.getHistoryWorkoutObject();
        assertEquals(42, back.calories);
        assertEquals(3000, back.exercises.get(0).pause);
        assertEquals(50000, back.exercises.get(0).end);
    }

    @Test
    public void modelsComeBackFromAParcelFieldByField() {
        CategoryObject category = new CategoryObject();
        category.type = 1;
        category.id = 2;
        category.level = 3;
        category.total = 28;
        category.name = "Plan";
        category.image = "plan.jpg";
        category.plan = "abs_plan.json";
        CategoryObject categoryBack = throughParcel(category, CategoryObject.CREATOR);
        assertEquals("1 2 3 28 Plan plan.jpg abs_plan.json", categoryBack.type + " " + categoryBack.id + " "
                + categoryBack.level + " " + categoryBack.total + " " + categoryBack.name + " " + categoryBack.image
                + " " + categoryBack.plan);

        DayPlanObject day = throughParcel(day("Day 2", exercise("Crunch", "rep", 12, 2)), DayPlanObject.CREATOR);
        WorkoutObject workout = day.workoutObjectList.get(0);
        assertEquals("Day 2", day.nameDay);
        assertEquals(12, workout.exerciseTime);
        // The expected string pins what the shared exercise helper puts in each field, including a
        // 3000 per-rep time.
        assertEquals("crunch rep Crunch 3000 2 [Crunch slowly]", workout.exerciseObject.video + " "
                + workout.exerciseObject.unit + " " + workout.exerciseObject.name + " " + workout.exerciseObject.time
                + " " + workout.exerciseObject.cal + " " + workout.exerciseObject.descriptions);

        HistoryWorkoutObject history = new HistoryWorkoutObject();
        history.type = 2;
        history.plan = 3;
        history.start = 4;
        history.end = 5;
        history.calories = 6;
        history.day = 7;
        history.exercises.add(new Exercise(8, 9, 10));
        HistoryWorkoutObject back = throughParcel(history, HistoryWorkoutObject.CREATOR);
        Exercise exercise = back.exercises.get(0);
        // Distinct values 2 to 10 make any swap of two fields show up in the joined string.
        assertEquals("2 3 4 5 6 7 8 9 10", back.type + " " + back.plan + " " + back.start + " " + back.end + " "
                + back.calories + " " + back.day + " " + exercise.start + " " + exercise.end + " " + exercise.pause);
    }
}
