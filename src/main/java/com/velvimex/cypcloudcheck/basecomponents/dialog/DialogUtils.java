/*
 * Shows short and long toasts and builds AlertDialogs whose buttons call plain View listeners.
 * handOn adapts each listener so the caller gets the clicked button's view instead of the dialog
 * and an index. Both dialog methods show the dialog before returning it, so the caller can keep it
 * and dismiss it later.
 */
package com.velvimex.cypcloudcheck.basecomponents.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

/**
 * Toasts and message dialogs of the cloud-check SDK.
 */
public class DialogUtils {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /** Two buttons: the left one (negative) and the right one (positive) each call their listener. */
    public static AlertDialog showMessageDialog(Context context, String title, String msg, String leftText, String rightText,
                                                View.OnClickListener leftListener, View.OnClickListener rightListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(msg)
                .setNegativeButton(leftText, handOn(leftListener))
                .setPositiveButton(rightText, handOn(rightListener));
        // A null or empty title leaves the dialog without a title bar.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * Builds one positive button; the builder is given only the message, so the dialog shows no
     * title.
     */
    public static AlertDialog showMessageDialogWithOneButttonNoTITLE(Context context, String title, String msg, String buttonText,
                                                                    View.OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context).setMessage(msg)
                .setPositiveButton(buttonText, handOn(listener)).create();
        dialog.show();
        return dialog;
    }

    /**
     * With a null listener the button only closes the dialog. Otherwise which, the positive or
     * negative button constant, is turned back into that Button through getButton.
     */
    private static DialogInterface.OnClickListener handOn(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onClick(((AlertDialog) dialog).getButton(which));
                }
            }
        };
    }
}
