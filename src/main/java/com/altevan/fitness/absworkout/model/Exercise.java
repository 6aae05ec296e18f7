/*
 * Parcelable record of three long values, pause, start and end, kept as one entry in a
 * HistoryWorkoutObject's exercise list.
 */
package com.altevan.fitness.absworkout.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Exercise implements Parcelable {
    public long pause;
    public long start;
    public long end;

    public Exercise(){}

    /**
     * Takes its arguments in the order start, end, pause, which differs from the field and parcel
     * order.
     */
    public Exercise(long start,long end, long pause){
        this.pause = pause;
        this.start = start;
        this.end = end;
    }

    /**
     * Reads pause, start, end, the same order writeToParcel writes them; both must change
     * together.
     */
    protected Exercise(Parcel in) {
        pause = in.readLong();
        start = in.readLong();
        end = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(pause);
        parcel.writeLong(start);
        parcel.writeLong(end);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Exercise> CREATOR = new Creator<Exercise>() {
        @Override
        public Exercise createFromParcel(Parcel in) {
            return new Exercise(in);
        }

        @Override
        public Exercise[] newArray(int size) {
            return new Exercise[size];
        }
    };
}
