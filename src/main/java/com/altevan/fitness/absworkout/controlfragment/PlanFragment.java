/*
 * Shows a home screen with workout totals summed from the stored history and a one-column list of
 * category rows, whose list arrives through the fragment arguments. The list mixes three row
 * kinds, chosen by each CategoryObject's type: section titles, plan cards with a progress bar read
 * from MyDB, and level cards. Tapping a plan or level card sends its id to the hosting activity
 * through OnPlanFragmentInteractionListener. The host must implement that interface, or attaching
 * fails. The views must be built in onCreateView before onViewCreated fills them.
 */
package com.altevan.fitness.absworkout.controlfragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.altevan.fitness.absworkout.R;
import com.altevan.fitness.absworkout.model.CategoryObject;
import com.altevan.fitness.absworkout.model.Workout;
import com.altevan.fitness.absworkout.utils.DatabaseHelper;
import com.altevan.fitness.absworkout.utils.MyDB;

import java.util.ArrayList;
import java.util.List;

public class PlanFragment extends Fragment {
    /**
     * Bundle key that newInstance writes the category list under and onCreate reads it back from.
     */
    private static final String ARG_CATEGORY = "ARG_CATEGORY";
    /**
     * Filled in onCreate from the arguments, and stays null when the fragment was created without
     * arguments.
     */
    List<CategoryObject> mListCategory;
    CategoryAdapter mCategoryAdapter;
    RecyclerView mCategoryRc;
    DatabaseHelper mDatabaseHelper;

    TextView mMinutes;
    TextView mWorkouts;
    TextView mCalories;
    TextView mSeconds;
    /**
     * Created in onCreate and queried on every bind of a plan card for that plan's progress.
     */
    MyDB myDB;
    /**
     * Set in onAttach and cleared in onDetach, so it is null whenever the fragment is not
     * attached.
     */
    private OnPlanFragmentInteractionListener mListener;

