/*
 * Stores a workout's type, plan, day, start and end times, calories and its Exercise entries,
 * parcelable so it can move between components; Workout also turns it into JSON for storage.
 */
package com.altevan.fitness.absworkout.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class HistoryWorkoutObject implements Parcelable {
    /**
     * A new object starts with type 1 and every other number 0, so getTotalTime returns 0 until
     * start and end are set.
     */
    public int type = 1;
    public int plan = 0;
    public long start = 0;
    public long end = 0;
    public int calories = 0;
    public int day = 0;
    public List<Exercise> exercises = new ArrayList<>();

    public HistoryWorkoutObject(){}

    protected HistoryWorkoutObject(Parcel in) {
        type = in.readInt();
        plan = in.readInt();
        start = in.readLong();
        end = in.readLong();
        calories = in.readInt();
        day = in.readInt();
        // Last in the parcel order; the list is rebuilt through Exercise.CREATOR.
        exercises = in.createTypedArrayList(Exercise.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(plan);
        dest.writeLong(start);
        dest.writeLong(end);
        dest.writeInt(calories);
        dest.writeInt(day);
        dest.writeTypedList(exercises);
    }

    /**
     * Treats end minus start as milliseconds and returns whole seconds, truncated by integer
     * division; e.g. start 1000 and end 126500 give 125500 / 1000 = 125.
     */
    public int getTotalTime() {
        long total = end - start;
        return (int) (total /1000);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HistoryWorkoutObject> CREATOR = new Creator<HistoryWorkoutObject>() {
        @Override
        public HistoryWorkoutObject createFromParcel(Parcel in) {
            return new HistoryWorkoutObject(in);
        }

        @Override
        public HistoryWorkoutObject[] newArray(int size) {
            return new HistoryWorkoutObject[size];
        }
    };
}
