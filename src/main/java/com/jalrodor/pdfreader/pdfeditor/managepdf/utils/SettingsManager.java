/*
 * Keeps a few counters and first-time flags in one private SharedPreferences file. Each method
 * loads the file again from the context it is given into the shared static field before reading or
 * writing, so no earlier setup call is needed.
 */
package com.jalrodor.pdfreader.pdfeditor.managepdf.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsManager {

    private static SharedPreferences mPreferences;
    private static final String sharedPrefFile = "sharedPrefFile";
    private static final String NUMBER_OF_OPEN_SETTING = "NUMBER_OF_OPEN_SETTING";
    private static final String NUMBER_OF_OPEN_BOOKMARK = "NUMBER_OF_OPEN_BOOKMARK";
    private static final String FIRST_TIME_LAUNCH_APP_KEY = "first_time_launch_key";

    private static final String FIRST_TIME_LOAD_FILE_KEY = "FIRST_TIME_LOAD_FILE_KEY";


    public static void setNumberOfOpenSetting(Context context){
        mPreferences = context.getSharedPreferences(sharedPrefFile, Context.MODE_PRIVATE);
        int numberOfOpenSetting = mPreferences.getInt(NUMBER_OF_OPEN_SETTING, 0);
        // Counts wrap from 1000 back to 1: a stored 999 becomes 1000, and a stored 1000 becomes 1.
        // The stored value is 0 only before the first call.
        if (numberOfOpenSetting == 1000){
            numberOfOpenSetting = 0;
        }
        final SharedPreferences.Editor mEditor = mPreferences.edit();
        mEditor.putInt(NUMBER_OF_OPEN_SETTING, numberOfOpenSetting + 1);
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // get right after sees the new count.
        mEditor.apply();
    }

    public static int getNumberOfOpenSetting(Context context){
        mPreferences = context.getSharedPreferences(sharedPrefFile,Context.MODE_PRIVATE);
        return mPreferences.getInt(NUMBER_OF_OPEN_SETTING, 0);
    }


    public static void setNumberOfOpenBookmark(Context context){
        mPreferences = context.getSharedPreferences(sharedPrefFile, Context.MODE_PRIVATE);
        int numberOfOpenBookmark = mPreferences.getInt(NUMBER_OF_OPEN_BOOKMARK, 0);
        // Wraps the same way as the settings counter: 1000 is followed by 1.
        if (numberOfOpenBookmark == 1000){
            numberOfOpenBookmark = 0;
        }
        final SharedPreferences.Editor mEditor = mPreferences.edit();
        mEditor.putInt(NUMBER_OF_OPEN_BOOKMARK, numberOfOpenBookmark + 1);
        mEditor.apply();
    }

    public static int getNumberOfOpenBookmark(Context context){
        mPreferences = context.getSharedPreferences(sharedPrefFile,Context.MODE_PRIVATE);
        return mPreferences.getInt(NUMBER_OF_OPEN_BOOKMARK, 0);
    }


    // It has two value: first time and other times
    public static void setFirstTimeLaunchApp(Context context, boolean is_first_time_open_app) {
        // Overwrites the flag with whatever is passed; passing true makes isFirstTimeLaunchApp
        // report a first launch again.
        mPreferences = context.getSharedPreferences(sharedPrefFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mPreferences.edit();
        mEditor.putBoolean(FIRST_TIME_LAUNCH_APP_KEY, is_first_time_open_app);
        mEditor.apply();
    }

    // Whether the app is launched for the first time
    public static boolean isFirstTimeLaunchApp(Context context) {
        mPreferences = context.getSharedPreferences(sharedPrefFile, Context.MODE_PRIVATE);
        // Defaults to true, so a device that never stored the flag counts as a first launch.
        return mPreferences.getBoolean(FIRST_TIME_LAUNCH_APP_KEY, true);
    }


    // It has two value: first time and other times
    public static void setFirstTimeLoadFiles(Context context, boolean is_first_time_load_files) {
        mPreferences = context.getSharedPreferences(sharedPrefFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mPreferences.edit();
        mEditor.putBoolean(FIRST_TIME_LOAD_FILE_KEY, is_first_time_load_files);
        mEditor.apply();
    }

    public static boolean isFirstTimeLoadFiles(Context context) {
        mPreferences = context.getSharedPreferences(sharedPrefFile, Context.MODE_PRIVATE);
        // Also true until setFirstTimeLoadFiles stores false.
        return mPreferences.getBoolean(FIRST_TIME_LOAD_FILE_KEY, true);
    }


}
