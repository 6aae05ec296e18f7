package com.altevan.fitness.absworkout.model;

public class UserObject {

    public int date;
    public float height;
    public float weight;


    /**
     * convert weight to lbs
     * @return lbs
     */
    public float getLbs(){
        // 1 kg is about 2.20462 lb, so 70 gives about 154.3.
        return  2.20462f * weight;
    }


}