    /**
     * Stores the list as parcelable fragment arguments rather than a field, so it is still there
     * when the framework recreates the fragment.
     */
    public static PlanFragment newInstance(ArrayList<CategoryObject> lst) {
        PlanFragment pf = new PlanFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(ARG_CATEGORY, lst);
        pf.setArguments(bundle);
        return pf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mListCategory = getArguments().getParcelableArrayList(ARG_CATEGORY);
        }
        // Built here rather than in the adapter, so one MyDB instance serves all row binds.
        myDB = new MyDB(getContext());
        getActivity().setTitle(R.string.app_name);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_plan, container, false);
        initView(view);
        return view;
    }

    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Relies on initView having created mCategoryAdapter during onCreateView, which runs
        // before this method.
        mCategoryAdapter.setData(mListCategory);
        mDatabaseHelper = DatabaseHelper.newInstance(getContext(), "workout.db");
        // Every history entry counts toward the totals, so the figures cover all recorded
        // workouts.
        List<Workout> lst = mDatabaseHelper.getWorkoutHistory();
        int seconds = 0;
        float calories = 0;
        for (Workout workout : lst) {
            seconds += workout.duration;
            calories += workout.calories;
        }
        // Splits the summed duration, treated as seconds, into minutes and leftover seconds:
        // durations 90 and 45 give 135, shown as 2 and 15.
        mMinutes.setText(String.format("%d", seconds / 60));
        mSeconds.setText(String.format("%d", seconds % 60));
        // Divides the summed calories by 1000 and shows one decimal: entries 1500 and 250 sum to
        // 1750, shown as "1.8".
        mCalories.setText(String.format("%.1f", calories / 1000));
        // The workout count is simply the number of history entries.
        mWorkouts.setText(lst.size() + "");
    }

    /**
     * Finds the summary views and sets up the list. It must run before onViewCreated, which uses
     * both the adapter and the text views.
     */
    private void initView(View view) {
        mCategoryRc = view.findViewById(R.id.main_category_rc);
        mCategoryAdapter = new CategoryAdapter();
        // Turns off nested scrolling so this list does not run a nested scroll of its own inside
        // the screen layout.
        mCategoryRc.setNestedScrollingEnabled(false);
        mCategoryRc.setAdapter(mCategoryAdapter);
        // A span count of 1 lays the rows out in a single column.
        mCategoryRc.setLayoutManager(new GridLayoutManager(getContext(), 1));

        mMinutes = view.findViewById(R.id.txt_minute);
        mWorkouts = view.findViewById(R.id.txt_workout_n);
        mCalories = view.findViewById(R.id.txt_calories);
        mSeconds = view.findViewById(R.id.txt_seconds);
    }

    /**
     * Called from the card click listeners. When the fragment is detached the listener is null and
     * the tap is ignored.
     */
    public void onPlanPressed(int planId) {
        if (mListener != null) {
            mListener.onGotoPlan(planId);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast at attach time when the host activity cannot receive plan taps.
        if (context instanceof OnPlanFragmentInteractionListener) {
            mListener = (OnPlanFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnPlanFragmentInteractionListener {
        void onGotoPlan(int plan);
    }

    /**
     * Holds its own copy of the rows and picks one of three layouts per row from the row's type
     * field.
     */
    class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<CategoryObject> _listCategoryObjects = new ArrayList<>();

        /**
         * Clears and refills the adapter's own list, so the caller's list object is never kept or
         * changed, then redraws every row.
         */
        public void setData(List<CategoryObject> _data) {
            _listCategoryObjects.clear();
            _listCategoryObjects.addAll(_data);
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // The CategoryObject type value is used directly as the RecyclerView view type.
            return _listCategoryObjects.get(position).type;
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            // Type 0 is a section title and type 1 a plan card with progress. Any other value
            // falls through to the level card layout.
            if (viewType == 0) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.category_title_item, null);
                return new CategoryTitleViewHolder(view);
            } else if (viewType == 1) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.category_item_layout, null);
                return new CategoryViewHolder(view);
            } else {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.category_2_item_layout, null);
                return new CategoryLevelViewHolder(view);
            }
        }

        @SuppressLint("CheckResult")
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int pos) {
            // Declared final so the click listeners below can capture this row's id.
            final CategoryObject categoryObject = _listCategoryObjects.get(pos);
            // The same options serve both card kinds: a center crop, then corners rounded with
            // radius 16.
            RequestOptions requestOptions = new RequestOptions();
            // The result of transforms is not kept; this works only because the options object it
            // is called on is changed in place, which is why CheckResult is suppressed.
            requestOptions.transforms(new CenterCrop(), new RoundedCorners(16));
            // Chooses the binding by holder class, which matches the layout that
            // onCreateViewHolder picked for this row's type.
            if (viewHolder instanceof CategoryViewHolder) {
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onPlanPressed(categoryObject.id);
                    }
                });
                // Read from MyDB on each bind, so progress is fresh whenever a card is rebound.
                int progress = myDB.getPlanProgress(categoryObject.id);
                CategoryViewHolder holder = (CategoryViewHolder) viewHolder;
                // The bar's maximum is the plan's total days: with total 30 and progress 12, the
                // bar is at 12 of 30 and the text is formatted with 18 days left.
                holder.mProgress.setMax(categoryObject.total);
                holder.mProgress.setProgress(progress);
                holder.mProgressCount.setText(String.format(getString(R.string.txt_day_left), categoryObject.total - progress));
                holder.mTitle.setText(categoryObject.name);
                // Loads the card image from the app's assets demo folder, named by the row's image
                // field.
                Glide.with(getContext()).load(Uri.parse("file:///android_asset/demo/" + categoryObject.image)).apply(requestOptions).into(holder.mBackground);
            } else if (viewHolder instanceof CategoryLevelViewHolder) {
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onPlanPressed(categoryObject.id);
                    }
                });
                CategoryLevelViewHolder holder = (CategoryLevelViewHolder) viewHolder;
                holder.mTitleCategory.setText(categoryObject.name);
                // Levels 0, 1 and 2 map to the beginner, intermediate and advanced badges. Any
                // other value leaves the image view as it was, which for a recycled holder is the
                // previous row's badge.
                switch (categoryObject.level) {
                    case 0:
                        holder.mLevelImg.setImageResource(R.drawable.img_beginner);
                        break;
                    case 1:
                        holder.mLevelImg.setImageResource(R.drawable.img_intermediate);
                        break;
                    case 2:
                        holder.mLevelImg.setImageResource(R.drawable.img_advanced);
                        break;
                }
                Glide.with(getContext()).load(Uri.parse("file:///android_asset/demo/" + categoryObject.image)).apply(requestOptions).into(holder.mBackground);
            } else if (viewHolder instanceof CategoryTitleViewHolder) {
                CategoryTitleViewHolder holder = (CategoryTitleViewHolder) viewHolder;
                holder.mTitle.setText(categoryObject.name);
            }

        }

        @Override
        public int getItemCount() {
            return _listCategoryObjects.size();
        }

        /**
         * Views of a plan card: background image, name, progress bar and days-left text.
         */
        class CategoryViewHolder extends RecyclerView.ViewHolder {
            ImageView mBackground;
            TextView mTitle;
            ProgressBar mProgress;
            TextView mProgressCount;

            CategoryViewHolder(View parent) {
                super(parent);
                mBackground = parent.findViewById(R.id.img_category_bg);
                mTitle = parent.findViewById(R.id.txt_category_name);
                mProgress = parent.findViewById(R.id.category_progressBar);
                mProgressCount = parent.findViewById(R.id.txt_category_progress);
            }
        }

        class CategoryTitleViewHolder extends RecyclerView.ViewHolder {
            TextView mTitle;

            CategoryTitleViewHolder(View parent){
                super(parent);
                mTitle = parent.findViewById(R.id.txt_title_category);
            }
        }

        /**
         * Views of a level card: background image, level badge and name.
         */
        class CategoryLevelViewHolder extends RecyclerView.ViewHolder {
            ImageView mBackground;
            ImageView mLevelImg;
            TextView mTitleCategory;

            CategoryLevelViewHolder(View parent) {
                super(parent);
                mBackground = parent.findViewById(R.id.img_category_2_background);
                mTitleCategory = parent.findViewById(R.id.txt_category_name);
                mLevelImg = parent.findViewById(R.id.img_level);
            }
        }

    }


}
