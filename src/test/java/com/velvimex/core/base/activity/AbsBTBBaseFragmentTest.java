/*
 * Checks that a fragment built on AbsBTBBaseFragment starts in status 3 with its own content
 * visible, and that switching to status 1, 2 or 4 shows the no-network, empty or error layout,
 * hides the content and makes taps on that layout call reload(). ReportFragment keeps the view
 * passed to init and counts reload calls. setUp attaches it to a Robolectric activity so its view
 * exists before each test runs.
 */
package com.velvimex.core.base.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.velvimex.core.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AbsBTBBaseFragmentTest {

    /**
     * Minimal subclass: content holds the view handed to init so its visibility can be checked,
     * and reloads counts each retry tap.
     */
    public static class ReportFragment extends AbsBTBBaseFragment {
        int reloads;
        View content;

        @Override
        protected int getContentLayout() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void init(Bundle savedInstanceState, View contentView) {
            content = contentView;
        }

        @Override
        protected void reload() {
            reloads++;
        }
    }

    private ReportFragment fragment;

    @Before
    public void setUp() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new ReportFragment();
        // commitNow runs the transaction synchronously, so getView() is already non-null when a
        // test starts.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    /**
     * A missing id counts as not shown, so this works for layouts that are never inflated as well
     * as for hidden ones.
     */
    private boolean shown(int id) {
        View view = fragment.getView().findViewById(id);
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    @Test
    public void movesThroughItsStatesAndEachRetryTapReloads() {
        assertEquals(3, fragment.getFragmentStatus());
        assertEquals(View.VISIBLE, fragment.content.getVisibility());

        fragment.setFragmentStatus(1);
        assertTrue(shown(R.id.no_btb_network_layout_error));
        assertEquals(View.GONE, fragment.content.getVisibility());
        assertNotNull(fragment.loadingViewError);
        fragment.getView().findViewById(R.id.no_btb_network_layout_error).performClick();
        assertEquals(1, fragment.reloads);

        fragment.setFragmentStatus(2);
        assertTrue(shown(R.id.empty_layout));
        assertTrue(!shown(R.id.no_btb_network_layout_error));
        // In the empty state both the text and the surrounding layout trigger a reload, so these
        // two taps take the count from 1 to 3.
        fragment.getView().findViewById(R.id.tv_empty).performClick();
        fragment.getView().findViewById(R.id.empty_layout).performClick();
        assertEquals(3, fragment.reloads);

        fragment.setFragmentStatus(4);
        assertTrue(shown(R.id.error_layout));
        fragment.getView().findViewById(R.id.error).performClick();
        assertEquals(4, fragment.reloads);

        // Going back to status 3 must show the content again and hide both the empty and the error
        // layouts.
        fragment.setFragmentStatus(3);
        assertEquals(3, fragment.getFragmentStatus());
        assertEquals(View.VISIBLE, fragment.content.getVisibility());
        assertTrue(!shown(R.id.error_layout) && !shown(R.id.empty_layout));
    }
}
