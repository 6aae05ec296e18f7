/*
 * Shows a progress report made up of totals over the saved workout history and a line chart of the
 * user's weight by day. initView finds the views, sums time, calories and count from
 * DatabaseHelper, and configures the chart through chartInit. initData then loads the weight
 * entries, converts them to pounds when MyDB is not set to kilograms, plots them, and fills the
 * highest, lowest, recent and target weight labels. When the weight dialog reports a change,
 * onChangedWeight runs initData again, so the chart and labels are rebuilt from the database.
 */
package com.altevan.fitness.absworkout.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.altevan.fitness.absworkout.R;
import com.altevan.fitness.absworkout.fragment.BMIFragment;
import com.altevan.fitness.absworkout.model.UserObject;
import com.altevan.fitness.absworkout.model.Workout;
import com.altevan.fitness.absworkout.ui.DialogEnterWeight;
import com.altevan.fitness.absworkout.utils.DatabaseHelper;
import com.altevan.fitness.absworkout.utils.LanguageHelper;
import com.altevan.fitness.absworkout.utils.MyDB;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class ReportActivity extends AppCompatActivity implements DialogEnterWeight.OnEnterWeightInteractionListener, BMIFragment.OnBMIInteractionListener {
    AdView mAdBanner;
    private TextView mHighestWeight, mLowestWeight, mGoodWeight, mRecentWeight, mChartYUnit;
    DatabaseHelper mDatabaseHelper;
    MyDB myDB;
    /**
     * Weight entries from DatabaseHelper, in the order it returns them. The last entry is treated
     * as the most recent one, and its date is where the chart first opens.
     */
    List<UserObject> userObjectList;
    private LineChart mChart;
    List<Workout> mListWorkout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        // The order matters: initView creates myDB and mDatabaseHelper and, through chartInit, the
        // chart that initData fills. The ad request also needs myDB.
        initView();
        initData();
        requestNewAdBanner();

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Applies the stored language by the same rule as the other activities: first two
        // characters if set, otherwise the empty string.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(newBase);
        String lang = pref.getString("ST_LANGUAGE", "");
        if(!lang.isEmpty())
            lang = lang.substring(0, 2);
        newBase = LanguageHelper.setLanguage(newBase, lang);
        super.attachBaseContext(newBase);
    }
    void requestNewAdBanner() {
        mAdBanner = (AdView) findViewById(R.id.adView);

        // Hidden until the ad has loaded, and never requested unless both MyDB checks return true.
        mAdBanner.setVisibility(View.GONE);
        if (myDB.isShowAds() && myDB.getOK()) {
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

    }

    private void initData() {

        // Clears the previous values when initData runs again after a weight change, so old points
        // are not drawn under the new ones.
        if (mChart.getData() != null) {

            mChart.clearValues();

        }
        mChartYUnit.setText(myDB.getWeightUnit());
        userObjectList = mDatabaseHelper.getAllUserData();
        // With no saved entries, one default entry for today is added to the list, so the chart,
        // the labels and the last-entry lookups below always have a point to use.
        if (userObjectList.size() == 0) {
            UserObject userObject = new UserObject();
            // Whole days since the epoch, the same unit the x axis formatter turns back into a
            // date.
            userObject.date = (int) TimeUnit.MILLISECONDS.toDays(Calendar.getInstance().getTimeInMillis());
            userObject.weight = 65;
            userObject.height = 175;
            userObjectList.add(userObject);
        }
        // lowest starts at 1000 so that the first entry replaces it.
        float highest = 0;
        ArrayList<Entry> entries = new ArrayList<>();
        float lowest = 1000;
        for (int i = 0; i < userObjectList.size(); i++) {
            float y = userObjectList.get(i).weight;
            // Pounds are kilograms times 2.20462, so a stored 70 kg is plotted as about 154.3 lb;
            // highest and lowest are kept in the unit shown.
            if (!myDB.isKg()) {
                y = userObjectList.get(i).weight * 2.20462f;
            }
            if (y > highest) {
                highest = y;
            }
            if(y<lowest)
                lowest = y;
            // The entry's day count is the x value, so the points are spaced by calendar days.
            float x = userObjectList.get(i).date;
            entries.add(new Entry(x, y));
        }
        LineDataSet dataSet = new LineDataSet(entries, "");
        dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        dataSet.setColor(getResources().getColor(R.color.colorWorkout));
        dataSet.setValueTextColor(getResources().getColor(R.color.Red));
        dataSet.setLineWidth(2f);
        dataSet.setDrawCircles(true);
        dataSet.setDrawValues(true);
        dataSet.setFillAlpha(100);
        dataSet.setFillColor(getResources().getColor(R.color.Red));
        dataSet.setHighLightColor(getResources().getColor(R.color.DarkGreen));
        dataSet.setDrawCircleHole(true);

        // create a data object with the data sets
        LineData data = new LineData(dataSet);
        data.setValueTextColor(Color.RED);
        data.setValueTextSize(9f);

        // set data
        mChart.setData(data);



        // At most 20 days are visible at once, opening at the most recent entry. The rest are
        // reached by dragging.
        mChart.setVisibleXRangeMaximum(20);

        // Scrolls to the x of the last entry in list order; entries is never empty, because of the
        // default entry added above.
        mChart.moveViewToX(entries.get(entries.size() - 1).getX());
        // The target is the weight that gives a BMI of 22.9 at the stored height: at 1.75 m it is
        // 1.75 × 1.75 × 22.9, about 70.1 kg, or about 154.6 lb after conversion.
        float height = myDB.getCurrentHeightM();
        float goodWeight = height*height*22.9f;
        float recent = userObjectList.get(userObjectList.size() - 1).weight;
        if (!myDB.isKg()) {
            goodWeight = goodWeight * 2.20462f;
            // In pound mode the recent figure comes from the entry's getLbs rather than the
            // multiplication used for the chart points.
            recent =  userObjectList.get(userObjectList.size() - 1).getLbs();
        }

        // Every label takes a number and the unit text from MyDB, so the unit shown matches the
        // conversion applied above.
        mGoodWeight.setText(String.format(getString(R.string.txt_good_weight),goodWeight,myDB.getWeightUnit()));
        mRecentWeight.setText(String.format(getString(R.string.txt_recent_weight),recent,myDB.getWeightUnit()));
        mLowestWeight.setText(String.format(getString(R.string.txt_lowest_weight),lowest,myDB.getWeightUnit()));
        mHighestWeight.setText(String.format(getString(R.string.txt_highest_weight),highest,myDB.getWeightUnit()));

    }

    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    private void initView() {
        myDB = new MyDB(this);
        mDatabaseHelper = DatabaseHelper.newInstance(this, "workout.db");
        mChartYUnit = (TextView) findViewById(R.id.txt_chart_y);
        mHighestWeight = (TextView) findViewById(R.id.txt_highest_weight);
        mLowestWeight = (TextView) findViewById(R.id.txt_lowest_weight);
        mGoodWeight = (TextView) findViewById(R.id.txt_good_weight);
        mRecentWeight = (TextView) findViewById(R.id.txt_recent_weight);
        TextView mMinuteTxt = (TextView) findViewById(R.id.txt_minute);
        TextView mWorkoutNTxt = (TextView) findViewById(R.id.txt_workout_n);
        TextView mCaloriesTxt = (TextView) findViewById(R.id.txt_calories);
        TextView mSecondsTxt = (TextView) findViewById(R.id.txt_seconds);

        // The totals cover every workout DatabaseHelper returns. The durations are treated as
        // seconds and the calories are divided by 1000 for display.
        mListWorkout = mDatabaseHelper.getWorkoutHistory();
        int totalTime = 0;
        float totalCalories = 0;
        for (Workout workout : mListWorkout) {
            totalTime += workout.duration;
            totalCalories += workout.calories;
        }

        // The total is split into whole minutes and leftover seconds: 754 seconds shows as 12 and
        // 34.
        mMinuteTxt.setText(String.format("%d", totalTime / 60));
        mSecondsTxt.setText(String.format("%d", totalTime % 60));
        // For example, 2360 summed calories shows as "2.4".
        mCaloriesTxt.setText(String.format("%.1f", totalCalories / 1000f));
        mWorkoutNTxt.setText(mListWorkout.size()+"");
        chartInit();
    }

    private void chartInit() {
        // Assigned here, during initView, so the chart exists before initData first touches it.
        mChart = (LineChart) findViewById(R.id.line_chart);
        // no description text
        mChart.getDescription().setEnabled(false);

        // enable touch gestures
        mChart.setTouchEnabled(true);

        mChart.setDragDecelerationFrictionCoef(0.9f);

        // enable scaling and dragging
        mChart.setDragEnabled(true);
        // Zoom is off, so the view moves only by dragging within the 20-day window that initData
        // sets.
        mChart.setScaleEnabled(false);
        mChart.setDrawGridBackground(false);
        mChart.setHighlightPerDragEnabled(false);

        // set an alternative background color
        mChart.setBackgroundColor(Color.WHITE);

        // Fixed 10-pixel insets on every side, so the chart keeps the same margins whatever its
        // labels measure.
        mChart.setViewPortOffsets(10, 10, 10, 10);

        mChart.invalidate();

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);
        xAxis.setTextSize(10f);
        xAxis.setTextColor(Color.RED);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(true);
        xAxis.setTextColor(getResources().getColor(R.color.Black));
        xAxis.setCenterAxisLabels(true);
        // A granularity of 1 allows at most one label per whole day, so two labels never fall on
        // the same date.
        xAxis.setGranularity(1f);


        // x values are days since the epoch
        xAxis.setValueFormatter(new IAxisValueFormatter() {

            // Labels show the day and month number in the device locale. The days were counted in
            // UTC, so they are formatted in UTC.
            private SimpleDateFormat mFormat = new SimpleDateFormat("dd/M", Locale.getDefault());
            {
                mFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            }

            @Override
            public String getFormattedValue(float value, AxisBase axis) {

                // The float day count is truncated to a whole day before being turned into
                // milliseconds for the formatter.
                long millis = TimeUnit.DAYS.toMillis((long) value);
                return mFormat.format(new Date(millis));
            }
        });


        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        leftAxis.setTextColor(ColorTemplate.getHoloBlue());
        // The weight axis always starts at 20 in the shown unit, whatever the lowest entry is.
        leftAxis.setAxisMinimum(20f);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setYOffset(-9f);
        leftAxis.setTextColor(getResources().getColor(R.color.Black));

        YAxis rightAxis = mChart.getAxisRight();
        // Only the left axis is drawn, which is the axis the data set depends on.
        rightAxis.setEnabled(false);

    }

    @Override
    public void onChangedWeight() {
        // Re-reads every entry and rebuilds the chart and labels from scratch rather than adding a
        // single point.
        initData();
    }
}
