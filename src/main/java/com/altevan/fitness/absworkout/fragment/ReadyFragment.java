/*
 * Runs one exercise screen of a workout: it plays the exercise's looping video, shows its name and
 * count, and either counts down or waits for the user to tap done. The host activity must
 * implement the listener interface, and every tick, finish and button tap is forwarded to it; the
 * host decides what happens next. A unit containing "s" marks a timed exercise, which always
 * counts down. A rep exercise counts down only while the auto-next switch, stored in MyDB, is on.
 * currentTime and totalTime, both in whole seconds, are shared by the countdown, the progress
 * views and the add-time button.
 */
package com.altevan.fitness.absworkout.fragment;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.VideoView;

import com.altevan.fitness.absworkout.R;
import com.altevan.fitness.absworkout.model.WorkoutObject;
import com.altevan.fitness.absworkout.utils.MyDB;
import com.github.lzyzsd.circleprogress.ArcProgress;

public class ReadyFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Bundle keys for arguments written in newInstance and read back in onCreate; the other two
     * arguments use literal keys.
     */
    private static final String ARG_EXERCISE = "ARG_EXERCISE";
    private static final String ARG_INIT_TIME = "ARG_INIT_TIME";

    VideoView mVideoExercise;
    Switch mAutoNext;
    private ProgressBar bottomProgress;
    private TextView mCountControl;
    private TextView mExerciseName;
    ImageView mImgNext;
    ImageView mImgPrevious;
    ImageView mImgPause;
    ImageView mImgDone;
    ImageView mImgMusic;
    ImageView mImgSpeaker;

    LinearLayout timeControlLayout;
    private ArcProgress arcProgress;

    /**
     * Main countdown; each initTimer call replaces it, and releaseTimer clears it.
     */
    CountDownTimer countDownTimer;
    /**
     * Separate eight-second timer that drives the voice cue, independent of the exercise
     * countdown.
     */
    CountDownTimer countDownTimerVoice;

    WorkoutObject workoutObject;

    private OnReadyFragmentInteractionListener mListener;
    /**
     * Whole seconds left on the main countdown, changed only when the second changes; resume and
     * add-time restart from it.
     */
    private int currentTime;
    /**
     * Zero-based index of this exercise in the workout, used only to enable or disable the
     * previous and next buttons.
     */
    private int progress;
    private int totalExercise;
    /**
     * Seconds the countdown starts from; for rep exercises onViewCreated and onCheckedChanged may
     * rewrite it from reps into seconds.
     */
    private int initTime;
    /**
     * Last whole second seen by the voice timer, so each second is handled once.
     */
    private int voiceTime;
    /**
     * Full length of the countdown in seconds; arcProgress scales against it directly and
     * bottomProgress scales against it in milliseconds.
     */
    private int totalTime;

    MyDB myDB;

    public ReadyFragment() {
        // Required empty public constructor
    }

    /**
     * Packs the exercise, its starting time, its index and the workout length into the arguments,
     * so they survive re-creation of the fragment and are read in onCreate.
     */
    public static ReadyFragment newInstance(WorkoutObject exercise, int initTime, int progress, int totalExercise) {
        ReadyFragment fragment = new ReadyFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_EXERCISE, exercise);
        args.putInt(ARG_INIT_TIME, initTime);
        args.putInt("progress", progress);
        args.putInt("totalExercise", totalExercise);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            workoutObject = getArguments().getParcelable(ARG_EXERCISE);
            initTime = getArguments().getInt(ARG_INIT_TIME);
            progress = getArguments().getInt("progress");
            totalExercise = getArguments().getInt("totalExercise");
        }

        // Settings store for auto-next, speaker and music, read when the views are set up and
        // written by the buttons.
        myDB = new MyDB(getContext());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ready, container, false);
        initView(view);
        return view;
    }

    /**
     * Stops the countdown but keeps currentTime, so onResumeReady continues from the same second;
     * the voice timer keeps running.
     */
    public void onPauseReady() {
        if (countDownTimer != null) countDownTimer.cancel();
    }

    /**
     * Restarts from the seconds left under the same rule as onViewCreated: timed units always, rep
     * units only with auto-next on, otherwise nothing runs.
     */
    public void onResumeReady() {
        if (workoutObject.exerciseObject.unit.contains("s")) {
            initTimer(currentTime);
        } else if (myDB.isAutoNext()) {
            initTimer(currentTime);
        }
    }

    private void initView(View view) {
        mVideoExercise = view.findViewById(R.id.video_excersie);
        mAutoNext = view.findViewById(R.id.auto_next);

        bottomProgress = view.findViewById(R.id.progress_bottom);
        arcProgress = view.findViewById(R.id.arc_progress);

        mExerciseName = (TextView) view.findViewById(R.id.txt_exercise_name);
        mCountControl = (TextView) view.findViewById(R.id.txt_control_count);

        timeControlLayout = view.findViewById(R.id.layout_time_control);

        mImgDone = view.findViewById(R.id.img_done);
        mImgNext = view.findViewById(R.id.img_next);
        mImgPrevious = view.findViewById(R.id.img_previous);
        mImgPause = view.findViewById(R.id.img_pause);
        mImgMusic = view.findViewById(R.id.img_music);
        mImgSpeaker = view.findViewById(R.id.img_speaker);
        // Registered before setChecked below, so restoring a stored value that differs from the
        // switch's state already calls onCheckedChanged, which for a rep exercise starts a timer
        // that onViewCreated later restarts.
        mAutoNext.setOnCheckedChangeListener(this);
        mImgPause.setOnClickListener(this);
        mImgPrevious.setOnClickListener(this);
        mImgNext.setOnClickListener(this);
        mImgDone.setOnClickListener(this);

        view.findViewById(R.id.img_info).setOnClickListener(this);
        view.findViewById(R.id.img_back).setOnClickListener(this);
        view.findViewById(R.id.txt_skip).setOnClickListener(this);
        view.findViewById(R.id.txt_add_time).setOnClickListener(this);
        mImgSpeaker.setOnClickListener(this);
        mImgMusic.setOnClickListener(this);

        mAutoNext.setChecked(myDB.isAutoNext());

        // The previous button is off at the first exercise and the next button is off at the last
        // one. In between both are enabled. With a single exercise both are off.
        if (progress == 0) {
            mImgPrevious.setEnabled(false);
            mImgPrevious.setAlpha(0.3f);
        } else if (progress > 0 && progress < totalExercise - 1) {
            mImgPrevious.setEnabled(true);
            mImgPrevious.setAlpha(1);

            mImgNext.setEnabled(true);
            mImgNext.setAlpha(1);
        }
        if (progress == totalExercise - 1) {
            mImgNext.setEnabled(false);
            mImgNext.setAlpha(0.3f);
        }

        if (myDB.isSpeakerOn()) {
            mImgSpeaker.setImageResource(R.mipmap.ic_speak_on);
        } else {
            mImgSpeaker.setImageResource(R.mipmap.ic_speak_off);
        }

        if (myDB.isMusicOn()) {
            mImgMusic.setImageResource(R.mipmap.ic_music_on);
        } else {
            mImgMusic.setImageResource(R.mipmap.ic_music_off);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looks up a raw resource named "v" plus the exercise's video field and builds an
        // android.resource URI from its numeric id.
        int resourceId = getContext().getResources().getIdentifier("v" + workoutObject.exerciseObject.video, "raw", getContext().getPackageName());
        String video = "android.resource://" + getContext().getPackageName() + "/" + resourceId;
        mVideoExercise.setVideoURI(Uri.parse(video));

        mVideoExercise.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Looping keeps the demo playing for the whole countdown, or until the user taps
                // done.
                mediaPlayer.setLooping(true);
            }
        });

        mVideoExercise.start();

        // Shows the name in black and the count in blue, e.g. a 30-second exercise shows "x30s"
        // after its name.
        String textHtml = " <font color='black'>" + workoutObject.exerciseObject.name + "</font> <font color='blue'>" + "x"
                + workoutObject.exerciseTime + workoutObject.exerciseObject.unit + "</font>";

        mExerciseName.setText(Html.fromHtml(textHtml),
                TextView.BufferType.SPANNABLE);

        // Both start at the raw exercise count; for timed units that count is already in seconds.
        currentTime = workoutObject.exerciseTime;
        totalTime = workoutObject.exerciseTime;

        mCountControl.setText("x " + workoutObject.exerciseTime);

        // Timed exercises always count down; rep-based ones only when auto next is on
        if (workoutObject.exerciseObject.unit.contains("s")) {
            mImgDone.setVisibility(View.INVISIBLE);
            mCountControl.setVisibility(View.GONE);
            timeControlLayout.setVisibility(View.VISIBLE);
            initTimer(initTime);
        } else if (myDB.isAutoNext()) {
            mImgDone.setVisibility(View.INVISIBLE);
            mCountControl.setVisibility(View.GONE);
            timeControlLayout.setVisibility(View.VISIBLE);

            // The per-rep time is turned into seconds with its fraction, so 2500 ms gives 2.5. For
            // example, 12 reps at 2.5 seconds each give a totalTime of 30.
            float secondsPerRep = workoutObject.exerciseObject.time / 1000f;
            totalTime = (int) (totalTime * secondsPerRep);
            // If the starting time, read as reps, does not give the same seconds as the full
            // exercise, it is used as seconds as it is. With 12 reps at 2.5 s and an initTime of
            // 5, 12.5 truncates to 12, which is not 30, so the countdown runs 5 seconds. When the
            // two match, initTime becomes 30, or 20 if the result is shorter.
            if ((int) (initTime * secondsPerRep) != totalTime) {
                totalTime = initTime;
                initTimer(initTime);
            } else {
                initTime = (int) (initTime * secondsPerRep);
                initTime = Math.max(initTime, 20);
                totalTime = initTime;
                initTimer(initTime);
            }

            // initTimer cancels the timer started in the branch above through releaseTimer, so one
            // countdown runs from the final initTime.
            initTimer(initTime);
        } else {
            // Rep exercise without auto-next: no countdown runs, and the user ends the exercise
            // with the done button.
            mImgDone.setVisibility(View.VISIBLE);
            mCountControl.setVisibility(View.VISIBLE);
            timeControlLayout.setVisibility(View.GONE);
        }

        // The voice timer starts in every mode, even when no countdown is shown.
        initVoiceTimer(8);

        if (mListener != null) {
            // Sends empty text with false once at the start; what it plays is up to the host.
            mListener.onTextToSpeech("", false);
        }
    }

    /**
     * Counts down the given seconds in 1-second steps and asks the host to speak once when 3 whole
     * seconds remain, about 5 seconds into an 8-second run. Any earlier voice timer is cancelled
     * first.
     */
    private void initVoiceTimer(int second) {
        if (countDownTimerVoice != null) countDownTimerVoice.cancel();
        voiceTime = 0;
        countDownTimerVoice = new CountDownTimer(second * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A tick that lands in a whole second already handled is skipped.
                if (voiceTime == (int) millisUntilFinished / 1000) return;

                voiceTime = (int) (millisUntilFinished / 1000);
                if (voiceTime == 3) {
                    if (mListener != null) {
                        mListener.onTextToSpeech("", true);
                    }
                }
            }

            @Override
            public void onFinish() {

            }
        };
        countDownTimerVoice.start();
    }

    /**
     * Starts a fresh countdown of the given seconds, ticking every 10 ms so bottomProgress moves
     * smoothly while the arc and the host change once per second. releaseTimer makes sure only one
     * countdown runs. The progress maxima are reset from totalTime, so callers set totalTime and
     * currentTime before calling.
     */
    public void initTimer(int second) {
        releaseTimer();

        arcProgress.setMax(totalTime);
        arcProgress.setSuffixText("");
        bottomProgress.setMax(totalTime * 1000);
        // Fills the bar with the time already spent, e.g. a totalTime of 45 and a currentTime of
        // 25 give 20000 of 45000.
        bottomProgress.setProgress((totalTime - currentTime) * 1000);

        countDownTimer = new CountDownTimer(second * 1000, 10) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The cast binds to millisUntilFinished before the division, which gives the same
                // whole seconds for these positive values.
                if (currentTime != (int) millisUntilFinished / 1000) {
                    currentTime = (int) millisUntilFinished / 1000;
                    arcProgress.setProgress(currentTime);
                    onButtonPressed(currentTime);
                    // Share of the exercise done, e.g. 30 seconds in total with 20 left reports
                    // 0.333.
                    float progress = (float) (totalTime - currentTime) / totalTime;
                    onUpdateProgress(progress);
                }
                // Progress in milliseconds: with 30 s in total and 20500 ms left, the bar stands
                // at 9500 of 30000.
                bottomProgress.setProgress((int) (totalTime * 1000 - millisUntilFinished));
            }

            @Override
            public void onFinish() {
                // Ticks stop before zero is reached, so both views are pinned to the end here.
                currentTime = 0;
                arcProgress.setProgress(0);
                bottomProgress.setProgress(totalTime * 1000);
                onFinishExercise();
            }
        };
        countDownTimer.start();
    }

    /**
     * Forwards the whole seconds left to the host each time the second changes.
     */
    public void onButtonPressed(int exTime) {
        if (mListener != null) {
            mListener.onUpdateTime(exTime);
        }
    }

    public void onUpdateProgress(float progress) {
        if (mListener != null) {
            mListener.onUpdateProgressWorkout(progress);
        }
    }

    /**
     * Common end of an exercise for the countdown finish, done and skip. Both timers stop before
     * the host is told, so no tick arrives after the host moves on.
     */
    public void onFinishExercise() {
        releaseVoiceTimer();
        releaseTimer();
        if (mListener != null) {
            mListener.onFinishExercise();
        }
    }

    private void releaseTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void releaseVoiceTimer() {
        if (countDownTimerVoice != null) {
            countDownTimerVoice.cancel();
            countDownTimerVoice = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener interface; any other host makes attach fail with a
        // RuntimeException.
        if (context instanceof OnReadyFragmentInteractionListener) {
            mListener = (OnReadyFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here stops ticks from updating views after the view is destroyed.
        releaseVoiceTimer();
        releaseTimer();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Callbacks after this point see null and skip the host.
        mListener = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_previous:
                // Both timers stop before the host switches exercise, so no finish or voice
                // callback fires for this one.
                releaseVoiceTimer();
                releaseTimer();
                if (mListener != null) {
                    mListener.onExercisePrevious();
                }
                break;

            case R.id.img_done:
                onFinishExercise();
                break;

            case R.id.img_next:
                releaseTimer();
                releaseVoiceTimer();
                if (mListener != null) {
                    mListener.onNextExercise();
                }
                break;

            case R.id.txt_skip:
                onFinishExercise();
                break;
            case R.id.txt_add_time:
                releaseTimer();
                // Adds 15 seconds to the remaining, starting and total time and restarts: 10 left
                // of 30 becomes 25 left of 45, and the bar restarts at 20000 of 45000.
                initTime = initTime + 15;
                currentTime = currentTime + 15;
                totalTime = totalTime + 15;
                initTimer(currentTime);
                break;

            case R.id.img_music:
                // Flips the stored music setting and its icon, then lets the host apply the
                // change.
                if (myDB.isMusicOn()) {
                    mImgMusic.setImageResource(R.mipmap.ic_music_off);
                    myDB.setMusic(false);
                } else {
                    mImgMusic.setImageResource(R.mipmap.ic_music_on);
                    myDB.setMusic(true);
                }
                if (mListener != null) {
                    mListener.onChangeMusicStatus();
                }
                break;

            case R.id.img_speaker:
                // Flips the stored speaker setting and its icon in the same way, then notifies the
                // host.
                if (myDB.isSpeakerOn()) {
                    mImgSpeaker.setImageResource(R.mipmap.ic_speak_off);
                    myDB.setSpeaker(false);
                } else {
                    mImgSpeaker.setImageResource(R.mipmap.ic_speak_on);
                    myDB.setSpeaker(true);
                }

                if (mListener != null) {
                    mListener.onChangeSpeakerStatus();
                }
                break;
            case R.id.img_pause:
                if (mListener != null) {
                    mListener.onPauseExercise();
                }
                break;
            case R.id.img_back:
                if (mListener != null) {
                    mListener.onBackPress();
                }
                break;
            case R.id.img_info:
                if (mListener != null) {
                    mListener.onDetailDialog();
                }
                break;
        }
    }

    /**
     * Callbacks the host implements: the fragment only reports events, and the host handles
     * navigation, speech, music and progress.
     */
    public interface OnReadyFragmentInteractionListener {
        void onFinishExercise();

        void onNextExercise();

        void onExercisePrevious();

        void onUpdateProgressWorkout(float progress);

        void onUpdateTime(int second);

        void onBackPress();

        void onPauseExercise();

        void onDetailDialog();

        void onTextToSpeech(String text, boolean media);

        void onChangeMusicStatus();

        void onChangeSpeakerStatus();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The setting is stored for every exercise, but the views change only for rep units; timed
        // units count down either way.
        myDB.setAutoNext(isChecked);
        if (!workoutObject.exerciseObject.unit.contains("s")) {
            if (isChecked) {
                mCountControl.setVisibility(View.GONE);
                timeControlLayout.setVisibility(View.VISIBLE);
                // The per-rep time keeps its sub-second part. The countdown is never shorter than
                // 20 seconds.
                float secondsPerRep = workoutObject.exerciseObject.time / 1000f;
                // E.g. 10 reps at 1500 ms give 15 seconds, which is raised to 20.
                initTime = (int) (workoutObject.exerciseTime * secondsPerRep);
                initTime = Math.max(initTime, 20);
                totalTime = initTime;
                initTimer(initTime);
                mImgDone.setVisibility(View.INVISIBLE);
            } else {
                // Turning auto-next off stops the countdown and brings back the done button;
                // currentTime keeps its last value.
                releaseTimer();
                bottomProgress.setProgress(0);
                mImgDone.setVisibility(View.VISIBLE);
                mCountControl.setVisibility(View.VISIBLE);
                timeControlLayout.setVisibility(View.GONE);
            }
        }
    }
}
