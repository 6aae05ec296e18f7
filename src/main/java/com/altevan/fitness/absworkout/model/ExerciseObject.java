/*
 * Parcelable description of one exercise: video, unit and name strings, a time, a calorie value
 * and a list of description lines. DayPlanObject multiplies cal by a WorkoutObject's exerciseTime
 * to total a day's calories.
 */
package com.altevan.fitness.absworkout.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ExerciseObject implements Parcelable {
    public String video ;
    public String unit;
    public String name;
    public int time;

    public List<String> descriptions = new ArrayList<>();

    /**
     * Multiplied by exerciseTime in DayPlanObject.toCalories, so it acts as calories per unit of
     * that time.
     */
    public int cal ;



    /**
     * Reads in writeToParcel's order, where descriptions come last even though declared before
     * cal; both methods must change together.
     */
    private ExerciseObject(Parcel in) {
        video = in.readString();
        unit = in.readString();
        name = in.readString();
        time = in.readInt();
        cal = in.readInt();
        descriptions = in.createStringArrayList();
    }

    public ExerciseObject() {}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(video);
        dest.writeString(unit);
        dest.writeString(name);
        dest.writeInt(time);
        dest.writeInt(cal);
        dest.writeStringList(descriptions);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ExerciseObject> CREATOR = new Creator<ExerciseObject>() {
        @Override
        public ExerciseObject createFromParcel(Parcel in) {
            return new ExerciseObject(in);
        }

        @Override
        public ExerciseObject[] newArray(int size) {
            return new ExerciseObject[size];
        }
    };
}
