/*
 * Shows the stored weight, height and BMI, and lets the user switch units or open an entry dialog.
 * Values come from MyDB and are drawn into the labels and the BMIView by updateColor, which is the
 * single refresh path. Each unit tap writes the choice to MyDB and then calls updateColor again. A
 * weight unit change also notifies the hosting activity through OnBMIInteractionListener. myDB is
 * only created in onViewCreated, so updateColor and the click handler depend on the view having
 * been created first.
 */
package com.altevan.fitness.absworkout.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altevan.fitness.absworkout.R;
import com.altevan.fitness.absworkout.ui.BMIView;
import com.altevan.fitness.absworkout.ui.DialogEnterWeight;
import com.altevan.fitness.absworkout.utils.MyDB;

public class BMIFragment extends Fragment implements View.OnClickListener{

    /**
     * Set in onAttach and cleared in onDetach, so it is null whenever the fragment is not
     * attached.
     */
    private OnBMIInteractionListener mListener;

    BMIView bmiView;
    TextView edtHeight, edtWeight, mCm, mInc, mKg, mLbs, mFt, mBmiStatus, mBmiCal;
    /**
     * Created in onViewCreated rather than the constructor, because the fragment has no Context
     * before it is attached.
     */
    MyDB myDB;

    DialogEnterWeight mDialogEnterWeight;



    public BMIFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {






        View view = inflater.inflate(R.layout.fragment_bmi, container, false);
        // Finds the views and wires the click listeners before the view is returned, so
        // onViewCreated can use every field.
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        myDB = new MyDB(getContext());


        // First draw of the stored values; this must run after myDB is assigned on the line above.
        updateColor();
    }

    @SuppressLint("DefaultLocale")
    public  void updateColor(){
        // The selected weight unit gets the workout colour and the other gets gray.
        if(myDB.isKg()){
            //kg khung mau
            mKg.setBackgroundResource(R.color.colorWorkout);
            mLbs.setBackgroundResource(R.color.Gray);
        }else {
            //lbs khung mau
            mKg.setBackgroundResource(R.color.Gray);
            mLbs.setBackgroundResource(R.color.colorWorkout);

        }

        // height unit: 0 = cm, 1 = ft, 2 = inch
        switch (myDB.uHeight()){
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



        // Rounds to one decimal, so a stored weight of 72.46 with unit kg shows as "72.5 kg".
        String weightinit = String.format("%.1f %s", myDB.getCurrentWeight(), myDB.getWeightUnit());
        SpannableString content = new SpannableString(weightinit);
        // The underline covers the whole text, marking the value as tappable; tapping it opens the
        // entry dialog.
        content.setSpan(new UnderlineSpan(), 0, weightinit.length(), 0);
        edtWeight.setText(content);


        String heightinit = String.format("%.1f %s", myDB.getCurrentHeight(), myDB.getHeightUnit());
          SpannableString content1 = new SpannableString(heightinit);
          content1.setSpan(new UnderlineSpan(), 0, heightinit.length(), 0);
          edtHeight.setText(content1);




        // Gender is always 0 here.
        bmiView.setGender(0);


        bmiView.setWeight(myDB.getCurrentWeightKG());
        // BMIView takes height in metres, so 175 cm becomes 1.75; weight is always passed in kg,
        // whatever unit is displayed.
        bmiView.setHeight(myDB.getCurrentHeightCm() / 100.0f);


        // Both texts are read back from bmiView, so they must come after the weight and height are
        // set.
        mBmiStatus.setText(bmiView.getBodyDescription());
        mBmiCal.setText(String.format("BMI: %.1f (Kg/m2)", bmiView.getBmiValue()));
    }

    private void initView(View view) {
        mCm = view.findViewById(R.id.txt_cm);
        mInc = view.findViewById(R.id.txt_inc);
        mKg = view.findViewById(R.id.txt_kg);

        mLbs = view.findViewById(R.id.txt_lbs);
        edtHeight = view.findViewById(R.id.edt_height);
        edtWeight = view.findViewById(R.id.edt_weight);
        bmiView = view.findViewById(R.id.bmiView);
        mBmiStatus = view.findViewById(R.id.txt_status_bmi);
        mBmiCal = view.findViewById(R.id.txt_bmi_cal);

        mFt = view.findViewById(R.id.txt_ft);

        mFt.setOnClickListener(this);
        mInc.setOnClickListener(this);
        mCm.setOnClickListener(this);

        mLbs.setOnClickListener(this);
        mKg.setOnClickListener(this);

        edtHeight.setOnClickListener(this);
        edtWeight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
           case R.id.txt_ft:{
                myDB.changeHeightUnit(1);
                updateColor();

                break;
            }case R.id.txt_inc:
                myDB.changeHeightUnit(2);
                updateColor();



                break;

            case R.id.txt_cm:
                myDB.changeHeightUnit(0);
                updateColor();



                break;

            // Height and weight taps open the same dialog under the same tag.
            case R.id.edt_height:
                mDialogEnterWeight = new DialogEnterWeight();
                mDialogEnterWeight.show(getActivity().getSupportFragmentManager(),"enter_weight");

                break;

            case R.id.edt_weight:
                mDialogEnterWeight = new DialogEnterWeight();
                mDialogEnterWeight.show(getActivity().getSupportFragmentManager(),"enter_weight");


                break;
            case R.id.txt_lbs:
                myDB.changeKgUnit(false);
                // Only weight unit changes notify the host, and it is notified before this
                // fragment redraws.
                onChangeWeight();
                updateColor();
                break;
            case R.id.txt_kg:
                myDB.changeKgUnit(true);
                onChangeWeight();
                updateColor();
                break;
        }
    }


     @Override
     public void onAttach(Context context) {
         super.onAttach(context);
         // The host activity must implement OnBMIInteractionListener, otherwise attaching fails at
         // once with a RuntimeException.
         if (context instanceof OnBMIInteractionListener) {
             mListener = (OnBMIInteractionListener) context;
         } else {
             throw new RuntimeException(context.toString()
                     + " must implement OnFragmentInteractionListener");
         }
     }

    /**
     * Does nothing while detached, because mListener is null then.
     */
    void onChangeWeight() {
        if (mListener != null) {
            mListener.onChangedWeight();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }



    public interface OnBMIInteractionListener {
        void onChangedWeight();
    }
}
