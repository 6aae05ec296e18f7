/*
 * Shows the rest period between exercises: it loops the given exercise's video with its name and
 * count, shows a progress label, and counts the rest seconds down on a circle. Each whole second
 * left is sent to the host activity, which must implement the listener interface. When the
 * countdown ends or skip is tapped, the host is told to finish the rest. The user can add 15
 * seconds, and a banner ad appears only when both MyDB checks allow it and an ad has loaded.
 */
package com.altevan.fitness.absworkout.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.altevan.fitness.absworkout.R;
import com.altevan.fitness.absworkout.model.WorkoutObject;
import com.altevan.fitness.absworkout.utils.MyDB;
import com.github.lzyzsd.circleprogress.CircleProgress;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class RestFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_EXERCISE = "ARG_EXERCISE";
    private static final String ARG_INIT_TIME = "ARG_INIT_TIME";
    CountDownTimer countDownTimer;
    VideoView mExerciseVideoView;
    CircleProgress circleProgress;
    TextView txtAddTime;
    TextView txtSkip;
    TextView txtExerciseName;
    TextView txtProgress;
    AdView mAdBanner;

    /**
     * Label text from the caller, shown as it is.
     */
    private String strProgress;
    private static final String ARG_PROGRESS = "ARG_PROGRESS";
    /**
     * Rest length in seconds and the circle's maximum; add-time raises it.
     */
    int initTime;
    /**
     * Whole seconds left, updated on each change of second and used when resuming.
     */
    int currentTime;

    private OnRestFragmentInteractionListener mListener;

    WorkoutObject workoutObject;

    MyDB myDB;

    public RestFragment() {
        // Required empty public constructor
    }

    /**
     * Packs the exercise, the progress label and the rest length into the arguments that onCreate
     * reads back.
     */
    public static RestFragment newInstance(WorkoutObject workoutObject, String progress,
                                           int initTime) {
        RestFragment fragment = new RestFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_EXERCISE, workoutObject);
        args.putString(ARG_PROGRESS, progress);
        args.putInt(ARG_INIT_TIME, initTime);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            workoutObject = getArguments().getParcelable(ARG_EXERCISE);
            strProgress = getArguments().getString(ARG_PROGRESS);
            initTime = getArguments().getInt(ARG_INIT_TIME);
        }

        myDB = new MyDB(getContext());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rest, container, false);
        initView(view);
        return view;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int resourceId = getContext().getResources().getIdentifier("v" + workoutObject.exerciseObject.video, "raw", getContext().getPackageName());
        String video = "android.resource://" + getContext().getPackageName() + "/" + resourceId;
        mExerciseVideoView.setVideoURI(Uri.parse(video));
        mExerciseVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setLooping(true);
            }
        });
        mExerciseVideoView.start();

        txtExerciseName.setText(workoutObject.exerciseObject.name + " x "
                + workoutObject.exerciseTime + workoutObject.exerciseObject.unit);
        txtProgress.setText(strProgress);
        // Reports zero progress to the host as the rest screen starts.
        onUpdateProgress(0.0f);
        // Both values start equal, so the circle begins full.
        currentTime = initTime;
        initTimer(initTime);

        requestNewAdBanner();
    }

    /**
     * The banner stays hidden unless both MyDB checks pass, and becomes visible only once an ad
     * has loaded; a failed load leaves it hidden.
     */
    void requestNewAdBanner() {
        mAdBanner.setVisibility(View.GONE);
        if (!myDB.isShowAds() || !myDB.getOK()) {
            return;
        }

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdBanner.loadAd(adRequest);
        mAdBanner.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdBanner.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Cancels without clearing the field or currentTime, so onResumeRest picks up at the same
     * second.
     */
    public void onPauseRest() {
        if (countDownTimer != null) countDownTimer.cancel();
    }

    public void onResumeRest() {
        initTimer(currentTime);
    }

    /**
     * Sets the circle to currentTime out of initTime, cancels any running timer, and counts down
     * the given seconds in 1-second ticks. Callers pass currentTime, so the circle and the
     * countdown agree.
     */
    void initTimer(int second) {

        circleProgress.setMax(initTime);
        circleProgress.setProgress(currentTime);

        if (countDownTimer != null) countDownTimer.cancel();
        countDownTimer = new CountDownTimer(second * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Only a change of whole second updates the circle and the host; a tick in the
                // same second does nothing.
                if (currentTime != (int) (millisUntilFinished / 1000)) {
                    currentTime = (int) (millisUntilFinished / 1000);
                    circleProgress.setProgress(currentTime);
                    onButtonPressed(currentTime);
                }
            }

            @Override
            public void onFinish() {
                // Ticks stop before zero is reached, so the circle is cleared here before the host
                // moves on.
                circleProgress.setProgress(0);
                onFinishRest();
            }
        };
        countDownTimer.start();
    }

    private void initView(View view) {
        mExerciseVideoView = (VideoView) view.findViewById(R.id.exercise_video);
        circleProgress = (CircleProgress) view.findViewById(R.id.circle_progress);
        txtAddTime = (TextView) view.findViewById(R.id.txt_add_time);
        txtSkip = (TextView) view.findViewById(R.id.txt_skip);
        txtExerciseName = (TextView) view.findViewById(R.id.txt_exercise_name);
        txtProgress = (TextView) view.findViewById(R.id.txt_count_pre);

        txtSkip.setOnClickListener(this);
        txtAddTime.setOnClickListener(this);
        mAdBanner = (AdView) view.findViewById(R.id.adView);
    }

    public void onButtonPressed(int exTime) {
        if (mListener != null) {
            mListener.onUpdateRestTimeLefts(exTime);
        }
    }

    public void onUpdateProgress(float progress) {
        if (mListener != null) {
            mListener.onUpdateProgressWorkout(progress);
        }
    }

    public void onFinishRest() {
        if (mListener != null) {
            mListener.onFinishRest();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attach fails with a RuntimeException when the host does not implement the listener.
        if (context instanceof OnRestFragmentInteractionListener) {
            mListener = (OnRestFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops ticks from reaching the circle and the host after the view is gone.
        releaseTimer();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_skip:
                // The timer is cancelled before the host is told, so onFinish cannot notify the
                // host a second time.
                releaseTimer();
                onFinishRest();
                break;
            case R.id.txt_add_time:
                // E.g. 8 seconds left of 30 becomes 23 left of 45; initTimer cancels the running
                // timer and starts again from 23.
                initTime = initTime + 15;
                currentTime = currentTime + 15;
                initTimer(currentTime);
                break;
            default:
                break;
        }
    }

    private void releaseTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Callbacks the host must implement: rest finished, seconds left, and overall workout
     * progress.
     */
    public interface OnRestFragmentInteractionListener {
        void onFinishRest();

        void onUpdateRestTimeLefts(int second);

        void onUpdateProgressWorkout(float progress);
    }
}
