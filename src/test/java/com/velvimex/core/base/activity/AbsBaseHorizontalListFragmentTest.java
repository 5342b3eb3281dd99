/*
 * Exercises AbsBaseHorizontalListFragment with a String adapter item whose rows are fixed at 100
 * px wide, shown in a HorizontalListView laid out at 250 by 80 px. Data goes in through setData or
 * addData and is applied by updata(), which also sets status 2 with the list hidden when empty and
 * status 3 with it shown otherwise. Touch events dispatched straight to the list check that items
 * sit side by side, that a drag scrolls them, and that a tap reaches onItemClick with the position
 * of the item under the finger.
 */
package com.velvimex.core.base.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.velvimex.core.base.components.horizontallistview.HorizontalListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AbsBaseHorizontalListFragmentTest {

    public static class ColourFragment extends AbsBaseHorizontalListFragment<String> {
        int clicked = -1;

        @Override
        protected void init(Bundle savedInstanceState, HorizontalListView listView) {
        }

        @Override
        protected AbsAdapterItem getAbsAdapterItem() {
            return new AbsAdapterItem<String>() {
                TextView text;

                @Override
                public int getItemLayout() {
                    return android.R.layout.simple_list_item_1;
                }

                @Override
                public void init(View view) {
                    text = (TextView) view.findViewById(android.R.id.text1);
                }

                @Override
                public void bindData(String s) {
                    text.setText(s);
                    // A fixed 100 px width makes positions predictable: in a 250 px list the items
                    // start at 0, 100 and 200, so exactly three children are laid out.
                    text.setWidth(100);
                }
            };
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            clicked = position;
        }

        @Override
        protected void reload() {
        }
    }

    private ColourFragment fragment;
    private HorizontalListView list;

    @Before
    public void setUp() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new ColourFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        list = fragment.getListView();
    }

    private void layout() {
        // Measures and lays out the list at exactly 250 by 80 px so its children exist and have
        // positions before they are read; it is called again after a scroll so the new offset is
        // applied.
        list.measure(View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 250, 80);
    }

    private String textAt(int child) {
        return ((TextView) list.getChildAt(child).findViewById(android.R.id.text1)).getText().toString();
    }

    private void touch(int action, float x, long time) {
        // Every event is at y 40, the vertical middle of the list, with down time 0 and the given
        // event time; the rising times keep the gestures apart.
        list.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, 40, 0));
    }

    @Test
    public void showsItemsSideBySideScrollsThemAndPassesTaps() {
        fragment.setData(new ArrayList<>(Arrays.asList("red", "white", "black", "green", "blue")));
        fragment.updata();
        assertEquals(3, fragment.getFragmentStatus());
        layout();
        assertEquals(3, list.getChildCount());
        assertEquals("white", textAt(1));
        assertEquals(100, list.getChildAt(1).getLeft());
        assertEquals(200, list.getChildAt(2).getLeft());

        // A tap at x 150 lands in the 100–199 span of the second item, so onItemClick receives
        // position 1.
        touch(MotionEvent.ACTION_DOWN, 150, 0);
        touch(MotionEvent.ACTION_UP, 150, 10);
        assertEquals(1, fragment.clicked);

        // Dragging from x 200 to x 50 scrolls the content 150 px left, which the next layout
        // applies.
        touch(MotionEvent.ACTION_DOWN, 200, 1000);
        touch(MotionEvent.ACTION_MOVE, 120, 1010);
        touch(MotionEvent.ACTION_MOVE, 50, 1020);
        touch(MotionEvent.ACTION_UP, 50, 1030);
        layout();
        assertEquals(3, list.getChildCount());
        // With a 150 px offset, item 1 ("white") starts at 100 − 150 = −50, and item 3 ("green")
        // starts at 300 − 150 = 150 as the third child.
        assertEquals(-50, list.getChildAt(0).getLeft());
        assertEquals("green", textAt(2));
        assertEquals(150, list.getChildAt(2).getLeft());

        // After the scroll, a tap at x 200 falls on content x 350, which is item 3, so the click
        // reports position 3.
        touch(MotionEvent.ACTION_DOWN, 200, 2000);
        touch(MotionEvent.ACTION_UP, 200, 2010);
        assertEquals(3, fragment.clicked);
    }

    @Test
    public void addDataAppendsAndUpdataMovesBetweenEmptyAndContent() {
        // An empty list gives status 2 with the list GONE; appending one item and calling updata
        // again brings back status 3 and a single visible child.
        fragment.setData(new ArrayList<String>());
        fragment.updata();
        assertEquals(2, fragment.getFragmentStatus());
        assertEquals(View.GONE, list.getVisibility());

        fragment.addData(Arrays.asList("blue"));
        fragment.updata();
        assertEquals(3, fragment.getFragmentStatus());
        assertEquals(View.VISIBLE, list.getVisibility());
        layout();
        assertEquals(1, list.getChildCount());
        assertEquals("blue", textAt(0));
    }
}
