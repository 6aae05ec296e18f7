/*
 * Holds one day's name and its list of WorkoutObject entries, parcelable for passing between
 * Android components, and totals the day's calories from that list.
 */
package com.altevan.fitness.absworkout.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DayPlanObject implements Parcelable {
    public String nameDay ="";
    public List<WorkoutObject> workoutObjectList = new ArrayList<>();

    public DayPlanObject(){}

    /**
     * Reads in writeToParcel's order, rebuilding the list through WorkoutObject.CREATOR.
     */
    private DayPlanObject(Parcel in) {
        nameDay = in.readString();
        workoutObjectList = in.createTypedArrayList(WorkoutObject.CREATOR);
    }

    /**
     * Sums exerciseObject.cal times exerciseTime over the list; e.g. entries (cal 3, time 20) and
     * (cal 5, time 10) give 60 + 50 = 110, an empty list gives 0, and every entry needs a non-null
     * exerciseObject.
     */
    public int toCalories() {
       int cal = 0;
       for (WorkoutObject object : workoutObjectList){
           cal += object.exerciseObject.cal * object.exerciseTime;
       }

       return cal;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nameDay);
        dest.writeTypedList(workoutObjectList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DayPlanObject> CREATOR = new Creator<DayPlanObject>() {
        @Override
        public DayPlanObject createFromParcel(Parcel in) {
            return new DayPlanObject(in);
        }

        @Override
        public DayPlanObject[] newArray(int size) {
            return new DayPlanObject[size];
        }
    };
}
