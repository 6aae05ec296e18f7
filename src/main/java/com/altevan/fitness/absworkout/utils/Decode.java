package com.altevan.fitness.absworkout.utils;

/**
 * Stand-in for the decoder of the app's hidden exercise assets (plan/all_exercise.json and
 * plan/map_exercise.json), whose key is a placeholder: it decodes nothing and gives empty text for
 * any input, so JsonHelper's own catch blocks take the failure. Those assets are not shipped.
 */
public class Decode {

    public Decode(String key, String add) {
    }

    /**
     * Empty text for any input, so a caller's parsing fails inside its own catch blocks.
     */
    public String decrypt(String text) {
        return "";
    }
}
