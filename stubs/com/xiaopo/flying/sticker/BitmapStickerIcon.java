// Local replacement for the StickerView library's sticker (com.xiaopo.flying.sticker): a drawable
// and where it sits in its StickerView.
package com.xiaopo.flying.sticker;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/** A sticker; the gravity argument is accepted and ignored. */
public class BitmapStickerIcon {
    private final Drawable drawable;
    /** Place in view coordinates, valid once placed; kept by StickerView. */
    final RectF bounds = new RectF();
    boolean placed;

    public BitmapStickerIcon(Drawable drawable, int gravity) {
        this.drawable = drawable;
    }

    /** May be null when the image failed to decode; such a sticker is neither drawn nor touched. */
    public Drawable getDrawable() {
        return drawable;
    }
}
