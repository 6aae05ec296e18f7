/*
 * Shows a dialog where the user enters weight and height in chosen units, checks them against
 * fixed metric ranges and saves them. onViewCreated opens the workout.db helper and calls
 * updateColor, which creates the MyDB instance, highlights the selected units and fills both
 * fields; every later click relies on that MyDB instance. Tapping a unit label changes the stored
 * unit and redraws the dialog. Tapping enter validates both values, stores them in MyDB, refreshes
 * the BMI fragment, appends a dated record to the database and notifies the host activity.
 */
package com.altevan.fitness.absworkout.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.altevan.fitness.absworkout.R;
import com.altevan.fitness.absworkout.fragment.BMIFragment;
import com.altevan.fitness.absworkout.model.UserObject;
import com.altevan.fitness.absworkout.utils.DatabaseHelper;
import com.altevan.fitness.absworkout.utils.MyDB;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class DialogEnterWeight extends DialogFragment implements View.OnClickListener {
    EditText edtHeight, edtWeight;
    Button mEnterBtn, mCancelBtn;

    private OnEnterWeightInteractionListener mListener;
    MyDB myDB;
    TextView mCm, mInc, mKg, mLbs, mFt;
    DatabaseHelper mDatabaseHelper;

    /**
     * Implemented by the hosting activity; onAttach rejects any context that does not implement
     * it.
     */
    public interface OnEnterWeightInteractionListener {
        void onChangedWeight();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_enter_weight, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mDatabaseHelper = DatabaseHelper.newInstance(getContext(), "workout.db");
        updateColor();
    }

    @SuppressLint("DefaultLocale")
    public void updateColor() {
        // myDB is created here, so updateColor must run, as it does from onViewCreated, before
        // onClick or the check methods use it.
        myDB = new MyDB(getContext());
        if (myDB.isKg()) {
            mKg.setBackgroundResource(R.color.colorWorkout);
            mLbs.setBackgroundResource(R.color.Gray);
        } else {
            mKg.setBackgroundResource(R.color.Gray);
            mLbs.setBackgroundResource(R.color.colorWorkout);
        }
        // Height unit codes are 0 for centimetres, 1 for feet and 2 for inches, matching the
        // factors in checkValueHeight; any other code leaves the three labels' backgrounds
        // unchanged.
        switch (myDB.uHeight()) {
            case 0:
                mCm.setBackgroundResource(R.color.colorWorkout);
                mInc.setBackgroundResource(R.color.Gray);
                mFt.setBackgroundResource(R.color.Gray);
                break;
            case 1:
                mCm.setBackgroundResource(R.color.Gray);
                mInc.setBackgroundResource(R.color.Gray);
                mFt.setBackgroundResource(R.color.colorWorkout);
                break;
            case 2:
                mCm.setBackgroundResource(R.color.Gray);
                mInc.setBackgroundResource(R.color.colorWorkout);
                mFt.setBackgroundResource(R.color.Gray);
                break;
        }
        // %.1f follows the default locale, so where the decimal separator is a comma 70.0 formats
        // as "70,0"; replacing the comma gives "70.0", which Float.valueOf can parse when the form
        // is submitted.
        String format = String.format("%.1f", myDB.getCurrentWeight());
        edtWeight.setText(format.replace(",", "."));
        format = String.format("%.1f", myDB.getCurrentHeight());
        edtHeight.setText(format.replace(",", "."));
    }

    private void initView(View view) {
        mCm = view.findViewById(R.id.txt_cm);
        mInc = view.findViewById(R.id.txt_inc);
        mKg = view.findViewById(R.id.txt_kg);
        mLbs = view.findViewById(R.id.txt_lbs);
        edtHeight = view.findViewById(R.id.edt_height);
        edtWeight = view.findViewById(R.id.edt_weight);
        mEnterBtn = view.findViewById(R.id.btn_enter_weight);
        mCancelBtn = view.findViewById(R.id.btn_cancel_weight);
        mFt = view.findViewById(R.id.txt_ft);
        mFt.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        mEnterBtn.setOnClickListener(this);
        mInc.setOnClickListener(this);
        mCm.setOnClickListener(this);
        mLbs.setOnClickListener(this);
        mKg.setOnClickListener(this);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails at attach time with a RuntimeException
        // rather than later when saving.
        if (context instanceof OnEnterWeightInteractionListener) {
            mListener = (OnEnterWeightInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    void onChangeWeight() {
        if (mListener != null) {
            mListener.onChangedWeight();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener stops onChangeWeight from calling an activity that is no longer
        // attached.
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel_weight:
                dismiss();
                break;
            case R.id.btn_enter_weight:
                // Weight is checked before height, so when both are invalid only the weight
                // message shows.
                if (!checkValueWeight()) {
                    Toast.makeText(getContext(), "Invalid weight", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!checkValueHeight()) {
                    Toast.makeText(getContext(), "Invalid height", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Values are stored as typed, in the currently selected units; the record built
                // below takes kilogram and centimetre values from MyDB instead.
                myDB.setCurrentWeight(Float.valueOf(edtWeight.getText().toString()));
                myDB.setCurrentHeight(Float.valueOf(edtHeight.getText().toString()));
                ((BMIFragment) getActivity().getSupportFragmentManager().findFragmentByTag("BMI_FRAGMENT")).updateColor();
                UserObject user = new UserObject();
                // The date is whole days since the Unix epoch in UTC, truncated; for example
                // 1,000,000,000,000 ms gives day 11574.
                user.date = (int) TimeUnit.MILLISECONDS.toDays(Calendar.getInstance().getTimeInMillis());
                user.weight = myDB.getCurrentWeightKG();
                user.height = myDB.getCurrentHeightCm();
                mDatabaseHelper.addUserData(user);
                // The host is notified only after the database write, so it can read the new
                // record.
                onChangeWeight();
                dismiss();
                break;
            case R.id.txt_cm:
                // Every unit switch rewrites both fields from stored values through updateColor,
                // so anything typed but not yet saved is lost.
                myDB.changeHeightUnit(0);
                updateColor();
                break;
            case R.id.txt_inc:
                myDB.changeHeightUnit(2);
                updateColor();
                break;
            case R.id.txt_lbs:
                myDB.changeKgUnit(false);
                updateColor();
                break;
            case R.id.txt_kg:
                myDB.changeKgUnit(true);
                updateColor();
                break;
            case R.id.txt_ft:
                myDB.changeHeightUnit(1);
                updateColor();
                break;
        }
    }

    /**
     * Returns false for empty or unparseable text. Pounds are converted by 0.453592 before the
     * inclusive 15 to 500 kg check, so 200 lbs becomes about 90.7 kg and passes, while 20 lbs
     * becomes about 9.1 kg and fails.
     */
    boolean checkValueWeight() {
        try {
            if (edtWeight.getText().toString().isEmpty())
                return false;
            float value = Float.valueOf(edtWeight.getText().toString());
            if (!myDB.isKg()) {
                value *= 0.453592;
            }

            if (value < 15 || value > 500)
                return false;
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }

    /**
     * Feet are multiplied by 30.48 and inches by 2.54; any other unit code is taken as
     * centimetres. The result must lie in 80 to 250 cm inclusive: 5.9 ft gives about 179.8 cm and
     * passes, and 30 in gives 76.2 cm and fails. Feet are decimal, so 5.9 means 5.9 ft, not 5 ft 9
     * in.
     */
    boolean checkValueHeight() {
        try {
            if (edtHeight.getText().toString().isEmpty())
                return false;
            float value = Float.valueOf(edtHeight.getText().toString());
            if (myDB.uHeight() == 1) {
                value *= 30.48;
            } else if (myDB.uHeight() == 2) {
                value *= 2.54;
            }

            if (value < 80 || value > 250)
                return false;
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment is not shown as a dialog, and the window setup is
        // then skipped.
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // The window takes full width and wrapped height, with a transparent background so
            // only the layout's own background is drawn.
            dialog.getWindow().setLayout(width, height);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
