/*
 * Base class the update manager casts its dialog to: subclasses supply the layout and fill it in
 * setVersionInfo.
 */
package com.velvimex.core.base.versionupgrade;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public abstract class VersionDialog extends Dialog {

    public VersionDialog(@NonNull Context context) {
        super(context);
    }

    public VersionDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected VersionDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * versionName arrives as "发现新版本" followed by the version number; isUpdate is true for forced
     * updates (flag 1) and false for optional ones.
     */
    protected abstract void setVersionInfo(String versionName, String description, boolean isUpdate);
}
