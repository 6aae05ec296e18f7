/*
 * Shows one day's exercise list before a workout starts and lets the user reorder it by dragging.
 * initView reads the category and day plan from the intent extras and fills the header, banner
 * image and exercise count. It then binds the day's workout list to a RecyclerView whose rows are
 * dragged by a handle through an ItemTouchHelper. Tapping a row opens a dialog for that exercise,
 * and the go button passes the same extras on to WorkoutActivity. A language stored in preferences
 * is applied before the activity is created, and an ad banner appears only once an ad has loaded.
 */
package com.altevan.fitness.absworkout.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.altevan.fitness.absworkout.R;
import com.altevan.fitness.absworkout.model.CategoryObject;
import com.altevan.fitness.absworkout.model.DayPlanObject;
import com.altevan.fitness.absworkout.model.WorkoutObject;
import com.altevan.fitness.absworkout.ui.DialogExerciseOverView;
import com.altevan.fitness.absworkout.ui.ItemTouchHelperAdapter;
import com.altevan.fitness.absworkout.ui.ItemTouchHelperViewHolder;
import com.altevan.fitness.absworkout.ui.OnStartDragListener;
import com.altevan.fitness.absworkout.ui.SimpleItemTouchHelperCallback;
import com.altevan.fitness.absworkout.utils.LanguageHelper;
import com.altevan.fitness.absworkout.utils.MyDB;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class OverViewWorkoutActivity extends AppCompatActivity implements OnStartDragListener,View.OnClickListener {

    RecyclerView mOverViewRc;
    Bundle mDataBundle;
    Button mGotoBtn;
    /**
     * Created and attached to the list in initView; onStartDrag calls it, so drags depend on
     * initView having run.
     */
    private ItemTouchHelper mItemTouchHelper;
    MyDB myDB;
    OverViewAdapter mAdapter;
    /**
     * Read from the intent extras under CATEGORY, together with DAY_OBJECT below; initView reads
     * fields of both, so the intent must carry them.
     */
    CategoryObject categoryObject;
    private DayPlanObject dayPlanObject;
    int idPlan;
    ImageView mBanner;
    String mEncodeKey;
    AdView mAdBanner;
    DialogExerciseOverView mDialogExerciseOverView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_over_view_workout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // initView must run first because it creates myDB, which requestNewAdBanner queries.
        initView();
        requestNewAdBanner();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so the context returned by LanguageHelper is the one the
        // activity's resources are loaded from. A stored value is cut to its first two characters,
        // so a stored "pt_BR" passes "pt"; an empty value is passed on unchanged.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(newBase);
        String lang = pref.getString("ST_LANGUAGE", "");
        if(!lang.isEmpty())
            lang = lang.substring(0,2);
        newBase = LanguageHelper.setLanguage(newBase, lang);
        super.attachBaseContext(newBase);
    }
    void requestNewAdBanner() {
        mAdBanner= (AdView) findViewById(R.id.adView);

        // The banner stays hidden until an ad actually loads, and stays hidden for good when
        // either MyDB check returns false.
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
    @SuppressLint("SetTextI18n")
    private void initView() {
        TextView mLevelTxt = (TextView) findViewById(R.id.txt_level);
        TextView mExerciseCountTxt = (TextView) findViewById(R.id.txt_exercise_count);
        myDB = new MyDB(this);
        mDataBundle = getIntent().getExtras();
        if (mDataBundle != null) {
            categoryObject = mDataBundle.getParcelable("CATEGORY");
            dayPlanObject = mDataBundle.getParcelable("DAY_OBJECT");
        }
        // Category type 1 shows a numbered day taken from MyDB; every other type shows the day
        // plan's own name.
        if (categoryObject.type == 1) {
            mLevelTxt.setText(String.format(getString(R.string.txt_day_num),myDB.getCurrentDay()));
        } else {
            mLevelTxt.setText(dayPlanObject.nameDay);
        }
        idPlan = myDB.getCurrentId();

        mGotoBtn = (Button) findViewById(R.id.btn_goto);
        mOverViewRc = (RecyclerView) findViewById(R.id.rc_over_view);
        mExerciseCountTxt.setText(dayPlanObject.workoutObjectList.size()+"");
        mBanner = (ImageView) findViewById(R.id.img_banner);
        // The banner image comes from the app's assets under demo/, named by the category's image
        // field.
        Glide.with(this.getApplicationContext()).load(Uri.parse("file:///android_asset/demo/" + categoryObject.image)).into(mBanner);
        setTitle(categoryObject.name);
        mGotoBtn.setOnClickListener(this);
        // The adapter keeps this same list reference, so reordering rows reorders the day plan
        // object's own list in memory.
        final List<WorkoutObject> workoutObjectList = dayPlanObject.workoutObjectList;
        mAdapter = new OverViewAdapter(workoutObjectList, this);
        // A single-span grid lays rows out as one vertical column; nested scrolling is turned off
        // so the list does not run its own nested scroll.
        mOverViewRc.setNestedScrollingEnabled(false);
        mOverViewRc.setHasFixedSize(true);
        mOverViewRc.setAdapter(mAdapter);
        mOverViewRc.setLayoutManager(new GridLayoutManager(this, 1));
        // The callback forwards drag and swipe events to the adapter's onItemMove and
        // onItemDismiss.
        ItemTouchHelper.Callback callback =
                new SimpleItemTouchHelperCallback(mAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mOverViewRc);
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.custom_divider));
        mOverViewRc.addItemDecoration(decoration);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Reached from a row's drag handle through the OnStartDragListener the adapter holds,
        // which is this activity.
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_goto) {
            Intent intent = new Intent(this, WorkoutActivity.class);
            // WorkoutActivity receives the same extras this screen was started with, including the
            // CATEGORY and DAY_OBJECT entries.
            intent.putExtras(mDataBundle);
            startActivity(intent);
        }
    }

    class OverViewAdapter extends RecyclerView.Adapter<OverViewAdapter.OViewHolder> implements
            ItemTouchHelperAdapter {
        List<WorkoutObject> workoutObjectList;

        /**
         * The activity itself, passed in by initView; it turns a touch on a drag handle into a
         * drag.
         */
        private final OnStartDragListener mDragStartListener;

        OverViewAdapter(List<WorkoutObject> workoutObjectList, OnStartDragListener dragListener) {
            this.workoutObjectList = workoutObjectList;
            mDragStartListener = dragListener;
        }

        @NonNull
        @Override
        public OViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_over_view, null);
            return new OViewHolder(view);
        }

        @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
        @Override
        public void onBindViewHolder(@NonNull final OViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            WorkoutObject workoutObject = workoutObjectList.get(position);
            // The repeat count and unit are joined without a space, so a time of 20 with unit "s"
            // shows as "x 20s".
            holder.exerciseCount.setText("x " + workoutObject.exerciseTime + workoutObject.exerciseObject.unit);
            // Each row's picture is loaded from the assets image folder, named by the exercise's
            // video field plus ".jpg".
            Glide.with(holder.itemView).load(Uri.parse("file:///android_asset/image/" + workoutObject.exerciseObject.video + ".jpg")).into(holder.imgDemo);
            holder.exerciseName.setText(workoutObject.exerciseObject.name);
            // Pressing the handle starts a drag at once, without a long press. The listener
            // returns false, so the event still goes on to the view's normal handling.
            holder.imgDrag.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() ==
                            MotionEvent.ACTION_DOWN) {
                        mDragStartListener.onStartDrag(holder);
                    }
                    return false;
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentManager ft = getSupportFragmentManager();
                    // The cast assumes the list is an ArrayList and throws ClassCastException
                    // otherwise. The index is the row's current position, since a drag moves rows
                    // without binding them again.
                    mDialogExerciseOverView = DialogExerciseOverView.newInstance((ArrayList<WorkoutObject>) workoutObjectList, holder.getAdapterPosition());
                    mDialogExerciseOverView.show(ft, "fragment_exercise");
                }
            });
        }

        @Override
        public int getItemCount() {
            return workoutObjectList.size();
        }

        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            // ItemTouchHelper may report a move over several rows at once, so the entry is taken
            // out and put back at its new place to keep the list in the order shown on screen.
            workoutObjectList.add(toPosition, workoutObjectList.remove(fromPosition));
            // Animates the row to its new place without rebinding it. Returning true tells
            // ItemTouchHelper the move was accepted, so it keeps tracking the drag.
            notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onItemDismiss(int position) {
        }

        class OViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
            ImageView imgDemo;
            ImageView imgDrag;
            TextView exerciseName;
            TextView exerciseCount;

            OViewHolder(View itemView) {
                super(itemView);
                imgDemo = (ImageView) itemView.findViewById(R.id.img_demo);
                imgDrag = (ImageView) itemView.findViewById(R.id.img_drag);
                exerciseName = (TextView) itemView.findViewById(R.id.txt_exercise_name);
                exerciseCount = (TextView) itemView.findViewById(R.id.txt_exercise_count);
            }

            @Override
            public void onItemSelected() {
                // Gray marks the row that is being dragged.
                itemView.setBackgroundColor(Color.GRAY);
            }

            @Override
            public void onItemClear() {
                // A color of 0 is fully transparent, which takes the drag highlight off again.
                itemView.setBackgroundColor(0);
            }
        }
    }
}
