package com.kp.congressphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class mainPresImpl implements mainPres {

    private Context context;
    private mainView view;
    private static final String TAG = "mainPresImpl";

    public mainPresImpl(Context context, mainView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Writes the bitmap as a full-quality JPEG in the app's folder under DCIM, naming it by the
     * current time. It stores the path in MainActivity.filename, then hides progress and calls
     * startactivity. When writing fails it hides progress and shows a toast instead.
     */
    @Override
    public void SavePhoto(Bitmap bitmap) {

        view.showProgressDialog();

        FileOutputStream fos = null;
        File file;

        String path = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM) + "/" + context.getString(R.string.foldername) + "/";

        file = new File(path);
        // mkdir creates only the last folder, so DCIM must already exist.
        if (!file.exists()) {
            file.mkdir();
        }
        // The path already ends in "/", so the name gets a double slash, which file paths accept.
        MainActivity.filename = path + "/" + System.currentTimeMillis() + ".jpg";
        try {
            fos = new FileOutputStream(MainActivity.filename);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
            view.hideProgressDialog();
            Toast.makeText(context, "Image not saved", Toast.LENGTH_SHORT).show();
            return;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        view.hideProgressDialog();
        view.startactivity();
    }

    @Override
    public void AddPhoto(String path) {
    }
}
