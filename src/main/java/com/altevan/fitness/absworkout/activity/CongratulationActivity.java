/*
 * Reads the HISTORY and DAY_OBJECT extras and shows the exercise count, the time split into
 * minutes and seconds, and the calories. For type 1 plans it raises the stored progress through
 * MyDB. The home button returns to MainActivity, clears the screens above it and finishes this
 * one.
 */
package com.altevan.fitness.absworkout.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.altevan.fitness.absworkout.MainActivity;
import com.altevan.fitness.absworkout.R;
import com.altevan.fitness.absworkout.model.DayPlanObject;
import com.altevan.fitness.absworkout.model.HistoryWorkoutObject;
import com.altevan.fitness.absworkout.utils.LanguageHelper;
import com.altevan.fitness.absworkout.utils.MyDB;

/**
 * Results of a finished workout; a finished day of a multi-week plan becomes the plan's progress.
 */
public class CongratulationActivity extends AppCompatActivity {
    MyDB myDB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_congratulation);
        initView();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Same language rule as the home screen: fr_FR becomes fr, and an empty value keeps the
        // device language.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(newBase);
        String lang = pref.getString("ST_LANGUAGE", "");
        if (!lang.isEmpty())
            lang = lang.substring(0, 2);
        super.attachBaseContext(LanguageHelper.setLanguage(newBase, lang));
    }

    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    private void initView() {
        myDB = new MyDB(this);
        // Whoever starts this screen must supply both HISTORY and DAY_OBJECT; nothing here falls
        // back when they are absent.
        Bundle bundle = getIntent().getExtras();
        HistoryWorkoutObject history = bundle.getParcelable("HISTORY");
        DayPlanObject dayPlanObject = bundle.getParcelable("DAY_OBJECT");

        // Treated as whole seconds by the split below: 125 gives 125 / 60 = 2 minutes and 125 % 60
        // = 5 seconds.
        int seconds = history.getTotalTime();
        ((TextView) findViewById(R.id.txt_exercise_count)).setText(dayPlanObject.workoutObjectList.size() + "");
        ((TextView) findViewById(R.id.txt_minute)).setText(String.format("%d", seconds / 60));
        ((TextView) findViewById(R.id.txt_seconds)).setText(String.format("%d", seconds % 60));
        // Shown as the home screen shows its total.
        ((TextView) findViewById(R.id.txt_calories)).setText(String.format("%.1f", history.calories / 1000f));

        // Progress counts finished days, so a day done again or out of order never lowers it.
        if (history.type == 1 && history.day > myDB.getPlanProgress(history.plan))
            myDB.setPlanProgress(history.plan, history.day);

        findViewById(R.id.btn_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CongratulationActivity.this, MainActivity.class);
                // CLEAR_TOP removes the screens stacked above MainActivity in the task, so Back
                // from home does not lead back into the finished workout.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }
}
