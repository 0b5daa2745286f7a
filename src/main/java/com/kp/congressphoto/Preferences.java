/*
 * Wraps the private "Congress" shared preferences to store and read a single file name under the
 * "setFile" key. Every write is committed at once.
 */
package com.kp.congressphoto;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {

    private static final String PREF_NAME = "Congress";
    public static final String SetFile = "setFile";

    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    public Preferences(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    public void ClearPreference() {
        editor.clear();
        editor.commit();
    }



    public String getFileName() {
        // Returns an empty string when no name has been stored, or after ClearPreference.
        return pref.getString(SetFile, "");
    }

    public void setFileName(String type) {
        editor.putString(SetFile, type);
        editor.commit();
    }
}
