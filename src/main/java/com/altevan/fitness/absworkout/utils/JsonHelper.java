/*
 * Loads the app's bundled JSON assets and turns them into model objects: categories, voice lines
 * for the text-to-speech language, exercises, and day plans. Exercise data and the exercise map
 * are stored encrypted and pass through mDecode.decrypt before parsing. A day plan refers to
 * exercises by actionId; getDayPlan and getAllDayPlan pair each id in the map entry named by the
 * plan file's prefix with the exercise at the same position in the exercise list, then resolve
 * each plan step through that table. Parse errors are printed and the methods return whatever they
 * had built.
 */
package com.altevan.fitness.absworkout.utils;

import android.content.Context;
import android.util.SparseArray;

import com.altevan.fitness.absworkout.model.CategoryObject;
import com.altevan.fitness.absworkout.model.DayPlanObject;
import com.altevan.fitness.absworkout.model.ExerciseObject;
import com.altevan.fitness.absworkout.model.WorkoutObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {

    Context mContext;
    MyDB myDB;
    /**
     * Shared instance from newInstance; the arguments of later calls are ignored once it is set.
     */
    public static JsonHelper mHelper;
    Decode mDecode;

    /**
     * Leaves mDecode null, so instances built here can't use getAllExercise, getHashCode or the
     * day-plan methods that call them.
     */
    public JsonHelper(Context ctx) {
        mContext = ctx;
        myDB = new MyDB(ctx);
    }

    public JsonHelper(Context ctx, String miAdd) {
        mContext = ctx;
        myDB = new MyDB(ctx);
        mDecode = new Decode("PLACEHOLDER_KEY_", miAdd);
    }

    public static JsonHelper newInstance(Context ctx, String miAdd) {
        if (mHelper == null)
            mHelper = new JsonHelper(ctx, miAdd);
        return mHelper;
    }

    /**
     * Sizes the buffer from available() and reads once, then decodes it as UTF-8. On IOException
     * it returns null instead of text.
     */
    private String loadJSONFromAsset(String file) {
        String json = null;
        try {
            InputStream is = mContext.getAssets().open(file);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    public List<String> getListVoice() {
        List<String> result = new ArrayList<>();
        final String file = "plan/v_en.json";

        // Only the first two characters are used as the language key, e.g. "de-DE" becomes "de".
        String ttScode = myDB.getTTScode();
        if (!ttScode.isEmpty())
            ttScode = ttScode.substring(0, 2);

        try {
            JSONObject obj = new JSONObject(loadJSONFromAsset(file));

            // Falls back to English when no entry exists for the selected language
            JSONArray array;
            // An empty code also selects English.
            if (!obj.has(ttScode) || ttScode.isEmpty())
                array = obj.getJSONArray("en");
            else
                array = obj.getJSONArray(ttScode);

            for (int i = 0; i < array.length(); i++) {
                result.add(array.getString(i));
            }

        } catch (JSONException j) {
            j.printStackTrace();
        }

        return result;
    }

    /**
     * The text before the first '_' names the map entry, e.g. "beginner_day1.json" uses
     * "beginner". The name must contain '_', or substring receives -1 and throws. Both encrypted
     * assets are read and decrypted again on every call.
     */
    public DayPlanObject getDayPlan(String file) {
        final String path = "plan/";
        int index = file.indexOf('_');
        String nameMap = file.substring(0, index);

        DayPlanObject result = new DayPlanObject();
        List<ExerciseObject> exerciseObjectList = getAllExercise();
        List<Integer> listHash = getHashCode(nameMap);
        SparseArray<ExerciseObject> hashMap = new SparseArray<>();
        // Pairs by position: map [101, 205] with exercises [A, B] gives 101→A and 205→B. The map
        // entry needs at least as many ids as there are exercises, or listHash.get throws.
        for (int i = 0; i < exerciseObjectList.size(); i++) {
            hashMap.put(listHash.get(i), exerciseObjectList.get(i));
        }
        try {
            JSONObject obj = new JSONObject(loadJSONFromAsset(path + file));
            result.nameDay = obj.getString("name");

            JSONArray exercisesArray = obj.getJSONArray("exercises");

            for (int i = 0; i < exercisesArray.length(); i++) {
                JSONObject exerciseObject = exercisesArray.getJSONObject(i);
                Integer exerciseId = exerciseObject.getInt("actionId");
                int time = exerciseObject.getInt("time");

                // An actionId missing from the table makes hashMap.get return null, and that null
                // becomes the step's exercise.
                WorkoutObject workoutObject = new WorkoutObject(time, hashMap.get(exerciseId));
                result.workoutObjectList.add(workoutObject);
            }

        } catch (JSONException j) {
            j.printStackTrace();
        }

        return result;
    }

    /**
     * Same lookup as getDayPlan, but the asset is a JSON array with one object per day, and each
     * becomes a DayPlanObject in file order.
     */
    public List<DayPlanObject> getAllDayPlan(String file) {
        int index = file.indexOf('_');
        String nameMap = file.substring(0, index);
        final String path = "plan/";

        List<DayPlanObject> result = new ArrayList<>();
        List<ExerciseObject> exerciseObjectList = getAllExercise();
        List<Integer> listHash = getHashCode(nameMap);
        SparseArray<ExerciseObject> hashMap = new SparseArray<>();
        for (int i = 0; i < exerciseObjectList.size(); i++) {
            hashMap.put(listHash.get(i), exerciseObjectList.get(i));
        }
        try {
            JSONArray array = new JSONArray(loadJSONFromAsset(path + file));

            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                DayPlanObject objResult = new DayPlanObject();

                objResult.nameDay = obj.getString("name");
                JSONArray exercisesArray = obj.getJSONArray("exercises");

                for (int j = 0; j < exercisesArray.length(); j++) {
                    JSONObject exerciseObject = exercisesArray.getJSONObject(j);
                    Integer exerciseId = exerciseObject.getInt("actionId");
                    int time = exerciseObject.getInt("time");

                    WorkoutObject workoutObject = new WorkoutObject(time, hashMap.get(exerciseId));
                    objResult.workoutObjectList.add(workoutObject);
                }
                result.add(objResult);
            }

        } catch (JSONException j) {
            j.printStackTrace();
        }

        return result;
    }

    /**
     * This asset is read as plain JSON with no decryption. A missing key in any entry throws
     * JSONException, which ends the loop with the categories parsed so far.
     */
    public List<CategoryObject> getAllCategory() {
        List<CategoryObject> result = new ArrayList<>();
        final String file = "all_category.json";
        try {
            JSONArray array = new JSONArray(loadJSONFromAsset(file));

            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);

                CategoryObject categoryObject = new CategoryObject();
                categoryObject.id = object.getInt("id");
                categoryObject.level = object.getInt("level");
                categoryObject.type = object.getInt("type");
                categoryObject.name = object.getString("name");
                categoryObject.plan = object.getString("plan");
                categoryObject.image = object.getString("image");
                categoryObject.total = object.getInt("total");

                result.add(categoryObject);
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }

        return result;
    }

    /**
     * The list order matters: getDayPlan and getAllDayPlan match the i-th exercise to the i-th id
     * of a map entry.
     */
    public List<ExerciseObject> getAllExercise() {
        List<ExerciseObject> result = new ArrayList<>();
        final String file = "plan/all_exercise.json";
        try {
            // The exercise asset is stored encrypted
            String json = loadJSONFromAsset(file);
            String newJson = mDecode.decrypt(json);
            JSONObject object = new JSONObject(newJson);

            JSONArray array = object.getJSONArray("data");

            for (int i = 0; i < array.length(); i++) {

                JSONObject exerciseObject = array.getJSONObject(i);

                ExerciseObject exercise = new ExerciseObject();
                exercise.name = exerciseObject.getString("name");
                exercise.video = exerciseObject.getString("video");
                exercise.unit = exerciseObject.getString("unit");
                exercise.time = exerciseObject.getInt("time");
                exercise.cal = exerciseObject.getInt("cal");

                JSONArray arrayDes = exerciseObject.getJSONArray("descriptions");
                for (int j = 0; j < arrayDes.length(); j++) {
                    String description = arrayDes.getString(j);
                    exercise.descriptions.add(description);
                }

                result.add(exercise);

            }
        } catch (JSONException je) {
            je.printStackTrace();
        }

        return result;
    }

    /**
     * Returns the ids listed under nameMap in file order. A missing key gives an empty list, and
     * the day-plan builders then fail on the first exercise that has no id to pair with.
     */
    public List<Integer> getHashCode(String nameMap) {
        List<Integer> result = new ArrayList<>();

        final String file = "plan/map_exercise.json";
        try {
            String json = loadJSONFromAsset(file);
            String newJson = mDecode.decrypt(json);
            JSONObject object = new JSONObject(newJson);

            JSONArray mapArray = object.getJSONArray(nameMap);
            for (int i = 0; i < mapArray.length(); i++) {
                Integer hashCode = mapArray.getInt(i);
                result.add(hashCode);
            }

        } catch (JSONException j) {
            j.printStackTrace();
        }
        return result;
    }

}
