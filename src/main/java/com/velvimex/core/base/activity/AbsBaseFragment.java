/*
 * Stacks the content layout and optional state layouts in one FrameLayout and shows at most one of
 * them, chosen by status. onCreateView inflates the content, runs the subclass's init, then
 * applies the stored status. setFragmentStatus may be called before the view exists, and the
 * status is applied once the view is created. Subclasses supply the state layouts and their init
 * hooks, and wire the retry listeners to reload.
 */
package com.velvimex.core.base.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velvimex.core.base.components.LoadingViewError;

import java.util.Arrays;

/**
 * Base fragment showing one of its states: 1 no network, 2 empty, 3 content, 4 error. Each state's layout is
 * inflated the first time it is shown; the retry listeners call reload().
 */
public abstract class AbsBaseFragment extends Fragment {

    public static final int STATUS_NO_NETWORK = 1;
    public static final int STATUS_EMPTY = 2;
    public static final int STATUS_CONTENT = 3;
    public static final int STATUS_ERROR = 4;

    protected LoadingViewError loadingViewError;
    private FrameLayout rootView;
    /**
     * Indexed directly by the status values 1 to 4. Slot 0 is never used.
     */
    private final View[] statusViews = new View[5];
    /**
     * Kept when the view is rebuilt, so a rebuilt view returns to the last status.
     */
    private int fragmentStatus = STATUS_CONTENT;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = new FrameLayout(inflater.getContext());
        // A view made again (e.g. back from the back stack) gets its state layouts anew.
        Arrays.fill(statusViews, null);
        View contentView = inflater.inflate(getContentLayout(), rootView, false);
        rootView.addView(contentView);
        statusViews[STATUS_CONTENT] = contentView;
        init(savedInstanceState, contentView);
        // Applies the kept status, including one set before the view existed.
        setFragmentStatus(fragmentStatus);
        return rootView;
    }

    public int getFragmentStatus() {
        return fragmentStatus;
    }

    public void setFragmentStatus(int status) {
        fragmentStatus = status;
        // Before onCreateView the status is only stored, and onCreateView applies it later.
        if (rootView == null) {
            return;
        }
        // The content status falls through to getErrorLayout here. Its slot is already filled in
        // onCreateView, so the next check skips inflating.
        int layout = status == STATUS_NO_NETWORK ? getNoNetworkLayout() : status == STATUS_EMPTY ? getEmptyLayout() : getErrorLayout();
        // Each state layout is inflated once, on first use, and its init hook runs then. A layout
        // of 0 leaves the slot empty. For example, showing STATUS_EMPTY with no empty layout hides
        // the content and shows nothing.
        if (statusViews[status] == null && layout != 0) {
            View view = LayoutInflater.from(rootView.getContext()).inflate(layout, rootView, false);
            rootView.addView(view);
            statusViews[status] = view;
            if (status == STATUS_NO_NETWORK) {
                onNoNetWorkLayoutInitAnim(view);
            } else if (status == STATUS_EMPTY) {
                onEmptyLayoutInit(view);
            } else {
                onErrorLayoutInit(view);
            }
        }
        // The loop starts at 1 because slot 0 is never used. The chosen view becomes visible and
        // every other created view is set to GONE.
        for (int i = 1; i < statusViews.length; i++) {
            if (statusViews[i] != null) {
                statusViews[i].setVisibility(i == status ? View.VISIBLE : View.GONE);
            }
        }
    }

    protected abstract int getContentLayout();

    protected abstract void init(Bundle savedInstanceState, View contentView);

    /** The state layouts; 0 shows nothing in that state. */
    protected int getNoNetworkLayout() {
        return 0;
    }

    protected void onNoNetWorkLayoutInitAnim(View view) {
    }

    protected int getEmptyLayout() {
        return 0;
    }

    protected void onEmptyLayoutInit(View view) {
    }

    protected int getErrorLayout() {
        return 0;
    }

    protected void onErrorLayoutInit(View view) {
    }

    /** Loads the fragment's data again after a retry tap. */
    protected abstract void reload();

    protected class NoNetworkClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            reload();
        }
    }

    protected class EmptyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            reload();
        }
    }

    protected class ErrorClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            reload();
        }
    }
}
