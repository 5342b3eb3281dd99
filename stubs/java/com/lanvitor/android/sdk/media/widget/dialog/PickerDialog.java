/*
 * Stand-in for the media picker library (com.lanvitor.android.sdk.media), which no registry serves; the device's
 * camera and gallery are reached through the system's own intents.
 */
package com.lanvitor.android.sdk.media.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.lanvitor.android.sdk.media.R;

/** The choice between camera (baselib_take_photo) and album (baselib_pick_photo). */
public final class PickerDialog {

    private PickerDialog() {
    }

    public static Dialog createAndShowPicDialog(Context context, CustomClickListener<Dialog> listener) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.baselib_picker_dialog);
        listener.callerContext = dialog;
        dialog.findViewById(R.id.baselib_take_photo).setOnClickListener(listener);
        dialog.findViewById(R.id.baselib_pick_photo).setOnClickListener(listener);
        dialog.show();
        return dialog;
    }

    /** A click listener that knows the dialog it belongs to. */
    public abstract static class CustomClickListener<T> implements View.OnClickListener {
        private T callerContext;

        public T getCallerContext() {
            return callerContext;
        }
    }
}
