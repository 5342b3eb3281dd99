/*
 * Static helpers for Android views: dp, px and sp conversions with rounding, a confirm-only alert
 * dialog, and visibility switching that shows one view and hides its siblings. It also handles
 * highlighting, checking or enabling one item in a group, a horizontal progress dialog, hiding the
 * keyboard, and reading list and window sizes.
 */
package com.velvimex.opencheck;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

public class UIUtils {

    public interface OnOKListener {
        public void doForOK(Dialog dialog);
    }

    public interface OnCancelListener {
        public void doForCancel();
    }

    public static int dip2px(Context context, int dpValue) {
        final float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. At density 1.5, 5dp gives
        // 7.5 + 0.5, so 8.
        return (int) (dpValue * density + 0.5f);
    }

    public static int px2dip(Context context, int pxValue) {
        final float density = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / density + 0.5f);
    }

    public static int px2sp(Context context, int pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    public static int sp2px(Context context, int spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);

    }

    public static View inflate(Context context, int resId) {
        return LayoutInflater.from(context).inflate(resId, null);
    }

    public static void showMsgAlert(Context context, String title,
                                    String message, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("确认", onClickListener);
        // setCancelable(false) means the dialog can only be closed by its single confirm button.
        builder.show();
    }

    public static boolean setVisibility(View view, int visibleCode) {
        // Codes other than VISIBLE, INVISIBLE and GONE are rejected. It returns true only when the
        // view's state actually changed.
        if (visibleCode != View.VISIBLE && visibleCode != View.INVISIBLE
                && visibleCode != View.GONE)
            return false;
        if (view != null && view.getVisibility() != visibleCode) {
            view.setVisibility(visibleCode);
            return true;
        }
        return false;
    }

    public static boolean setVisibility(List<View> list, View view,
                                        int visibleCode) {
        if (visibleCode != View.VISIBLE && visibleCode != View.INVISIBLE
                && visibleCode != View.GONE)
            return false;
        // When the target already has the requested state, nothing changes, not even the other
        // views. Otherwise every other view gets the opposite state, so showing one view hides the
        // rest with GONE.
        if (view != null && view.getVisibility() != visibleCode) {
            view.setVisibility(visibleCode);
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i) != view)
                        setVisibility(list.get(i), getReVisibility(visibleCode));
                }
            }
            return true;
        }
        return false;
    }

    public static boolean setVisibility(View view, int visibleCode,
                                        View... views) {
        if (visibleCode != View.VISIBLE && visibleCode != View.INVISIBLE
                && visibleCode != View.GONE)
            return false;
        if (view != null && view.getVisibility() != visibleCode) {
            view.setVisibility(visibleCode);
            if (views != null && views.length > 0) {
                for (int i = 0; i < views.length; i++) {
                    if (views[i] != view)
                        setVisibility(views[i], getReVisibility(visibleCode));
                }
            }
            return true;
        }
        return false;
    }

    /**
     * GONE and INVISIBLE both map to VISIBLE. The -1 branch is never reached from the callers
     * above, because they reject other codes first.
     */
    private static int getReVisibility(int visibleCode) {
        switch (visibleCode) {
            case View.VISIBLE:
                return View.GONE;
            case View.GONE:
            case View.INVISIBLE:
                return View.VISIBLE;
            default:
                return -1;
        }
    }

    public static void setText(TextView tv, String text) {
        // A null or empty string leaves the current text in place.
        if (tv != null && !TextUtils.isEmpty(text))
            tv.setText(text);
    }

    public static void setViewGroupColor(List<View> list, View e, int listColor, int viewColor) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // Every view is colored first and then e. If e is in the list it ends with
                // viewColor, and nothing changes when the list is empty.
                list.get(i).setBackgroundColor(listColor);
            }
            if (e != null) {
                e.setBackgroundColor(viewColor);
            }
        }
    }

    public static void setItemCheckChanged(List<RadioButton> list, RadioButton view) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setChecked(false);
            }
            if (view != null) {
                view.setChecked(true);
            }
        }
    }

    public static void setItemCheckedColor(List<TextView> list,
                                           TextView view, int listBgColor,
                                           int listTextColor, int viewBgColor,
                                           int viewTextColor) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setBackgroundColor(listBgColor);
                list.get(i).setTextColor(listTextColor);
            }
            if (view != null) {
                view.setBackgroundColor(viewBgColor);
                view.setTextColor(viewTextColor);
            }
        }
    }

    public static void setItemEnabled(List<? extends View> list, List<? extends View> list2, boolean enable) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // The first list gets the opposite of enable and the second gets enable.
                list.get(i).setEnabled(!enable);
            }
            if (list2 != null && list2.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    list2.get(i).setEnabled(enable);
                }
            }
        }
    }

    public static boolean isActivityLiving(Activity activity) {
        if (activity != null) {
            if (!activity.isFinishing())
                return true;
        }
        return false;
    }

    public static void setItemEnabled(List<? extends View> list, boolean enable) {
        // The same list is passed twice, so the second loop overwrites the first and every view
        // ends up setEnabled(enable).
        setItemEnabled(list, list, enable);
    }

    public static ProgressDialog initProgressDialog(Context context,
                                                    int Max, int Progress, String Message) {
        // Determinate horizontal bar that can be cancelled, with Max as its range and Progress as
        // its start. It is returned but not shown.
        ProgressDialog circleProgressDialog = new ProgressDialog(context);
        circleProgressDialog.setMessage(Message);
        circleProgressDialog.getWindow().setGravity(Gravity.CENTER);
        circleProgressDialog.setIndeterminate(false);
        circleProgressDialog.setCancelable(true);
        circleProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        circleProgressDialog.setMax(Max);
        circleProgressDialog.setProgress(Progress);
        return circleProgressDialog;
    }

    public static void hideSoftInput(TextView v) {
        InputMethodManager imm = (InputMethodManager) v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is only hidden when the input method manager reports itself active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    public static int getVisibleItemCount(ListView lv) {
        if (lv != null && lv.getCount() > 0) {
            // Difference of the last and first visible positions, so rows 3 to 9 give 6. It
            // returns -1 for a null or empty list.
            return (lv.getLastVisiblePosition() - lv.getFirstVisiblePosition());
        } else {
            return -1;
        }
    }

    public static int getDecorHeight(Activity mActivity) {
        int decorHeight = 0;
        if (mActivity != null) {
            Rect r = new Rect();
            mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            // r.top of the visible display frame, which is the space taken above the app window.
            // It is 0 when the activity is null.
            decorHeight = r.top;
        }
        return decorHeight;
    }
}
