/*
 * Walks the defect tagging flow across three screens and checks what it posts on RxBus2. The test
 * instance registers itself on the bus in setUp and collects each RxBusDefectEvent through
 * onEvent. It unregisters in tearDown so it stops receiving events after the test. Trees built
 * with node() describe a defect, its items and their values. AddDefectTagActivity routes to the
 * item list and the item list opens the value list. Confirming values posts one event and closes
 * all three screens.
 */
package com.velvimex.cypcloudcheck.checks.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.velvimex.core.base.rxbus2.RxBus2;
import com.velvimex.cpycloudcheck.R;
import com.velvimex.cypcloudcheck.CheckTestApplication;
import com.velvimex.cypcloudcheck.basecomponents.utils.file.CheckFilePutUtils;
import com.velvimex.cypcloudcheck.checks.bean.CloudAddDefectDataBean.DataBean;
import com.velvimex.cypcloudcheck.checks.event.RxBusDefectEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = CheckTestApplication.class)
public class DefectFlowTest {
    private final List<RxBusDefectEvent> events = new ArrayList<>();

    public void onEvent(RxBusDefectEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        // ARouter must be initialised before the route navigation below can resolve
        // /cloudcheck/add_defect_item.
        ARouter.init(RuntimeEnvironment.getApplication());
        RxBus2.get().register(this);
    }

    @After
    public void tearDown() {
        RxBus2.get().unregister(this);
    }

    private static DataBean node(String name, DataBean... children) {
        return new DataBean(name, Arrays.asList(children));
    }

    /**
     * Idles the main looper, then measures the list and lays it out at 480 by 800 pixels; without
     * a layout pass the RecyclerView creates no child views and getChildCount stays 0.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void choosingValuesPostsTheDefectAndClosesTheFlow() throws Exception {
        AddDefectTagActivity addTag = Robolectric.buildActivity(AddDefectTagActivity.class).setup().get();
        // The defect has two items, the second with three values, so the item screen should show
        // two rows and the value screen three.
        DataBean defect = node("划痕", node("前保险杠", node("轻微"), node("严重")),
                node("左前门", node("长10cm"), node("深"), node("掉漆")));
        DataBean info = node("外观缺陷");
        ARouter.getInstance().build("/cloudcheck/add_defect_item").withString("photoArea", "左前")
                .withSerializable("mDataBean", defect).withSerializable("defectInfo", info).navigation(addTag);
        Intent itemIntent = shadowOf(addTag).getNextStartedActivity();
        DefectItemActivity items = Robolectric.buildActivity(DefectItemActivity.class, itemIntent).setup().get();
        assertEquals("缺陷项", ((TextView) items.findViewById(R.id.check_base_toolbar_title)).getText().toString());
        RecyclerView itemList = laidOut((RecyclerView) items.findViewById(R.id.mDefectItemLV));
        assertEquals(2, itemList.getChildCount());
        assertEquals("左前门", ((TextView) itemList.getChildAt(1)).getText().toString());

        // Clicking the second row must carry photoArea on to the value screen, which titles itself
        // with the chosen item's name.
        itemList.getChildAt(1).performClick();
        Intent valueIntent = shadowOf(items).getNextStartedActivity();
        assertEquals(DefectItemValueActivity.class.getName(), valueIntent.getComponent().getClassName());
        assertEquals("左前", valueIntent.getStringExtra("photoArea"));
        DefectItemValueActivity valueScreen = Robolectric.buildActivity(DefectItemValueActivity.class, valueIntent).setup().get();
        assertEquals("左前门", ((TextView) valueScreen.findViewById(R.id.check_base_toolbar_title)).getText().toString());
        RecyclerView valueList = laidOut((RecyclerView) valueScreen.findViewById(R.id.mDefectItemValueLV));
        assertEquals(3, valueList.getChildCount());
        Button ensure = valueScreen.findViewById(R.id.mIvEnsure);
        // Confirm stays disabled until at least one value is checked.
        assertFalse(ensure.isEnabled());

        ((CheckBox) valueList.getChildAt(0)).performClick();
        ((CheckBox) valueList.getChildAt(2)).performClick();
        assertTrue(ensure.isEnabled());
        ensure.performClick();
        // The second click checks that confirming twice still posts only one event.
        ensure.performClick();

        assertEquals(1, events.size());
        assertEquals(Integer.valueOf(50001), events.get(0).getCode());
        Map data = (Map) events.get(0).getData();
        // The values arrive in list order, first and third, together with the item name as
        // checkItemValue.
        assertEquals(Arrays.asList("长10cm", "掉漆"), data.get("values"));
        assertEquals("左前门", data.get("checkItemValue"));
        assertTrue(valueScreen.isFinishing() && items.isFinishing() && addTag.isFinishing());
        // The flow also appends to a log file in the app's files directory, and its last entry
        // must end with the confirm step's marker.
        File log = new File(RuntimeEnvironment.getApplication().getFilesDir(), CheckFilePutUtils.LOG_FILE);
        assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").trim().endsWith("cloud_detection_sure_four"));
    }

    @Test
    public void uncheckingTheLastValueDimsTheConfirmButtonAgain() {
        // Starts the value screen directly with a one-value item, skipping the earlier screens and
        // the router.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DefectItemValueActivity.class)
                .putExtra("checkItemValue", "前保险杠")
                .putExtra("mDataBean", node("划痕", node("前保险杠", node("轻微"))));
        DefectItemValueActivity valueScreen = Robolectric.buildActivity(DefectItemValueActivity.class, intent).setup().get();
        RecyclerView valueList = laidOut((RecyclerView) valueScreen.findViewById(R.id.mDefectItemValueLV));
        Button ensure = valueScreen.findViewById(R.id.mIvEnsure);
        valueList.getChildAt(0).performClick();
        assertTrue(ensure.isEnabled());
        valueList.getChildAt(0).performClick();
        assertFalse(ensure.isEnabled());
    }
}
