/*
 * Runs one day's list of exercises as a sequence of screens in the content_workouts container: a
 * RestFragment countdown, then a ReadyFragment for the exercise, then the next rest, with a
 * PauseFragment swapped in whenever the activity pauses. The fragment callbacks share the index
 * count, per-exercise progress fractions and the last reported seconds left, so a paused screen
 * can be rebuilt where it stopped. Countdowns are voiced by bundled audio clips or by
 * TextToSpeech. Each finished exercise adds timing and calories to a history object, which is
 * saved when the plan ends or the user quits.
 */
package com.altevan.fitness.absworkout.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.altevan.fitness.absworkout.MainActivity;
import com.altevan.fitness.absworkout.R;
import com.altevan.fitness.absworkout.fragment.PauseFragment;
import com.altevan.fitness.absworkout.fragment.ReadyFragment;
import com.altevan.fitness.absworkout.fragment.RestFragment;
import com.altevan.fitness.absworkout.model.CategoryObject;
import com.altevan.fitness.absworkout.model.DayPlanObject;
import com.altevan.fitness.absworkout.model.Exercise;
import com.altevan.fitness.absworkout.model.ExerciseObject;
import com.altevan.fitness.absworkout.model.HistoryWorkoutObject;
import com.altevan.fitness.absworkout.model.Workout;
import com.altevan.fitness.absworkout.model.WorkoutObject;
import com.altevan.fitness.absworkout.ui.ProgressLineDrawable;
import com.altevan.fitness.absworkout.utils.DatabaseHelper;
import com.altevan.fitness.absworkout.utils.JsonHelper;
import com.altevan.fitness.absworkout.utils.LanguageHelper;
import com.altevan.fitness.absworkout.utils.MyDB;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class WorkoutActivity extends AppCompatActivity implements
        RestFragment.OnRestFragmentInteractionListener,
        View.OnClickListener, ReadyFragment.OnReadyFragmentInteractionListener,
        PauseFragment.OnPauseFragmentInteractionListener {
    /**
     * Quit confirmation built once in initDialog; showing it pauses the running countdown and
     * dismissing it resumes that countdown.
     */
    Dialog mQuitDialog;
    /**
     * Wall-clock milliseconds. pauseExercise is the total paused time inside the current exercise,
     * and the pause start and end values bracket one pause so their difference can be added to it.
     */
    long startExercise, endExercise, pauseExercise, startPauseExercise, endPauseExercise;
    MediaPlayer voicePlayer;
    DatabaseHelper mDatabase;
    Bundle mDataBundle;

    private HistoryWorkoutObject historyWorkoutObject;
    private DayPlanObject dayPlanObject;

    /**
     * Index into dayPlanObject.workoutObjectList of the exercise being rested for or performed.
     */
    int count = 0;
    View mWorkoutProgress;
    /**
     * One fraction per exercise, from 0 for not started to 1 for done, drawn by
     * ProgressLineDrawable.
     */
    List<Float> progressList;
    int totalExercise;

    JsonHelper mJsonHelper;

    /**
     * ttsReady becomes true only when the engine initialises successfully. ttsCountOk is set by
     * onTextToSpeech(…, true) and cleared at each onFinishRest; while it is true, counting can use
     * the recorded clips.
     */
    boolean ttsReady, ttsCountOk;
    TextToSpeech tts;
    String ttsCode;
    List<String> listVoice;

    CategoryObject categoryObject;
    /**
     * True from onFinishRest until the exercise ends or is stepped back. It decides whether a
     * resume rebuilds a ReadyFragment or a RestFragment, and whether addExerciseToHistory records
     * anything.
     */
    boolean isPlayExercise;
    InterstitialAd mInterstitialAd;
    /**
     * Step deferred while an interstitial is shown: 0 for none, 1 to step back, 2 to finish the
     * exercise. onResume runs the step once the ad closes and clears the flag.
     */
    int mFlagAds;
    Dialog mDetailDialog;
    MyDB myDB;
    MediaPlayer musicPlayer;
    /**
     * Seconds left last reported by the rest or exercise countdown, used by onPlayResume to
     * restart the same screen at that point.
     */
    int currentTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workout);

        mDatabase = DatabaseHelper.newInstance(this, "workout.db");
        count = 0;
        isPlayExercise = false;
        mFlagAds = 0;
        ttsReady = false;
        ttsCountOk = false;

        // initView must run first: it creates myDB and mInterstitialAd, which initHistoryObject
        // and requestNewInterstitialAd use, and it reads the plan and category from the intent.
        initView();
        initHistoryObject();
        requestNewInterstitialAd();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(newBase);
        // A stored value such as "fr_FR" is cut to "fr" before the locale is applied; an empty
        // value is passed through unchanged.
        String lang = pref.getString("ST_LANGUAGE", "");

        if (!lang.isEmpty()) {
            lang = lang.substring(0, 2);
        }
        super.attachBaseContext(LanguageHelper.setLanguage(newBase, lang));
    }

    private void initView() {
        myDB = new MyDB(this);
        MainActivity.isPause = true;
        // Without extras, dayPlanObject stays null and the size call below fails, so callers must
        // pass DAY_OBJECT and CATEGORY.
        mDataBundle = getIntent().getExtras();
        if (mDataBundle != null) {
            categoryObject = mDataBundle.getParcelable("CATEGORY");
            dayPlanObject = mDataBundle.getParcelable("DAY_OBJECT");
        }
        mJsonHelper = new JsonHelper(this);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ad_interstitial_unit_id));

        mDetailDialog = new Dialog(this, R.style.NewDialog);
        totalExercise = dayPlanObject.workoutObjectList.size();

        // ttsCode is read before the engine is created because the asynchronous onInit callback
        // uses it to choose the language.
        ttsCode = myDB.getTTScode();
        listVoice = mJsonHelper.getListVoice();

        try {
            tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    // Initialisation finishes later on a callback, so every speaking path checks
                    // ttsReady rather than tts alone.
                    if (status == TextToSpeech.SUCCESS) {
                        if (!ttsCode.isEmpty()) {
                            tts.setLanguage(new Locale(ttsCode));
                        }
                        ttsReady = true;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        mWorkoutProgress = findViewById(R.id.workout_progress);
        progressList = new ArrayList<>();
        // Every exercise starts at 0 so the progress line shows nothing done.
        for (int i = 0; i < totalExercise; i++) {
            progressList.add(0f);
        }

        isPlayExercise = false;
        WorkoutObject mWorkoutObject = dayPlanObject.workoutObjectList.get(count);
        // The workout opens on a rest countdown for the first exercise, labelled e.g. "Exercise 1
        // of 12", using the configured rest time.
        getSupportFragmentManager().beginTransaction().replace(
                R.id.content_workouts,
                RestFragment.newInstance(mWorkoutObject, "Exercise " + (count + 1) + " of " + totalExercise,
                        myDB.getRestTime()), "Rest").commit();
        onChangeMusicStatus();

        initDialog();
    }

    void requestNewInterstitialAd() {
        // Ads load only when both settings allow them. After each close, the next ad is requested
        // so a later show finds one already loaded.
        if (myDB.isShowAds() && myDB.getOK()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }
            });
        }
    }

    @SuppressLint("CheckResult")
    private void initDialog() {
        mQuitDialog = new Dialog(this, R.style.CustomDialogTheme);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        mQuitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_quit_workout, null);
        view.findViewById(R.id.btn_quit).setOnClickListener(this);
        view.findViewById(R.id.btn_no_quit).setOnClickListener(this);
        ImageView bgImage = (ImageView) view.findViewById(R.id.img_quit_bg);
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .transform(new RoundedCorners(30));
        mQuitDialog.setContentView(view);
        // Dismissing for any reason, including both buttons in onClick, restarts whichever
        // countdown onBackPressed paused.
        mQuitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                try {
                    RestFragment mFragment = ((RestFragment) getSupportFragmentManager().findFragmentByTag("Rest"));
                    if (mFragment != null) {
                        mFragment.onResumeRest();
                    }
                    ReadyFragment mReadyFragment = ((ReadyFragment) getSupportFragmentManager().findFragmentByTag("Ready"));
                    if (mReadyFragment != null) {
                        mReadyFragment.onResumeReady();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Captures the start time and the day, type and plan ids. Calories and exercises are added
     * later by addExerciseToHistory.
     */
    private void initHistoryObject() {
        historyWorkoutObject = new HistoryWorkoutObject();
        historyWorkoutObject.day = myDB.getCurrentDay();
        historyWorkoutObject.type = categoryObject.type;
        historyWorkoutObject.start = Calendar.getInstance().getTimeInMillis();
        historyWorkoutObject.plan = myDB.getCurrentId();
    }

    @Override
    public void onBackPressed() {
        try {
            RestFragment mFragment = ((RestFragment) getSupportFragmentManager().findFragmentByTag("Rest"));
            if (mFragment != null) {
                mFragment.onPauseRest();
            }
            ReadyFragment mReadyFragment = ((ReadyFragment) getSupportFragmentManager().findFragmentByTag("Ready"));
            if (mReadyFragment != null) {
                mReadyFragment.onPauseReady();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mQuitDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Music restarts on every resume, after onPause released it.
        onChangeMusicStatus();
        // When an interstitial closes the activity resumes, and the step that was held back by
        // onNextExercise or onExercisePrevious runs here.
        if (mFlagAds == 1) {
            mFlagAds = 0;
            backExercise();
        } else if (mFlagAds == 2) {
            mFlagAds = 0;
            onFinishExercise();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        if (voicePlayer != null) {
            voicePlayer.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("HAHA", getClass().getName() + " onPause");

        startPauseExercise = Calendar.getInstance().getTimeInMillis();
        if (musicPlayer != null) {
            musicPlayer.release();
        }

        if (count < totalExercise) {
            WorkoutObject mWorkoutObject = dayPlanObject.workoutObjectList.get(count);
            getSupportFragmentManager().beginTransaction().replace(
                    R.id.content_workouts,
                    PauseFragment.newInstance(mWorkoutObject, "Exercise " + (count + 1) + " of " + totalExercise),
                    "Pause").commit();
        }
    }

    @Override
    public void onUpdateRestTimeLefts(int timeLefts) {
        if (myDB.isSpeakerOn()) {
            // Clips are used only after a ReadyFragment reports its voice as loaded, and only when
            // the language code contains "en" or the engine is not ready; otherwise the engine
            // speaks, if it is ready.
            if (ttsCountOk && (ttsCode.contains("en") || !ttsReady)) {
                if (timeLefts > 0 && timeLefts < 70) {
                    if (timeLefts % 10 == 0) {
                        if (voicePlayer != null) {
                            voicePlayer.release();
                        }
                        // Clips are looked up by name, so 40 seconds left plays raw resource
                        // "next_40". The previous clip is released first so only one player is
                        // held.
                        voicePlayer = MediaPlayer.create(this, getResources().getIdentifier("next_" + timeLefts, "raw", getPackageName()));
                        voicePlayer.setLooping(false);
                        voicePlayer.start();
                    } else if (timeLefts == 3 || timeLefts == 2 || timeLefts == 1) {
                        if (voicePlayer != null) {
                            voicePlayer.release();
                        }
                        voicePlayer = MediaPlayer.create(this, getResources().getIdentifier("n_" + timeLefts, "raw", getPackageName()));
                        voicePlayer.setLooping(false);
                        voicePlayer.start();

                    }
                }
            }else{
                if (ttsReady && myDB.isSpeakerOn()) {
                    if (timeLefts > 0 ) {
                        if (timeLefts % 10 == 0) {
                            // QUEUE_ADD lets this announcement follow any speech already playing,
                            // while the final 3, 2, 1 use QUEUE_FLUSH to cut in immediately.
                            tts.speak(String.format(listVoice.get(0), timeLefts), TextToSpeech.QUEUE_ADD, null);
                        } else if (timeLefts == 3 || timeLefts == 2 || timeLefts == 1) {
                            tts.speak(timeLefts+"", TextToSpeech.QUEUE_FLUSH, null);
                        }
                    }
                }
            }
        }

        // The 15-second announcement is spoken by the engine, with the format from listVoice entry
        // 1, whichever counting branch ran above.
        if (tts != null && myDB.isSpeakerOn() && ttsReady) {
            if (timeLefts == 15) {
                WorkoutObject mWorkoutObject = dayPlanObject.workoutObjectList.get(count);
                tts.speak(String.format(listVoice.get(1), mWorkoutObject.exerciseObject.name), TextToSpeech.QUEUE_FLUSH, null);
            }
        }

        currentTime = timeLefts;
    }

    @Override
    public void onUpdateTime(int timeLefts) {
        if (myDB.isSpeakerOn()) {
            if (ttsCountOk && (ttsCode.contains("en") || !ttsReady)) {
                if (timeLefts < 100 && timeLefts > 0) {
                    if (timeLefts == 3 || timeLefts == 2 || timeLefts == 1 || timeLefts % 10 == 0) {
                        if (voicePlayer != null) {
                            voicePlayer.release();
                        }
                        // 30 seconds left plays "n_30", and 2 left plays "n_2".
                        voicePlayer = MediaPlayer.create(this, getResources().getIdentifier("n_" + timeLefts, "raw", getPackageName()));
                        voicePlayer.setLooping(false);
                        voicePlayer.start();
                    }
                }
            } else if (myDB.isSpeakerOn() && ttsReady && ttsCountOk) {
                if (timeLefts > 0) {
                    if (timeLefts % 10 == 0) {
                        tts.speak(timeLefts + "", TextToSpeech.QUEUE_FLUSH, null);
                    } else if (timeLefts == 3 || timeLefts == 2 || timeLefts == 1) {
                        tts.speak(timeLefts + "", TextToSpeech.QUEUE_FLUSH, null);
                    }
                }
            }

        }
        currentTime = timeLefts;
    }

    @Override
    public void onUpdateProgressWorkout(float progressMoved) {
        // Only the current exercise's fraction changes. The drawable is rebuilt with the whole
        // list and the current index.
        progressList.set(count, progressMoved);
        mWorkoutProgress.setBackgroundDrawable(new ProgressLineDrawable(totalExercise, count, progressList));
    }

    @Override
    public void onFinishExercise() {
        if (voicePlayer != null) {
            voicePlayer.release();
        }

        addExerciseToHistory();

        isPlayExercise = false;
        // Every exercise but the last is marked fully done before count advances. For 5 exercises,
        // finishing indices 0 to 3 leads to rest, and index 4 ends the workout.
        if (count < totalExercise - 1) {
            progressList.set(count, 1f);
            mWorkoutProgress.setBackgroundDrawable(new ProgressLineDrawable(totalExercise, count, progressList));
            count++;
            WorkoutObject mWorkoutObject = dayPlanObject.workoutObjectList.get(count);
            // commitAllowingStateLoss lets the transaction proceed even when the activity state
            // has already been saved, where commit() would throw.
            getSupportFragmentManager().beginTransaction().replace(
                    R.id.content_workouts,
                    RestFragment.newInstance(mWorkoutObject, "Exercise " + (count + 1) + " of " + totalExercise,
                            myDB.getRestTime()), "Rest").commitAllowingStateLoss();
        } else {
            historyWorkoutObject.end = Calendar.getInstance().getTimeInMillis();
            // Calories are scaled by body weight relative to 65 kg: 200 at 78 kg gives 200 × 1.2 =
            // 240. The float result is truncated to int.
            float weightFactor = myDB.getCurrentWeightKG() / 65.0f;
            float calo = historyWorkoutObject.calories * weightFactor;
            historyWorkoutObject.calories = (int) calo;
            mDatabase.addWorkoutHistory(new Workout(historyWorkoutObject));
            Intent intent = new Intent(this, CongratulationActivity.class);
            // The original intent extras are passed on with the history added, so the next screen
            // receives the plan data as well.
            mDataBundle.putParcelable("HISTORY", historyWorkoutObject);
            intent.putExtras(mDataBundle);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onNextExercise() {
        // An ad is shown after the exercises at indices 1, 4, 7 and so on. The flag defers
        // onFinishExercise to onResume once the ad closes.
        if (myDB.isShowAds() && mInterstitialAd != null && mInterstitialAd.isLoaded() && count % 3 == 1) {
            mFlagAds = 2;
            mInterstitialAd.show();
        } else {
            onFinishExercise();
        }
    }

    @Override
    public void onExercisePrevious() {
        // Unlike moving forward, stepping back shows an ad whenever one is loaded.
        if (myDB.isShowAds() && mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mFlagAds = 1;
            mInterstitialAd.show();
        } else {
            backExercise();
        }
    }

    void backExercise() {
        // Clears the progress of both the current and the previous exercise, then restarts at the
        // previous one's rest screen. It passes a fixed 21 where other calls pass
        // myDB.getRestTime().
        isPlayExercise = false;
        progressList.set(count, 0f);
        count--;
        progressList.set(count, 0f);
        mWorkoutProgress.setBackgroundDrawable(new ProgressLineDrawable(totalExercise, count, progressList));
        WorkoutObject mWorkoutObject = dayPlanObject.workoutObjectList.get(count);
        getSupportFragmentManager().beginTransaction().replace(
                R.id.content_workouts,
                RestFragment.newInstance(mWorkoutObject,
                        "Exercise " + (count + 1) + " of " + totalExercise, 21)
                , "Rest").commitAllowingStateLoss();
    }

    @Override
    public void onTextToSpeech(String value, boolean isLoaded) {
        if (!isLoaded) {
            WorkoutObject mWorkoutObject = dayPlanObject.workoutObjectList.get(count);
            if (tts != null && myDB.isSpeakerOn() && ttsReady) {
                if (mWorkoutObject.exerciseObject.unit.contains("s")) {
                    tts.speak(String.format(listVoice.get(4),
                            mWorkoutObject.exerciseObject.name,
                            mWorkoutObject.exerciseTime), TextToSpeech.QUEUE_FLUSH, null);
                } else {
                    tts.speak(String.format(listVoice.get(3),
                            mWorkoutObject.exerciseObject.name,
                            mWorkoutObject.exerciseTime), TextToSpeech.QUEUE_FLUSH, null);
                }
            }
        } else {
            ttsCountOk = true;
        }
    }

    @Override
    public void onPauseExercise() {
        // Runs the lifecycle pause path directly, so the pause start is recorded and PauseFragment
        // replaces the exercise screen.
        onPause();
    }

    @Override
    public void onBackPress() {
        onBackPressed();
    }

    @Override
    public void onChangeMusicStatus() {
        if (myDB.isMusicOn()) {
            if (musicPlayer != null) {
                musicPlayer.release();
            }
            musicPlayer = MediaPlayer.create(this, R.raw.workout);
            musicPlayer.setLooping(true);
            musicPlayer.start();
        } else {
            if (musicPlayer != null) {
                musicPlayer.release();
            }
        }
    }

    @Override
    public void onChangeSpeakerStatus() {
        // Only the clip player is stopped here; speech already queued on the TextToSpeech engine
        // is left to play.
        if (!myDB.isSpeakerOn() && voicePlayer != null) {
            voicePlayer.release();
        }
    }

    @Override
    public void onDetailDialog() {
        try {
            ReadyFragment mReadyFragment = ((ReadyFragment) getSupportFragmentManager().findFragmentByTag("Ready"));
            if (mReadyFragment != null) {
                mReadyFragment.onPauseReady();
            }
            ExerciseObject exerciseObject = dayPlanObject.workoutObjectList.get(count).exerciseObject;
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_exercise_workout_detail, null);
            VideoView videoView = (VideoView) view.findViewById(R.id.videoView);
            TextView txtDescription = (TextView) view.findViewById(R.id.txt_description);
            ((TextView) view.findViewById(R.id.txt_exercise_name)).setText(exerciseObject.name);
            StringBuilder string = new StringBuilder();
            for (String s : exerciseObject.descriptions) {
                string.append("-").append(s).append("\n");
            }
            // The video is a raw resource named "v" followed by the exercise's video value, played
            // through an android.resource URI.
            int resourceId = getResources().getIdentifier("v" + exerciseObject.video, "raw", getPackageName());
            String pathVideo = "android.resource://" + getPackageName() + "/" + resourceId;
            txtDescription.setText(string.toString());
            videoView.setVideoURI(Uri.parse(pathVideo));
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Looping is set once the video is prepared, so it repeats until the dialog
                    // closes.
                    mp.setLooping(true);
                }
            });
            videoView.start();

            view.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDetailDialog.dismiss();
                }
            });
            // The single mDetailDialog from initView is reused; each call replaces its content and
            // dismiss listener.
            mDetailDialog.setContentView(view);
            mDetailDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The same fragment paused above is resumed on dismiss, whether the close icon
                    // or the back key closed the dialog.
                    if (mReadyFragment != null) {
                        mReadyFragment.onResumeReady();
                    }
                }
            });
            mDetailDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinishRest() {
        if (voicePlayer != null) {
            voicePlayer.release();
        }

        isPlayExercise = true;
        startExercise = Calendar.getInstance().getTimeInMillis();
        pauseExercise = 0;
        // Cleared so counting waits until the new ReadyFragment reports through onTextToSpeech
        // that its voice is loaded.
        ttsCountOk = false;
        WorkoutObject mWorkoutObject = dayPlanObject.workoutObjectList.get(count);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_workouts,
                ReadyFragment.newInstance(
                        mWorkoutObject, mWorkoutObject.exerciseTime, count,
                        dayPlanObject.workoutObjectList.size()), "Ready").commit();

    }

    @Override
    public void onPlayResume() {
        endPauseExercise = Calendar.getInstance().getTimeInMillis();

        if (myDB.isMusicOn()) {
            if (musicPlayer != null) {
                musicPlayer.release();
            }
            musicPlayer = MediaPlayer.create(this, R.raw.workout);
            musicPlayer.setVolume(30, 30);
            musicPlayer.setLooping(true);
            musicPlayer.start();
        }

        WorkoutObject mWorkoutObject = dayPlanObject.workoutObjectList.get(count);
        if (isPlayExercise) {
            // Only pauses during an exercise count against its duration: pausing at 10,000 ms and
            // resuming at 14,000 ms adds 4,000 ms. Pauses during rest change nothing.
            pauseExercise += endPauseExercise - startPauseExercise;
            getSupportFragmentManager().beginTransaction().replace(
                    R.id.content_workouts,
                    ReadyFragment.newInstance(
                            mWorkoutObject, currentTime, count,
                            dayPlanObject.workoutObjectList.size()), "Ready").commit();
        } else {
            getSupportFragmentManager().beginTransaction().replace(
                    R.id.content_workouts,
                    RestFragment.newInstance(mWorkoutObject,
                            "Exercise " + (count + 1) + " of " + totalExercise, currentTime)
                    , "Rest").commit();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_quit:
                // Dismissing first lets the dismiss listener resume any paused countdown before
                // the partial workout is saved with the same weight scaling as a full finish.
                mQuitDialog.dismiss();
                addExerciseToHistory();
                historyWorkoutObject.end = Calendar.getInstance().getTimeInMillis();
                float weightFactor = myDB.getCurrentWeightKG() / 65.0f;
                float calo = historyWorkoutObject.calories * weightFactor;
                historyWorkoutObject.calories = (int) calo;
                mDatabase.addWorkoutHistory(new Workout(historyWorkoutObject));
                Intent intent = new Intent(this, MainActivity.class);
                // The task is sent back to MainActivity without calling finish(); if MainActivity
                // is already in the task, CLEAR_TOP closes this activity with the others above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.btn_no_quit:
                mQuitDialog.dismiss();
                break;

        }
    }

    private void addExerciseToHistory() {
        // Nothing is recorded during a rest, so quitting or finishing from a rest screen adds no
        // exercise and no calories.
        if (isPlayExercise) {
            endExercise = Calendar.getInstance().getTimeInMillis();
            Exercise exercise = new Exercise(startExercise, endExercise, pauseExercise);
            WorkoutObject mWorkoutObject = dayPlanObject.workoutObjectList.get(count);
            // For a unit containing "s", calories are whole seconds times cal per second, so 36000
            // ms at cal 2 adds 72. Any other unit adds cal times exerciseTime, as a count of
            // repetitions.
            long duration = endExercise - startExercise - pauseExercise;
            if (mWorkoutObject.exerciseObject.unit.contains("s")) {
                // duration / 1000 is long division, so any part of a second is dropped before
                // multiplying by the per-second calories.
                int calo = (int) ((float) (duration / 1000) * mWorkoutObject.exerciseObject.cal);
                historyWorkoutObject.calories += calo;
            } else {
                historyWorkoutObject.calories += mWorkoutObject.exerciseObject.cal * mWorkoutObject.exerciseTime;
            }
            historyWorkoutObject.exercises.add(exercise);

        }
    }

}
