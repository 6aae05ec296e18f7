/*
 * Shows a day-by-day workout plan for the category passed in the intent extras and lets the user
 * open a day. `initView` reads the category and key from the extras and loads the day plans
 * through `JsonHelper`. It reads completed-day progress from `MyDB` and fills the banner, progress
 * bar and a list with one row per seven days. Tapping a day or the go button ends in `workoutDay`,
 * which stores the chosen day in `MyDB` and starts `OverViewWorkoutActivity` with the same extras
 * plus that day's plan. A banner ad stays hidden unless `MyDB` allows ads and the ad actually
 * loads.
 */
package com.altevan.fitness.absworkout.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.altevan.fitness.absworkout.R;
import com.altevan.fitness.absworkout.model.CategoryObject;
import com.altevan.fitness.absworkout.model.DayPlanObject;
import com.altevan.fitness.absworkout.utils.JsonHelper;
import com.altevan.fitness.absworkout.utils.LanguageHelper;
import com.altevan.fitness.absworkout.utils.MyDB;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class WeekPlanActivity extends AppCompatActivity {
    CategoryObject mCategoryObject;
    /**
     * Number of days in the plan, copied from the category; row count and progress range derive
     * from it.
     */
    int total;
    /**
     * Days already completed; the next day to do is always progress + 1, and every unlock and
     * styling check compares against that.
     */
    int progress;
    RecyclerView mWeekRc;
    Button mGotoBtn;
    MyDB myDB;
    TextView txtPlanProgress;
    ProgressBar planProgressBar;
    private AdView mAdBanner;
    ImageView mBanner;
    /**
     * Kept so `workoutDay` can forward the incoming extras unchanged, adding only the chosen day
     * plan.
     */
    private Bundle mDataBundle;
    private JsonHelper mJsonHelper;
    private String mEncodeKey;
    private List<DayPlanObject> dayPlanObjectList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_week_plan);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);

        initView();

        requestNewAdBanner();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Applies the saved language before the base context is attached, so resources load in
        // that locale from the start.
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(newBase);
        String language = pre.getString("ST_LANGUAGE", "");
        // Only the first two characters are passed on, so a stored value such as "pt-BR" becomes
        // "pt"; an empty preference is passed through as empty.
        if (!language.isEmpty())
            language = language.substring(0, 2);
        Context context = LanguageHelper.setLanguage(newBase, language);
        super.attachBaseContext(context);
    }

    private void initView() {
        myDB = new MyDB(this);
        mDataBundle = getIntent().getExtras();
        if (mDataBundle != null) {
            mCategoryObject = mDataBundle.getParcelable("CATEGORY");
            mEncodeKey = mDataBundle.getString("ENCODE_KEY");
            mJsonHelper = JsonHelper.newInstance(this, mEncodeKey);
        }
        // Needs the CATEGORY and ENCODE_KEY extras, because `mJsonHelper` and `mCategoryObject`
        // are only assigned inside the check above.
        dayPlanObjectList = mJsonHelper.getAllDayPlan(mCategoryObject.plan);
        setTitle(mCategoryObject.name);
        total = mCategoryObject.total;
        // Progress comes from the plan id that `MyDB` reports as current, not from the category
        // object.
        progress = myDB.getPlanProgress(myDB.getCurrentId());
        mWeekRc = (RecyclerView) findViewById(R.id.rc_week_plan);
        mGotoBtn = (Button) findViewById(R.id.btn_week_goto);
        txtPlanProgress = (TextView) findViewById(R.id.txt_plan_progress);
        planProgressBar = (ProgressBar) findViewById(R.id.plan_progressBar);
        mBanner = (ImageView) findViewById(R.id.img_banner);

        // The banner image is read from the app's assets under demo/, named by the category's
        // image field.
        Glide.with(getApplicationContext())
                .load(Uri.parse("file:///android_asset/demo/" + mCategoryObject.image))
                .into(mBanner);

        planProgressBar.setMax(total);
        planProgressBar.setProgress(progress);
        // Shows the remaining days, e.g. total 28 with progress 5 shows 23.
        txtPlanProgress.setText(String.format(getString(R.string.txt_day_left), total - progress));
        // A one-column grid, so each row is a full week.
        mWeekRc.setLayoutManager(new GridLayoutManager(this, 1));
        WeekAdapter mAdapter = new WeekAdapter();
        mWeekRc.setAdapter(mAdapter);
        mWeekRc.setNestedScrollingEnabled(false);
        mGotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the next undone day; once every day is done, progress + 1 exceeds the
                // total and `workoutDay` clamps it to the last day.
                workoutDay(progress + 1);
            }
        });
    }

    /**
     * Day numbers are 1-based; the plan list is indexed at day - 1, so day 1 maps to element 0.
     * Each call overwrites DAY_OBJECT in the shared bundle before starting the next screen.
     */
    void workoutDay(int day) {
        if (day > mCategoryObject.total)
            day = mCategoryObject.total;
        myDB.setCurrentDayWorkout(day);
        Intent mIntent = new Intent(WeekPlanActivity.this, OverViewWorkoutActivity.class);
        mDataBundle.putParcelable("DAY_OBJECT",dayPlanObjectList.get(day-1));
        mIntent.putExtras(mDataBundle);
        startActivity(mIntent);
    }

    /**
     * The view is hidden first and made visible only in onAdLoaded. Both `isShowAds` and `getOK`
     * must be true for a request to be made at all.
     */
    void requestNewAdBanner() {
        mAdBanner = (AdView) findViewById(R.id.adView);
        mAdBanner.setVisibility(View.GONE);
        if (!myDB.isShowAds())
            return;
        if (myDB.getOK()) {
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
    }

    /**
     * Offered when a locked day is tapped; the button names the day passed in and, on tap, closes
     * the dialog and starts that day instead.
     */
    private void showDialogFinish(int day) {
        final AlertDialog alert = new AlertDialog.Builder(this, R.style.NewDialog).create();
        final View alertLayout = LayoutInflater.from(this).inflate(R.layout.dialog_finish_previous_workout, null);
        Button mAgreeBtn = (Button) alertLayout.findViewById(R.id.btn_finish_day);
        mAgreeBtn.setText(String.format(getString(R.string.txt_finish_day_previous), day));
        mAgreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                workoutDay(day);
            }
        });
        alert.setView(alertLayout);
        alert.show();
    }

    class WeekAdapter extends RecyclerView.Adapter<WeekAdapter.WeekVH> {
        @NonNull
        @Override
        public WeekVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.week_item_plan, parent, false);
            return new WeekVH(v);
        }

        @Override
        public void onBindViewHolder(@NonNull WeekVH holder, int position) {
            holder.mWeekName.setText(String.format(getString(R.string.txt_week_count), position + 1));
            // Count of days before this week, e.g. the third row (position 2) gives 14, so its
            // cells are days 15 to 21.
            int positionDay = 7 * position;
            // A week is unlocked when its first day (1-based 7 * position + 1) is no later than
            // the next day to do. With progress 6 the next day is 7, so week 2 (day 8) is still
            // locked.
            if (positionDay < progress + 1) {
                holder.mIconWeek.setImageResource(R.drawable.ic_week_avaiable);
                holder.weekLink.setBackgroundColor(getResources().getColor(R.color.colorWorkout));
            } else {
                holder.mIconWeek.setImageResource(R.drawable.ic_week_unaviable);
                holder.weekLink.setBackgroundColor(getResources().getColor(R.color.DarkGray));
            }

            // Styles and wires the seven day cells of this week, using the id arrays held by the
            // view holder.
            for (int i = 0; i < 7; i++) {
                final int dayNumber = positionDay + i + 1;
                final TextView dayText = (TextView) holder.itemView.findViewById(holder.dayIDs[i]);
                final View link = holder.itemView.findViewById(holder.linkIDs[i]);
                // Any completed day or the next one can be opened again; a later day only opens
                // the dialog offering day progress + 1.
                dayText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dayNumber <= progress + 1) {
                            workoutDay(dayNumber);
                        } else {
                            showDialogFinish(progress + 1);
                        }
                    }
                });
                // With progress 3, days 1 to 3 get the done mark and a coloured link, day 4 the
                // doing circle, and later days an empty circle. Every branch sets a background, so
                // a recycled row never keeps an old state.
                if (dayNumber < progress + 1) {
                    dayText.setText("");
                    dayText.setBackgroundResource(R.drawable.ic_done_day1);
                    link.setBackgroundColor(getResources().getColor(R.color.colorWorkout));
                } else if (dayNumber == progress + 1) {
                    dayText.setBackgroundResource(R.drawable.ic_circle_doing);
                    link.setBackgroundColor(getResources().getColor(R.color.DarkGray));
                } else {
                    dayText.setBackgroundResource(R.drawable.ic_circle_none);
                    link.setBackgroundColor(getResources().getColor(R.color.DarkGray));
                }
            }
            // The row for the last whole week hides its connector to a following week.
            if (position + 1 == total / 7)
                holder.weekLink.setVisibility(View.INVISIBLE);
        }

        @Override
        public int getItemCount() {
            // Integer division counts whole weeks only, e.g. total 28 gives 4 rows.
            return total / 7;
        }

        class WeekVH extends RecyclerView.ViewHolder {
            TextView mWeekName;
            ImageView mIconWeek;
            ImageView mCup;
            View weekLink;
            /**
             * Index i of both arrays is day cell i + 1 of the row and its connector, matching the
             * loop in `onBindViewHolder`.
             */
            int[] dayIDs = new int[]{R.id.txt_day_1, R.id.txt_day_2, R.id.txt_day_3, R.id.txt_day_4, R.id.txt_day_5, R.id.txt_day_6, R.id.txt_day_7};
            int[] linkIDs = new int[]{R.id.link_1, R.id.link_2, R.id.link_3, R.id.link_4, R.id.link_5, R.id.link_6, R.id.link_7};

            WeekVH(View itemView) {
                super(itemView);
                mCup = (ImageView) itemView.findViewById(R.id.img_cup);
                mIconWeek = (ImageView) itemView.findViewById(R.id.img_icon_week);
                mWeekName = (TextView) itemView.findViewById(R.id.txt_week_name);
                weekLink = itemView.findViewById(R.id.week_link);
            }
        }
    }
}
