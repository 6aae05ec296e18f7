/*
 * Subclasses get the Robolectric application, a MyDB over it, and helpers that build exercises,
 * day plans and the extras the plan screens expect. clearSingletons closes the cached database
 * through the same accessor the tests use and drops JsonHelper's cached instance. That way the
 * next test's first call builds new ones.
 */
package com.altevan.fitness.absworkout;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.altevan.fitness.absworkout.model.CategoryObject;
import com.altevan.fitness.absworkout.model.DayPlanObject;
import com.altevan.fitness.absworkout.model.ExerciseObject;
import com.altevan.fitness.absworkout.model.WorkoutObject;
import com.altevan.fitness.absworkout.utils.DatabaseHelper;
import com.altevan.fitness.absworkout.utils.JsonHelper;
import com.altevan.fitness.absworkout.utils.MyDB;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Shared set-up of the tests: a screen tall enough to lay out every list row, the app's
 * singletons cleared after each test, and the day plans that the hidden exercise assets would give.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public abstract class AppTest {
    protected final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built over the same application the activities run in, so values they store are what the
     * tests read back, such as the current id.
     */
    protected final MyDB myDB = new MyDB(app);

    @After
    public void clearSingletons() {
        // Runs after every test, failed ones included, so no cached instance carries into the next
        // test.
        DatabaseHelper.newInstance(app, "workout.db").close();
        JsonHelper.mHelper = null;
    }

    protected DatabaseHelper db() {
        return DatabaseHelper.newInstance(app, "workout.db");
    }

    /**
     * The video name is the lowercase name, so "Plank" makes the exercise dialog look up
     * raw/vplank. The single description is the name followed by " slowly".
     */
    protected static WorkoutObject exercise(String name, String unit, int count, int cal) {
        ExerciseObject object = new ExerciseObject();
        object.name = name;
        object.unit = unit;
        object.video = name.toLowerCase();
        object.time = 3000;
        object.cal = cal;
        object.descriptions.add(name + " slowly");
        return new WorkoutObject(count, object);
    }

    protected static DayPlanObject day(String name, WorkoutObject... exercises) {
        DayPlanObject day = new DayPlanObject();
        day.nameDay = name;
        for (WorkoutObject object : exercises)
            day.workoutObjectList.add(object);
        return day;
    }

    /**
     * Looks the id up among the categories JsonHelper reads. An unknown id fails the test here
     * with an AssertionError instead of giving a null later.
     */
    protected CategoryObject category(int id) {
        for (CategoryObject object : JsonHelper.newInstance(app, "key").getAllCategory())
            if (object.id == id)
                return object;
        throw new AssertionError("no category " + id);
    }

    /** The extras that the home screen and the week plan hand to the next screens. */
    protected Intent planIntent(Class<?> screen, int categoryId, DayPlanObject day) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("CATEGORY", category(categoryId));
        bundle.putString("ENCODE_KEY", "key");
        // day is null for screens such as the week plan, which choose their day themselves, just
        // as the home screen sends no day for type 1 plans.
        if (day != null)
            bundle.putParcelable("DAY_OBJECT", day);
        return new Intent(app, screen).putExtras(bundle);
    }
}
