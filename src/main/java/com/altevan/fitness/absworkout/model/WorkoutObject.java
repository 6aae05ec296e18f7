/*
 * Pairs an ExerciseObject with an exerciseTime value, parcelable so a day plan's entries can be
 * passed between components; DayPlanObject multiplies the two to get calories.
 */
package com.altevan.fitness.absworkout.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WorkoutObject implements Parcelable {

    public int exerciseTime;
    public ExerciseObject exerciseObject;

    public WorkoutObject(){}

    public WorkoutObject(int exerciseTime, ExerciseObject exerciseObject){
        this.exerciseTime = exerciseTime;
        this.exerciseObject = exerciseObject;
    }

    private WorkoutObject(Parcel in) {
        exerciseTime = in.readInt();
        // writeParcelable stores the class name ahead of the data, so reading needs a class loader
        // that can find ExerciseObject; a null object is written as null and read back as null.
        exerciseObject = in.readParcelable(ExerciseObject.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(exerciseTime);
        dest.writeParcelable(exerciseObject, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WorkoutObject> CREATOR = new Creator<WorkoutObject>() {
        @Override
        public WorkoutObject createFromParcel(Parcel in) {
            return new WorkoutObject(in);
        }

        @Override
        public WorkoutObject[] newArray(int size) {
            return new WorkoutObject[size];
        }
    };
}
