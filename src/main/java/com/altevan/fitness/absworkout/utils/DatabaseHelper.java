/*
 * Keeps one open SQLite database of user body data (date, weight, height), workout history and
 * reminders, and serves typed reads and writes on it. The database file is not built by code: on
 * construction the bundled asset of the same name is copied into the app's database path when the
 * file is missing or the version saved in default shared preferences differs from dbVersion, and
 * only then is it opened. newInstance hands out one shared instance, and close() clears it so the
 * next newInstance repeats the copy check and reopens. Every query method uses mDatabase, so the
 * constructor must have opened it first.
 */
package com.altevan.fitness.absworkout.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.altevan.fitness.absworkout.model.ReminderItem;
import com.altevan.fitness.absworkout.model.UserObject;
import com.altevan.fitness.absworkout.model.Workout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper {

    MyDB myDB;
    /**
     * Shared instance returned by newInstance; reset to null by close().
     */
    private static DatabaseHelper mainDb;

    private int dbVersion;
    private String dbName;
    private Context context;
    private String pkgName;
    private String folderPath;
    private String filePath;

    private SQLiteDatabase mDatabase;
    private SQLiteOpenHelper mOpenHelper;

    private DatabaseHelper(Context ctx, String name) {
        context = ctx;
        dbName = name;
        pkgName = context.getPackageName();
        // The copy goes where the open helper below opens the database.
        filePath = context.getDatabasePath(dbName).getPath();
        folderPath = context.getDatabasePath(dbName).getParent();
        // Compared in CopyDbFromAssset with the saved "db_version" preference and passed to the
        // open helper; raising it makes the next construction replace the local file with the
        // asset copy. It must be set before CopyDbFromAssset runs, because that method reads it.
        dbVersion = 6;

        // Runs before the open helper is built, so the helper opens the copied file rather than
        // creating an empty one.
        CopyDbFromAssset(context, dbName);
        // Both callbacks are empty, so tables and rows come only from the copied asset, and a
        // version change here never alters the schema.
        mOpenHelper = new SQLiteOpenHelper(context, dbName, null, dbVersion) {
            @Override
            public void onCreate(SQLiteDatabase sqLiteDatabase) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
            }
        };

        myDB = new MyDB(context);

        // Opened at construction so that mDatabase is ready for every query method.
        open();
    }

    // Replaces the local database with the bundled asset copy when it is missing or its stored version is outdated.
    private void CopyDbFromAssset(Context context, String name) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing preference counts as version 1, so an existing file is replaced on a first run
        // too. Example: saved 5 and dbVersion 6 deletes the file, then the copy below runs and
        // saves 6.
        if (CheckDB(name) && preferences.getInt("db_version", 1) != dbVersion) {
            File f = new File(filePath);
            // If the delete fails, CheckDB below still finds the file, so no copy is made and the
            // old version stays saved; the check repeats on the next construction.
            if (!f.delete())
                Toast.makeText(context, "Can't delete", Toast.LENGTH_SHORT).show();
        }
        if (!CheckDB(name)) {
            CopyDatabaseFromAsset();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("db_version", dbVersion);
            editor.apply();
        }
    }

    /**
     * While an instance exists, the ctx and name of later calls are ignored.
     */
    public static DatabaseHelper newInstance(Context ctx, String name){
        if (mainDb == null)
            mainDb = new DatabaseHelper(ctx, name);
        return mainDb;
    }

    private void open(){
        mDatabase = mOpenHelper.getWritableDatabase();
    }

    /**
     * Clearing mainDb lets the next newInstance build a fresh helper, rerunning the copy check and
     * reopening.
     */
    public void close(){

        if (mDatabase != null && mDatabase.isOpen())
            mDatabase.close();
        mOpenHelper.close();
        mainDb = null;
    }

    /**
     * Streams the asset to filePath in 1024-byte chunks, first creating the single parent folder
     * if absent. Any exception is only printed, and the caller goes on to save the version and
     * open the database.
     */
    private void CopyDatabaseFromAsset() {
        try {
            InputStream myInput = context.getAssets().open(dbName);
            File f = new File(folderPath);
            if (!f.exists())
                f.mkdir();
            OutputStream myOutput = new FileOutputStream(filePath);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
            myOutput.close();
            myInput.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean CheckDB(String dbname) {
        File dbfile = context.getDatabasePath(dbname);
        return dbfile.exists();
    }

    /**
     * Column values are found by name, so the asset's user_status table must have date, weight and
     * height columns. An empty table gives an empty list, and an exception ends the read with the
     * rows collected so far.
     */
    public List<UserObject> getAllUserData (){
        List<UserObject> list = new ArrayList<>();
        try {
            String query = "select * from user_status";
            Cursor cursor = mDatabase.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    UserObject object = new UserObject();
                    object.date = cursor.getInt(cursor.getColumnIndex("date"));
                    object.weight = cursor.getFloat(cursor.getColumnIndex("weight"));
                    object.height = cursor.getFloat(cursor.getColumnIndex("height"));

                    list.add(object);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Builds one ReminderItem per row in query order. An empty table or a read error gives the
     * list collected so far.
     */
    public List<ReminderItem> getReminder (){
        List<ReminderItem> result = new ArrayList<>();
        try {
            String query = "select * from reminder ";
            Cursor cursor = mDatabase.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    ReminderItem item = new ReminderItem();
                    item.id = cursor.getInt(cursor.getColumnIndex("id"));
                    item.time = cursor.getString(cursor.getColumnIndex("time"));
                    item.repeat = cursor.getInt(cursor.getColumnIndex("repeat"));
                    item.active = cursor.getInt(cursor.getColumnIndex("active"));
                    result.add(item);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void deleteReminder(int id) {
        // The id is joined into the WHERE text; if no row matches, nothing is deleted.
        mDatabase.delete("reminder", "id = " + id, null);
    }

    /**
     * The id column is not set, so the database assigns it; the returned row id is cast to int,
     * and SQLiteDatabase.insert gives -1 on failure.
     */
    public int insertReminder(ReminderItem item){
        ContentValues values = new ContentValues();
        values.put("time", item.time);
        values.put("active", item.active);
        values.put("repeat", item.repeat);
        return (int) mDatabase.insert("reminder", null, values);
    }

    public void updateReminder(ReminderItem item) {
        ContentValues values = new ContentValues();
        values.put("time", item.time);
        values.put("active", item.active);
        values.put("repeat", item.repeat);
        mDatabase.update("reminder", values, "id = " + item.id, null);
    }
    /**
     * Changes only the active column of the row with this id.
     */
    public void updateActiveReminder(int id, int active) {
        ContentValues values = new ContentValues();
        values.put("active", active);
        mDatabase.update("reminder", values, "id = " + id, null);
    }

    public List<Workout> getWorkoutHistory (){
        List<Workout> result = new ArrayList<>();
        try {
            String query = "select * from workout";
            Cursor cursor = mDatabase.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    Workout object = new Workout();
                    object.calories = cursor.getInt(cursor.getColumnIndex("calories"));
                    object.duration = cursor.getInt(cursor.getColumnIndex("duration"));
                    object.info = cursor.getString(cursor.getColumnIndex("info"));
                    object.date = cursor.getString(cursor.getColumnIndex("date"));
                    result.add(object);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // Keeps only one entry per date: the existing row for that date is replaced.
    public void addUserData(UserObject object){
        // Example: saving date 20 twice leaves one row for 20 holding the second weight and
        // height.
        mDatabase.delete("user_status", "date =" + object.date, null);

        ContentValues values = new ContentValues();
        values.put("date", object.date);
        values.put("weight", object.weight);
        values.put("height", object.height);
        mDatabase.insert("user_status", null, values);
    }


    /**
     * Appends a row every time; unlike addUserData, entries with the same date are not replaced.
     */
    public void addWorkoutHistory(Workout object){
        ContentValues values = new ContentValues();
        values.put("info", object.info);
        values.put("calories", object.calories);
        values.put("duration", object.duration);
        values.put("date", object.date);
        mDatabase.insert("workout", null, values);
    }

    /**
     * Removes every row while keeping the table, so later inserts still work.
     */
    public void deleteUserData() {
        mDatabase.execSQL("DELETE FROM user_status");
    }

    public void deleteAllWorkoutHistory() {
        mDatabase.execSQL("DELETE FROM workout");
    }

}
