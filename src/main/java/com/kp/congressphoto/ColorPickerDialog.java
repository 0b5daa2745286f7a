/*
 * Shows a dialog with a ColorPicker view centred in a full-size layout and set to the initial
 * colour. OK passes the picker's current colour to the listener, and Cancel dismisses the dialog.
 * If building the view throws, the exception is printed and setView is never reached, because it
 * is the last step in the try block.
 */
package com.kp.congressphoto;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.RelativeLayout;

public class ColorPickerDialog extends AlertDialog {
    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    private final OnColorSelectedListener onColorSelectedListener;
    private ColorPicker colorPickerView;

    /**
     * One listener serves both buttons and tells them apart by the button constant in which.
     */
    private DialogInterface.OnClickListener onClickListener =
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case BUTTON_NEGATIVE:
                            dialog.dismiss();
                            break;
                        // OK does not call dismiss itself, because AlertDialog closes after any of
                        // its buttons is clicked.
                        case BUTTON_POSITIVE:
                            onColorSelectedListener.onColorSelected(colorPickerView.getColor());
                            break;
                    }
                }
            };

    public ColorPickerDialog(Context context, int initialColor, OnColorSelectedListener listener) {
        super(context);
        this.onColorSelectedListener = listener;

        try {
            RelativeLayout layout = new RelativeLayout(context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);

            colorPickerView = new ColorPicker(context);
            // The colour is applied before the view is attached, so the picker first appears with
            // the initial colour.
            colorPickerView.setColor(initialColor);

            layout.addView(colorPickerView, params);

            setButton(BUTTON_POSITIVE, "OK", onClickListener);
            setButton(BUTTON_NEGATIVE, "Cancel", onClickListener);

            setView(layout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
