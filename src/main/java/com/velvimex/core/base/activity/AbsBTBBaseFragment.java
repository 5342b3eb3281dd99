/*
 * Supplies the shared layouts for the no-network, empty and error states of fragments built on
 * AbsBaseFragment. Each get...Layout override names the layout for one state, and the matching
 * init override takes that inflated view and attaches click listeners to it.
 */
package com.velvimex.core.base.activity;

import android.view.View;

import com.velvimex.core.R;
import com.velvimex.core.base.components.LoadingViewError;

/**
 * 描述：展示空和错误页面
 * 展示空和错误页面Fragment基类，子类可以不继承于他，自己写逻辑
 *
 */
public abstract class AbsBTBBaseFragment extends AbsBaseFragment {
    private static final String TAG = "AbsBTBBaseFragment";

    @Override
    protected int getNoNetworkLayout() {
        return R.layout.a_btb_no_network;
    }

    @Override
    protected void onNoNetWorkLayoutInitAnim(View view) {
        View layoutView = view.findViewById(R.id.no_btb_network_layout_error);
        // Stores the loading-error view in the inherited loadingViewError field; it ends up null
        // if the layout lacks that id, since casting null does not throw.
        loadingViewError = (LoadingViewError) view.findViewById(R.id.common_loading_error);
        // The listener is attached only when the container exists, so a layout without it gets no
        // click handling.
        if (layoutView != null)
            layoutView.setOnClickListener(new NoNetworkClickListener());
    }

    @Override
    protected int getEmptyLayout() {
        return R.layout.a_btb_empty;
    }

    @Override
    protected void onEmptyLayoutInit(View view) {
        View layoutView = view.findViewById(R.id.empty_layout);
        View emptyTextView = view.findViewById(R.id.tv_empty);
        if (null != layoutView) {
            // One listener instance serves both the container and the text view, so a tap on
            // either has the same effect. The text view is not null-checked and must exist
            // whenever empty_layout does.
            EmptyClickListener emptyClickListener = new EmptyClickListener();
            layoutView.setOnClickListener(emptyClickListener);
            emptyTextView.setOnClickListener(emptyClickListener);
        }
    }

    @Override
    protected int getErrorLayout() {
        return R.layout.a_btb_error;
    }

    @Override
    protected void onErrorLayoutInit(View view) {
        View layoutView = view.findViewById(R.id.error_layout);
        View errorTextView = view.findViewById(R.id.error);
        if (layoutView != null) {
            // As with the empty state, error must exist whenever error_layout does, or the second
            // setOnClickListener throws.
            ErrorClickListener listener = new ErrorClickListener();
            layoutView.setOnClickListener(listener);
            errorTextView.setOnClickListener(listener);
        }
    }
}
