/*
 * Pause screen for a workout. It loops the current exercise's video and shows its name, amount and
 * progress text. A banner ad appears only when MyDB allows it. Tapping the play button hands
 * control back to the host activity through OnPauseFragmentInteractionListener. The fragment
 * expects to be built with newInstance, because onCreate reads the exercise and progress from its
 * arguments.
 */
package com.altevan.fitness.absworkout.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.altevan.fitness.absworkout.R;
import com.altevan.fitness.absworkout.model.WorkoutObject;
import com.altevan.fitness.absworkout.utils.MyDB;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class PauseFragment extends Fragment {
    private static final String ARG_EXERCISE = "ARG_EXERCISE";
    private static final String ARG_PROGRESS = "ARG_PROGRESS";


    private OnPauseFragmentInteractionListener mListener;

    VideoView mExerciseVideoView;
    TextView txtExerciseName, txtProgress;
     ImageView imgPlay;
     WorkoutObject workoutObject;
     private String strProgress;
     MyDB myDB;
     AdView mAdBanner;
    public PauseFragment() {
        // Required empty public constructor
    }

    /**
     * Bundles the exercise as a Parcelable with the progress text, so both are still there when
     * the system recreates the fragment.
     */
    public static PauseFragment newInstance(WorkoutObject workoutObject, String strProgress) {
        PauseFragment fragment = new PauseFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_EXERCISE, workoutObject);
        args.putString(ARG_PROGRESS, strProgress);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            workoutObject = getArguments().getParcelable(ARG_EXERCISE);
            strProgress = getArguments().getString(ARG_PROGRESS);
        }

        // Created in onCreate, before the view exists, so requestNewAdBanner can use it from
        // onViewCreated.
        myDB = new MyDB(getContext());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pause, container, false);
        initView(view);
        return view;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Resolves a raw resource whose name is "v" followed by the exercise's video field; a
        // video value of 5, for example, looks up raw/v5.
        int id= getResources().getIdentifier("v"+workoutObject.exerciseObject.video, "raw", getContext().getPackageName());
        String path = "android.resource://" + getContext().getPackageName() + "/" +id;
        mExerciseVideoView.setVideoURI(Uri.parse(path));
        mExerciseVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping is set once the player is prepared, so the clip repeats for as long as
                // the pause lasts.
                mp.setLooping(true);
            }
        });

        mExerciseVideoView.start();
         // Joins the name, amount and unit; for example, name Plank, time 30 and unit s give
         // "Plank x 30s".
         txtExerciseName.setText(workoutObject.exerciseObject.name + " x " + workoutObject.exerciseTime + workoutObject.exerciseObject.unit);

         txtProgress.setText(strProgress);

        requestNewAdBanner();
    }



    void requestNewAdBanner()
    {
        // The banner starts hidden and is shown only from onAdLoaded, so there is no empty space
        // when ads are off or no ad arrives.
        mAdBanner.setVisibility(View.GONE);
        // Both MyDB flags must allow ads; if either check fails, the banner stays hidden and no
        // request is made.
        if(!myDB.isShowAds())return;
        if(!myDB.getOK())return;


        AdRequest adRequest = new AdRequest.Builder()

                .build();

        mAdBanner.loadAd(adRequest);
        mAdBanner.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdBanner.setVisibility(View.VISIBLE);
            }

        });
    }








    private void initView(View view) {
        mExerciseVideoView = view.findViewById(R.id.exercise_video);
        txtExerciseName = view.findViewById(R.id.txt_exercise_name);
        txtProgress = view.findViewById(R.id.txt_count_pre);
        imgPlay = view.findViewById(R.id.img_play);
        imgPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is handled by the host activity, not by this fragment.
                onButtonPressed();
            }
        });
        mAdBanner = view.findViewById(R.id.adView);
    }

    public void onButtonPressed() {
        if (mListener != null) {
            mListener.onPlayResume();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnPauseFragmentInteractionListener, otherwise attaching throws a
        // RuntimeException.
        if (context instanceof OnPauseFragmentInteractionListener) {
            mListener = (OnPauseFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared here so onButtonPressed does nothing after the fragment is detached.
        mListener = null;
    }

    public interface OnPauseFragmentInteractionListener {
        void onPlayResume();
    }

}
