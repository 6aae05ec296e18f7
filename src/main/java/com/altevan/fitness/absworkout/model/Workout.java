/*
 * Flattens a HistoryWorkoutObject into calories, duration as (end - start) / 1000, start as a
 * decimal string, and the whole object as Gson JSON in info.
 */
package com.altevan.fitness.absworkout.model;

import com.google.gson.Gson;

public class Workout {
    HistoryWorkoutObject historyWorkoutObject;
    public int calories;
    public int duration;
    public String date;
    public String info;

    public Workout(){}

    public Workout(HistoryWorkoutObject object) {
        historyWorkoutObject = object;

        calories = object.calories;
        info = new Gson().toJson(historyWorkoutObject);
        duration = (int) ((object.end - object.start)/1000);
        date = String.valueOf(object.start);
    }


    /**
     * Parses info into a new object on each call, so changes to the result never alter info.
     */
    public HistoryWorkoutObject getHistoryWorkoutObject() {
       return new Gson().fromJson(info,HistoryWorkoutObject.class);
    }
}
