package com.velvimex.core.base.activity;

import android.view.View;

/**
 * One list item of a list fragment: its layout, its views and how data fills them.
 */
public abstract class AbsAdapterItem<T> {

    public abstract int getItemLayout();

    public abstract void init(View view);

    public abstract void bindData(T t);
}
