/*
 * Runs a day's workout screen through its phases by swapping fragments in one container: rest,
 * exercise (ready), pause. The timers are driven by idling the Robolectric main looper for set
 * spans of time. Each test starts plan 1 at stored day 3 with exercises built by the shared
 * helpers, then clicks controls in whichever fragment is showing. Finishing leads to the
 * congratulation screen, where the saved history and plan progress are checked. Quitting leads to
 * the home screen.
 */
package com.altevan.fitness.absworkout.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.altevan.fitness.absworkout.AppTest;
import com.altevan.fitness.absworkout.MainActivity;
import com.altevan.fitness.absworkout.R;
import com.altevan.fitness.absworkout.fragment.PauseFragment;
import com.altevan.fitness.absworkout.fragment.ReadyFragment;
import com.altevan.fitness.absworkout.fragment.RestFragment;
import com.altevan.fitness.absworkout.model.DayPlanObject;
import com.altevan.fitness.absworkout.model.HistoryWorkoutObject;
import com.altevan.fitness.absworkout.model.Workout;
import com.github.lzyzsd.circleprogress.ArcProgress;
import com.github.lzyzsd.circleprogress.CircleProgress;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WorkoutActivityTest extends AppTest {
    private ActivityController<WorkoutActivity> controller;
    private WorkoutActivity activity;

    @Before
    public void giveTheHostMedia() {
        // The host's media player knows no clip unless told; each clip here outlasts a test (the
        // host's looping doubles its events on each loop).
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
    }

    /**
     * The current plan id and day are stored before the activity is built, because the screen
     * reads them while it starts.
     */
    private void start(DayPlanObject day) {
        myDB.setCurrentId(1);
        myDB.setCurrentDayWorkout(3);
        controller = Robolectric.buildActivity(WorkoutActivity.class, planIntent(WorkoutActivity.class, 1, day)).setup();
        activity = controller.get();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The fragment in the content container changes with each phase, so views are looked up on
     * whichever fragment is there now.
     */
    private View screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_workouts).getView();
    }

    /**
     * Returns the fragment shown after the click and the idle, so a test can assert which phase
     * followed.
     */
    private Fragment click(int id) {
        screen().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_workouts);
    }

    private String text(int id) {
        return ((TextView) screen().findViewById(id)).getText().toString();
    }

    private List<Workout> history() {
        return db().getWorkoutHistory();
    }

    @Test
    public void restExercisesPauseAndResumeRunInTurn() {
        start(day("Day 3", exercise("Plank", "s", 20, 1), exercise("Crunch", "rep", 12, 2)));
        assertEquals("Exercise 1 of 2", text(R.id.txt_count_pre));
        CircleProgress circle = screen().findViewById(R.id.circle_progress);
        // After five seconds of looper time the first rest reads 15. Add-time then raises both
        // values by 15: max 21 becomes 36 and progress 15 becomes 30.
        assertEquals(21, circle.getMax());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(15, circle.getProgress());
        assertEquals("15", circle.getDrawText());
        click(R.id.txt_add_time);
        assertEquals(36, circle.getMax());
        assertEquals(30, circle.getProgress());

        // Skip ends the rest; a timed exercise counts down and moves on by itself.
        assertTrue(click(R.id.txt_skip) instanceof ReadyFragment);
        assertEquals(View.VISIBLE, screen().findViewById(R.id.layout_time_control).getVisibility());
        assertEquals(View.INVISIBLE, screen().findViewById(R.id.img_done).getVisibility());
        // The timed Plank runs for its 20 s. Idling 21 s lets it finish and moves on to the next
        // rest.
        assertEquals(20, ((ArcProgress) screen().findViewById(R.id.arc_progress)).getMax());
        ShadowLooper.idleMainLooper(21, TimeUnit.SECONDS);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_workouts) instanceof RestFragment);
        assertEquals("Exercise 2 of 2", text(R.id.txt_count_pre));

        // The rest ends on its timer; a rep exercise waits for Done.
        ShadowLooper.idleMainLooper(22, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, screen().findViewById(R.id.img_done).getVisibility());
        assertEquals("x 12", text(R.id.txt_control_count));
        assertTrue(click(R.id.img_pause) instanceof PauseFragment);
        // The pause screen joins the name, count and unit with no space before the unit.
        assertEquals("Crunch x 12rep", text(R.id.txt_exercise_name));
        assertTrue(click(R.id.img_play) instanceof ReadyFragment);
        click(R.id.img_done);
        Intent results = shadowOf(activity).getNextStartedActivity();
        assertEquals(CongratulationActivity.class.getName(), results.getComponent().getClassName());
        // Pressing Done on the last exercise opens the results with one history entry per
        // exercise, here both.
        assertEquals(2, ((HistoryWorkoutObject) results.getParcelableExtra("HISTORY")).exercises.size());
    }

    @Test
    public void theExerciseControlsToggleSoundShowInfoAndStep() {
        start(day("Day 3", exercise("Plank", "s", 20, 1), exercise("Crunch", "rep", 12, 2)));
        click(R.id.txt_skip);
        // Both toggles are written to the database helper at once, and the music icon switches to
        // its off image.
        click(R.id.img_music);
        assertFalse(myDB.isMusicOn());
        click(R.id.img_speaker);
        assertFalse(myDB.isSpeakerOn());
        ImageView music = screen().findViewById(R.id.img_music);
        assertEquals(R.mipmap.ic_music_off, shadowOf(music.getDrawable()).getCreatedFromResId());

        click(R.id.img_info);
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("Plank", ((TextView) info.findViewById(R.id.txt_exercise_name)).getText().toString());
        info.findViewById(R.id.img_close).performClick();
        assertFalse(info.isShowing());

        // Next jumps to the second exercise's rest. Previous from its exercise goes back to the
        // first one's rest.
        click(R.id.img_next);
        assertEquals("Exercise 2 of 2", text(R.id.txt_count_pre));
        click(R.id.txt_skip);
        click(R.id.img_previous);
        assertEquals("Exercise 1 of 2", text(R.id.txt_count_pre));

        // Leaving the app during that rest and resuming comes back to the rest.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertTrue(click(R.id.img_play) instanceof RestFragment);
        assertEquals("Exercise 1 of 2", text(R.id.txt_count_pre));
    }

    @Test
    public void repTimingUsesThePerRepTimeWithATwentySecondFloor() {
        start(day("Day 3", exercise("Crunch", "rep", 5, 2), exercise("Sit-up", "rep", 12, 2)));
        click(R.id.txt_skip);
        // A rep exercise has no timer until auto next is turned on.
        assertEquals(View.GONE, screen().findViewById(R.id.layout_time_control).getVisibility());
        // Auto next turns 5 reps of 3 s into 15 s, raised to 20.
        screen().findViewById(R.id.auto_next).performClick();
        assertEquals(View.VISIBLE, screen().findViewById(R.id.layout_time_control).getVisibility());
        assertEquals(20, ((ArcProgress) screen().findViewById(R.id.arc_progress)).getMax());
        // The first skip ends the Crunch and the second ends the rest, reaching Sit-up with auto
        // next still set.
        click(R.id.txt_skip);
        click(R.id.txt_skip);
        // With auto next stored, 12 reps of 3 s give 36 s.
        assertEquals(36, ((ArcProgress) screen().findViewById(R.id.arc_progress)).getMax());
    }

    @Test
    public void finishingSavesTheHistoryScaledByWeightAndStoresTheProgress() {
        // Weight 97.5 kg scales calories by 97.5 / 65 = 1.5, so 24 becomes 36.
        myDB.setCurrentWeight(97.5f);
        start(day("Day 3", exercise("Crunch", "rep", 12, 2)));
        click(R.id.txt_skip);
        click(R.id.img_done);

        // 12 reps at 2 each, times 97.5 / 65.
        assertEquals(1, history().size());
        assertEquals(36, history().get(0).calories);
        Intent results = shadowOf(activity).getNextStartedActivity();
        // The workout activity finishes itself once it has handed the results on.
        assertTrue(activity.isFinishing());

        CongratulationActivity congratulation = Robolectric.buildActivity(CongratulationActivity.class, results).setup().get();
        assertEquals("1", ((TextView) congratulation.findViewById(R.id.txt_exercise_count)).getText().toString());
        // Building the congratulation screen for day 3 stores a plan progress of 3. Its home
        // button goes back to the main activity with clear-top set.
        assertEquals(3, myDB.getPlanProgress(1));
        congratulation.findViewById(R.id.btn_home).performClick();
        Intent home = shadowOf(congratulation).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // An earlier day done again leaves the progress where it is.
        HistoryWorkoutObject earlier = results.getParcelableExtra("HISTORY");
        earlier.day = 2;
        Robolectric.buildActivity(CongratulationActivity.class, results.putExtra("HISTORY", earlier)).setup();
        assertEquals(3, myDB.getPlanProgress(1));
    }

    @Test
    public void quittingSavesThePartialWorkoutAndGoesHome() {
        start(day("Day 3", exercise("Crunch", "rep", 12, 2), exercise("Sit-up", "rep", 12, 2)));
        click(R.id.txt_skip);
        activity.onBackPressed();
        Dialog quit = ShadowDialog.getLatestDialog();
        quit.findViewById(R.id.btn_quit).performClick();

        assertEquals(1, history().size());
        // Quitting during the first exercise saves it alone: 12 reps at 2 each is 24 at the
        // default 65 kg.
        assertEquals(24, history().get(0).calories);
        assertEquals(1, history().get(0).getHistoryWorkoutObject().exercises.size());
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
    }
}
