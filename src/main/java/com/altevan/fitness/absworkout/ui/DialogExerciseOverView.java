/*
 * Receives the list and a start index through its arguments bundle, and onCreate unpacks them into
 * mWorkoutObjectList and mPosition. onCreateView binds the views and shows the exercise at
 * mPosition. The previous and next buttons move mPosition within the list bounds and refill the
 * same views through showExercise, without building a new view. Each exercise's video is a raw
 * resource found by name and looped while it is shown.
 */
package com.altevan.fitness.absworkout.ui;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.altevan.fitness.absworkout.R;
import com.altevan.fitness.absworkout.model.ExerciseObject;
import com.altevan.fitness.absworkout.model.WorkoutObject;

import java.util.ArrayList;

/**
 * Shows one exercise of the day overview (name, count and unit, descriptions and its video) and
 * steps to the previous or next exercise of the list it was given.
 */
public class DialogExerciseOverView extends DialogFragment implements View.OnClickListener {
    private static final String ARG_LIST = "ARG_LIST";
    private static final String ARG_POSITION = "ARG_POSITION";

    ArrayList<WorkoutObject> mWorkoutObjectList;
    int mPosition;
    TextView txtExerciseName, txtExerciseCount, txtDescription;
    VideoView mVideoView;

    public static DialogExerciseOverView newInstance(ArrayList<WorkoutObject> list, int position) {
        DialogExerciseOverView dialog = new DialogExerciseOverView();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_LIST, list);
        args.putInt(ARG_POSITION, position);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the list stays null, so the dialog must be made through newInstance
        // for showExercise to have something to show.
        if (getArguments() != null) {
            mWorkoutObjectList = getArguments().getParcelableArrayList(ARG_LIST);
            mPosition = getArguments().getInt(ARG_POSITION);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_exercise_overview, container, false);
        txtExerciseName = view.findViewById(R.id.txt_exercise_name);
        txtExerciseCount = view.findViewById(R.id.txt_exercise_count);
        txtDescription = view.findViewById(R.id.txt_description);
        mVideoView = view.findViewById(R.id.videoView);
        view.findViewById(R.id.img_previous).setOnClickListener(this);
        view.findViewById(R.id.img_next).setOnClickListener(this);
        view.findViewById(R.id.img_close).setOnClickListener(this);
        // Needs the text and video views bound above, so it runs only after the lookups.
        showExercise();
        return view;
    }

    @SuppressLint("SetTextI18n")
    private void showExercise() {
        WorkoutObject workoutObject = mWorkoutObjectList.get(mPosition);
        ExerciseObject exerciseObject = workoutObject.exerciseObject;
        txtExerciseName.setText(exerciseObject.name);
        // Count and unit are joined with no space: 12 and rep give "x 12rep".
        txtExerciseCount.setText("x " + workoutObject.exerciseTime + exerciseObject.unit);
        StringBuilder string = new StringBuilder();
        // Each description becomes its own line starting with a dash, for example "-Plank slowly",
        // and the text ends with a newline.
        for (String s : exerciseObject.descriptions) {
            string.append("-").append(s).append("\n");
        }
        txtDescription.setText(string.toString());
        // The resource is found by name: video "plank" looks up raw/vplank. When no such resource
        // exists, getIdentifier returns 0 and the URI is built with that 0.
        int resourceId = getResources().getIdentifier("v" + exerciseObject.video, "raw", getContext().getPackageName());
        mVideoView.setVideoURI(Uri.parse("android.resource://" + getContext().getPackageName() + "/" + resourceId));
        // Looping can only be set on the MediaPlayer, which exists once preparation ends. Each
        // step sets a new listener, replacing the previous one.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
            }
        });
        // May be called before preparation ends; VideoView starts playback once the video is
        // prepared.
        mVideoView.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_previous:
                // Stepping stops at the ends instead of wrapping: at 0 previous does nothing, and
                // at size - 1 next does nothing.
                if (mPosition > 0) {
                    mPosition--;
                    showExercise();
                }
                break;
            case R.id.img_next:
                if (mPosition < mWorkoutObjectList.size() - 1) {
                    mPosition++;
                    showExercise();
                }
                break;
            case R.id.img_close:
                dismiss();
                break;
        }
    }
}
