package com.kp.congressphoto;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Sets the app's font on the text of a view tree.
 */
public class FontChanger {

    public static void applyFont(Context context, View view) {
        apply(Typeface.createFromAsset(context.getAssets(), "fonts/DejaVuSans.ttf"), view);
    }

    private static void apply(Typeface typeface, View view) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                apply(typeface, group.getChildAt(i));
            }
        }
    }
}
