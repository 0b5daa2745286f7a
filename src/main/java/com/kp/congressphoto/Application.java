package com.kp.congressphoto;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The app's Application: opens the preferences and puts the fonts shipped in assets/fonts where
 * the text editors list them.
 */
public class Application extends android.app.Application {
    public static Preferences preferences;

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = new Preferences(getApplicationContext());
        copyFonts();
    }

    /**
     * Copies each font that is not there yet into "/data/data/" + package + "/fonts".
     */
    private void copyFonts() {
        File dir = new File("/data/data/" + getPackageName() + "/fonts");
        dir.mkdirs();
        try {
            for (String name : getAssets().list("fonts")) {
                File file = new File(dir, name);
                if (!file.exists()) {
                    InputStream in = getAssets().open("fonts/" + name);
                    FileOutputStream out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                    out.close();
                    in.close();
                }
            }
        } catch (IOException e) {
            Log.e("Application", "copyFonts: " + e.getMessage());
        }
    }
}
