/*
 * Builds the home screen and routes the user from it. The category list is read once through
 * JsonHelper into mListCategory, and both the first fragment and the plan tab are built from that
 * same list. The bottom buttons swap fragments in main_container or open the report. A tap on a
 * plan in PlanFragment comes back through onGotoPlan, which stores the plan as MyDB's current id
 * before starting the next screen. attachBaseContext runs before onCreate, so the stored language
 * is in place before any layout is inflated.
 */
package com.altevan.fitness.absworkout;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.altevan.fitness.absworkout.activity.OverViewWorkoutActivity;
import com.altevan.fitness.absworkout.activity.ReportActivity;
import com.altevan.fitness.absworkout.activity.WeekPlanActivity;
import com.altevan.fitness.absworkout.controlfragment.PlanFragment;
import com.altevan.fitness.absworkout.controlfragment.ReminderFragment;
import com.altevan.fitness.absworkout.model.CategoryObject;
import com.altevan.fitness.absworkout.utils.JsonHelper;
import com.altevan.fitness.absworkout.utils.LanguageHelper;
import com.altevan.fitness.absworkout.utils.MyDB;

import java.util.ArrayList;

/**
 * The app's start: the home plan list, the reminders and the report, and the launch of a chosen
 * plan with the extras the next screens read.
 */
public class MainActivity extends AppCompatActivity implements PlanFragment.OnPlanFragmentInteractionListener,
        View.OnClickListener {
    // Set by WorkoutActivity while a workout runs.
    public static boolean isPause = false;
    // Placeholder, like the key in JsonHelper.
    private static final String ENCODE_KEY = "PLACEHOLDER_ADD_";

    MyDB myDB;
    JsonHelper mJsonHelper;
    /**
     * Read once in initView; the plan fragments and onGotoPlan both work from this list, so an id
     * missing from it starts nothing in onGotoPlan.
     */
    ArrayList<CategoryObject> mListCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Must run before the first fragment is made, because newInstance is handed mListCategory.
        initView();
        // On recreation the fragment manager restores the previous fragment itself; replacing it
        // here would, for example, throw the user from the reminder tab back to the plan list.
        if (savedInstanceState == null)
            showFragment(PlanFragment.newInstance(mListCategory));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(newBase);
        // ST_LANGUAGE may hold a code with a region such as fr_FR; only the first two letters, fr,
        // go to LanguageHelper, and an empty value keeps the device language.
        String lang = pref.getString("ST_LANGUAGE", "");
        if (!lang.isEmpty())
            lang = lang.substring(0, 2);
        super.attachBaseContext(LanguageHelper.setLanguage(newBase, lang));
    }

    private void initView() {
        myDB = new MyDB(this);
        mJsonHelper = JsonHelper.newInstance(this, ENCODE_KEY);
        // A new list is made from what getAllCategory returns, so the fragments and onGotoPlan
        // share this activity's own list.
        mListCategory = new ArrayList<>(mJsonHelper.getAllCategory());
        findViewById(R.id.btn_plan).setOnClickListener(this);
        findViewById(R.id.btn_reminder).setOnClickListener(this);
        findViewById(R.id.btn_report).setOnClickListener(this);
    }

    private void showFragment(Fragment fragment) {
        // replace drops whatever fragment the container held, so tabs do not pile up; nothing is
        // added to the back stack, so Back leaves the activity instead of returning to the
        // previous tab.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_plan:
                showFragment(PlanFragment.newInstance(mListCategory));
                break;
            case R.id.btn_reminder:
                showFragment(new ReminderFragment());
                break;
            case R.id.btn_report:
                startActivity(new Intent(this, ReportActivity.class));
                break;
        }
    }

    @Override
    public void onGotoPlan(int plan) {
        // A linear search by id. The first matching category wins and the method returns, and an
        // id with no match starts nothing.
        for (CategoryObject category : mListCategory) {
            if (category.id != plan)
                continue;
            // The week plan, the workout history and the progress all read the current id.
            myDB.setCurrentId(plan);
            Bundle bundle = new Bundle();
            bundle.putParcelable("CATEGORY", category);
            bundle.putString("ENCODE_KEY", ENCODE_KEY);
            Intent intent;
            // Type 1 plans go to WeekPlanActivity, which picks the day itself. Any other type is a
            // single day: its DayPlanObject is looked up now by category.plan and sent as
            // DAY_OBJECT.
            if (category.type == 1) {
                intent = new Intent(this, WeekPlanActivity.class);
            } else {
                intent = new Intent(this, OverViewWorkoutActivity.class);
                bundle.putParcelable("DAY_OBJECT", mJsonHelper.getDayPlan(category.plan));
            }
            intent.putExtras(bundle);
            startActivity(intent);
            return;
        }
    }
}
