package com.velvimex.core.base.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The no-network view of the list screens: its text asks for a retry.
 */
public class LoadingViewError extends TextView {

    public LoadingViewError(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
