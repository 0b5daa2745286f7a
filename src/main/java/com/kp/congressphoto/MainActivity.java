package com.kp.congressphoto;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

/**
 * Asks for a picture, has the presenter save it into the app's folder, then opens the editor on
 * it. Cancelling the picker, or a failed save, goes back to the home screen.
 */
public class MainActivity extends AppCompatActivity implements mainView {

    private static final int SELECT_PICTURE = 1;
    /**
     * Path of the picture the editor opens, set by mainPresImpl.SavePhoto.
     */
    public static String filename = "";
    mainPresImpl presenter;
    ProgressDialog pd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new mainPresImpl(this, this);
        if (savedInstanceState == null) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bitmap = null;
        if (requestCode == SELECT_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String path = FileUtil.getPath(this, data.getData());
            if (path != null)
                bitmap = BitmapFactory.decodeFile(path);
        }
        // The presenter opens the editor, unless the save fails; either way this screen is done.
        if (bitmap != null)
            presenter.SavePhoto(bitmap);
        finish();
    }

    @Override
    public void showProgressDialog() {
        pd = new ProgressDialog(MainActivity.this);
        pd.setMessage("Saving Image...");
        pd.setCancelable(false);
        pd.show();
    }

    @Override
    public void hideProgressDialog() {
        if (pd != null)
            pd.dismiss();
    }

    @Override
    public void startactivity() {
        startActivity(new Intent(MainActivity.this, TextMainActivity.class));
        finish();
    }
}
