/*
 * Lists stored reminders and lets the user add, re-time their repeat days, switch on and off, or
 * delete them. Adding goes from the time picker to a new item marked with id -1 and all days on,
 * then to the repeat-days dialog. Pressing OK there inserts or updates the item through
 * DatabaseHelper, schedules its alarm through AlarmManagerBroadcastReceiver and reloads the list.
 * While a dialog is open, the shared repeat field holds the day mask being edited. weekSimple,
 * loaded in onViewCreated, turns mask bits into day labels for the list rows.
 */
package com.altevan.fitness.absworkout.controlfragment;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.altevan.fitness.absworkout.R;
import com.altevan.fitness.absworkout.model.ReminderItem;
import com.altevan.fitness.absworkout.receiver.AlarmManagerBroadcastReceiver;
import com.altevan.fitness.absworkout.utils.DatabaseHelper;
import com.altevan.fitness.absworkout.utils.MyDB;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ReminderFragment extends Fragment {

    ImageView mReminderAdd;
    RecyclerView mReminderRc;
    ReminderAdapter mAdapter;
    Context mContext;
    AlertDialog.Builder mRepeatDialog;
    TimePickerDialog timePicker;
    /**
     * Checkbox ids in day order. Index i here is bit i of the repeat mask and entry i of
     * weekSimple.
     */
    int[] day_repeats = {R.id.cb1, R.id.cb2, R.id.cb3, R.id.cb4, R.id.cb5, R.id.cb6, R.id.cb7};
    String[] weekSimple;
    /**
     * Formats reminder times as 24-hour "HH:mm" text, which is what ReminderItem.time stores.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
    DatabaseHelper mDatabaseHelper;
    // Bitmask of repeat days, bit i set means day i is active
    int repeat = 127;
    MyDB myDB;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle(R.string.txt_reminder);
        // Opens the same database file that PlanFragment reads workout history from.
        mDatabaseHelper = DatabaseHelper.newInstance(getContext(), "workout.db");
        mContext = getContext();
        myDB = new MyDB(mContext);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reminder, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loaded before the adapter gets any data at the end of this method, because binding a row
        // indexes into this array.
        weekSimple = mContext.getResources().getStringArray(R.array.week_simple);
        // The picker opens at the current hour and minute, and the final true selects 24-hour
        // mode.
        timePicker = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                // Only the hour and minute are replaced on today's date, and only they reach the
                // "HH:mm" text.
                Calendar c = Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                c.set(Calendar.MINUTE, minute);
                ReminderItem item = new ReminderItem();
                item.time = sdf.format(c.getTime());
                item.repeat = 127;
                item.active = 1;
                // The id -1 marks an unsaved reminder, so initDialog's OK handler inserts it
                // rather than updating it.
                item.id = -1;
                initDialog(item);
            }
        }, Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE), true);
        mReminderAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timePicker.show();
            }
        });
        List<ReminderItem> lst = mDatabaseHelper.getReminder();
        mAdapter.setData(lst);
    }

    /**
     * Copies the item's mask into the shared repeat field, lets the checkboxes edit that field,
     * and writes it back to the item only on OK. Cancel leaves the item unchanged.
     */
    private void initDialog(final ReminderItem _item) {
        repeat = _item.repeat;
        mRepeatDialog = new AlertDialog.Builder(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_reminder_repeat, null);
        mRepeatDialog.setView(view);
        for (int i = 0; i < day_repeats.length; i++) {
            int bit = getBit(repeat, i);
            CheckBox checkbox = view.findViewById(day_repeats[i]);
            // Set before the listener is attached, so this initial state does not run the mask
            // update below.
            checkbox.setChecked(bit == 1);
            final int finalI = i;
            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        // Sets or clears bit i: unchecking day 2 of 127 gives 127 & ~4 = 123, and
                        // checking it again gives 123 | 4 = 127.
                        repeat = repeat | (1 << finalI);
                    } else {
                        repeat = repeat & (~(1 << finalI));
                    }
                }
            });
        }
        mRepeatDialog.setNegativeButton(android.R.string.cancel, null);
        mRepeatDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    if (_item.id != -1) {
                        // Cancels the alarm built from the saved values before the mask changes.
                        // New items, with id -1, have no alarm yet.
                        AlarmManagerBroadcastReceiver.cancelAlarm(mContext, _item);
                    }
                    _item.repeat = repeat;
                    if (_item.id == -1) {
                        // The id returned by the insert is kept on the item, so the alarm set
                        // below uses the stored id.
                        _item.id = mDatabaseHelper.insertReminder(_item);
                    } else {
                        mDatabaseHelper.updateReminder(_item);
                    }
                    // Inactive reminders are saved but not scheduled.
                    if (_item.active == 1) {
                        AlarmManagerBroadcastReceiver.setAlarm(mContext, _item);
                    }
                    // Reloads from the database so the list shows the stored rows, including a
                    // newly inserted one.
                    mAdapter.setData(mDatabaseHelper.getReminder());
                } catch (Exception exception) {
                    // Any failure during saving or scheduling is printed and the dialog still
                    // closes.
                    exception.printStackTrace();
                }
            }
        });
        mRepeatDialog.show();
    }

    private void initView(View view) {
        mReminderAdd = view.findViewById(R.id.img_add_reminder);
        mReminderRc = view.findViewById(R.id.rc_reminder);

        mReminderRc.setLayoutManager(new GridLayoutManager(mContext, 1));
        mAdapter = new ReminderAdapter();
        mReminderRc.setAdapter(mAdapter);

        DividerItemDecoration decoration = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
        // Draws the custom divider drawable between the vertical reminder rows.
        decoration.setDrawable(getResources().getDrawable(R.drawable.custom_divider));
        mReminderRc.addItemDecoration(decoration);
    }


    /**
     * Returns 0 or 1 for bit pos: for 123 and pos 2, 123 >> 2 is 30 and 30 & 1 is 0.
     */
    public int getBit(int inByte, int pos) {
        return (inByte >> pos) & 1;
    }

    /**
     * Keeps its own copy of the reminder rows, replaced as a whole by setData after each change.
     */
    class ReminderAdapter extends RecyclerView.Adapter<ReminderAdapter.ReminderVH> {
        List<ReminderItem> reminderItemList = new ArrayList<>();

        public void setData(List<ReminderItem> list) {
            this.reminderItemList.clear();
            this.reminderItemList.addAll(list);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ReminderVH onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.reminder_item, null);
            return new ReminderVH(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ReminderVH reminderVH, int i) {
            final ReminderItem item = reminderItemList.get(i);
            reminderVH.mTime.setText(item.time);
            // Drop the listener of a recycled holder so it does not fire for its previous item
            reminderVH.mActiveSw.setOnCheckedChangeListener(null);
            reminderVH.mActiveSw.setChecked(item.active == 1);
            StringBuilder stringBuilder = new StringBuilder();
            // Appends the label of each set bit in day order, each followed by ", ": mask 5 gives
            // the labels for days 0 and 2, and mask 0 gives empty text.
            for (int j = 0; j < 7; j++) {
                if (getBit(item.repeat, j) == 1) {
                    stringBuilder.append(weekSimple[j]).append(", ");
                }
            }
            reminderVH.mDayRepeat.setText(stringBuilder.toString());

            reminderVH.mRepeat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes this same item object, so OK in the dialog edits it in place and
                    // updates the stored row by its id.
                    initDialog(item);
                }
            });

            reminderVH.mActiveSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Toggling the switch schedules or cancels the alarm and saves the active
                    // flag, and keeps the item's own active field in step.
                    item.active = b ? 1 : 0;
                    if (b) {
                        AlarmManagerBroadcastReceiver.setAlarm(mContext, item);
                        mDatabaseHelper.updateActiveReminder(item.id, 1);
                    } else {
                        AlarmManagerBroadcastReceiver.cancelAlarm(mContext, item);
                        mDatabaseHelper.updateActiveReminder(item.id, 0);
                    }
                }
            });

            // Cancels the alarm first, then deletes the row by id and reloads the list from the
            // database.
            reminderVH.mDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlarmManagerBroadcastReceiver.cancelAlarm(mContext, item);
                    mDatabaseHelper.deleteReminder(item.id);
                    mAdapter.setData(mDatabaseHelper.getReminder());
                }
            });
        }

        @Override
        public int getItemCount() {
            return reminderItemList.size();
        }

        /**
         * Views of one reminder row: time, day labels, the repeat control that opens the day
         * dialog, the active switch and the delete button.
         */
        class ReminderVH extends RecyclerView.ViewHolder {
            TextView mTime;
            TextView mDayRepeat;
            TextView mRepeat;
            Switch mActiveSw;
            ImageView mDelete;

            ReminderVH(View view) {
                super(view);
                mTime = view.findViewById(R.id.txt_reminder_time);
                mDayRepeat = view.findViewById(R.id.txt_day_unit);
                mRepeat = view.findViewById(R.id.txt_repeat);
                mActiveSw = view.findViewById(R.id.sw_active);
                mDelete = view.findViewById(R.id.img_delete);
            }
        }
    }

}
