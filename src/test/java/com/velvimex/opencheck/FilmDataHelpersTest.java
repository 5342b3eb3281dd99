/*
 * Tests the small helpers on their own: hex conversion and EditText input filters in StringHelper,
 * sp-to-pixel scaling in UIUtils, and how FilmDataController builds the device and upload bean
 * from a gauge serial.
 */
package com.velvimex.opencheck;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FilmDataHelpersTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void hexStringsAndBytesConvertBothWays() {
        // Spaces around and between the pairs are skipped, and hex letters may be lower case.
        assertArrayEquals(new byte[]{(byte) 0xAA, 0x05, 0x7F}, StringHelper.hexStr2Bytes(" aa 05 7f "));
        // The count argument limits conversion to the first two bytes, and the output is upper
        // case.
        assertEquals("AA05", StringHelper.bytesToHexString(new byte[]{(byte) 0xAA, 0x05, 0x7F}, 2));
    }

    @Test
    public void inputFiltersDropASingleSpaceAndAnyInsertWithASpecialCharacter() {
        EditText noSpace = new EditText(activity);
        StringHelper.setEditTextInhibitInputSpace(noSpace);
        noSpace.append("a");
        // A lone space is rejected, but "b c" goes in whole because the filter drops only an
        // insert that is exactly one space.
        noSpace.append(" ");
        noSpace.append("b c");
        assertEquals("ab c", noSpace.getText().toString());

        EditText noSpecial = new EditText(activity);
        StringHelper.setEditTextInhibitInputSpeChat(noSpecial);
        noSpecial.append("车1");
        noSpecial.append("x!");
        noSpecial.append("，");
        // "x!" is refused as a whole because of its "!", not trimmed to "x"; the full-width comma
        // is refused too.
        assertEquals("车1", noSpecial.getText().toString());
    }

    @Test
    public void spConversionsFollowTheFontScale() {
        RuntimeEnvironment.setFontScale(2f);
        // At font scale 2, 10 sp is 20 px, and 20 px converts back to 10 sp.
        assertEquals(20, UIUtils.sp2px(RuntimeEnvironment.getApplication(), 10));
        assertEquals(10, UIUtils.px2sp(RuntimeEnvironment.getApplication(), 20));
    }

    @Test
    public void uploadBeanCarriesTheGaugeSerialFromIndexEight() {
        FilmDataController controller = new FilmDataController(activity, activity, null);
        DF5000FilmDataBean.Device device = controller.initDevice("DF500012345678");
        // The serial is the text from index 8 on, so DF500012345678 gives 345678; a six-character
        // string has no index 8 and gives a null serial instead of an exception.
        assertEquals("345678", device.getSerial());
        assertEquals("DF5000", device.getType());
        assertNull(controller.initDevice("DF5000").getSerial());

        DF5000FilmDataBean bean = controller.getCollectDataEntity("series", "2020-05", "white", device, null, null, null);
        assertEquals("series", bean.getSeriesId());
        assertEquals("2020-05", bean.getBuiltDate());
        assertEquals("white", bean.getExteriorColor());
        // The bean holds the same device object, not a copy.
        assertSame(device, bean.getDevice());
    }
}
