/*
 * Presenter contract: SavePhoto stores a bitmap and AddPhoto takes a file path.
 */
package com.kp.congressphoto;

import android.graphics.Bitmap;

public interface mainPres {

    void SavePhoto(Bitmap bitmap);

    void AddPhoto(String path);
}
