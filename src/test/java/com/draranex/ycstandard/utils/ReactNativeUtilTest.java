/*
 * Plain JUnit checks of how ReactNativeUtil turns maps and collections into bridge values, read
 * back through toHashMap and toArrayList: text becomes strings, float widens to double, Integer
 * and Boolean stay, long, short, byte and BigDecimal become decimal strings, null is kept under
 * its key, and nested maps, arrays and lists follow the same rules.
 */
package com.draranex.ycstandard.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class ReactNativeUtilTest {

    @Test
    public void mapValuesFollowBridgeTypeRules() {
        Map<String, Object> nested = new HashMap<>();
        // 9007199254740993 is 2^53 + 1, the smallest positive long a double cannot hold exactly,
        // so it must come back as its exact decimal string.
        nested.put("id", 9007199254740993L);
        nested.put("codes", new int[]{1, 2});
        Map<String, Object> origin = new HashMap<>();
        origin.put("text", new StringBuilder("abc"));
        origin.put("ok", true);
        origin.put("ratio", 1.5f);
        origin.put("count", 3);
        origin.put("big", 9007199254740993L);
        origin.put("none", null);
        origin.put("short", (short) 7);
        // The string keeps the BigDecimal's scale, "1.10" rather than "1.1".
        origin.put("price", new BigDecimal("1.10"));
        origin.put("nested", nested);
        origin.put("list", Arrays.asList(nested, "x", null, 2L));

        Map<String, Object> out = ReactNativeUtil.toWritableMap(origin).toHashMap();

        assertEquals("abc", out.get("text"));
        assertEquals(true, out.get("ok"));
        assertEquals(1.5, out.get("ratio"));
        assertEquals(3, out.get("count"));
        assertEquals("9007199254740993", out.get("big"));
        assertEquals(true, out.containsKey("none"));
        assertEquals("7", out.get("short"));
        assertEquals("1.10", out.get("price"));
        Map<String, Object> plainNested = Map.of("id", "9007199254740993", "codes", List.of(1, 2));
        assertEquals(plainNested, out.get("nested"));
        assertEquals(Arrays.asList(plainNested, "x", null, "2"), out.get("list"));
    }

    @Test
    public void collectionElementsFollowSameRules() {
        // LinkedHashSet keeps insertion order, so the result can be compared position by position
        // with a list.
        List<Object> out = ReactNativeUtil.toWritableArray(new LinkedHashSet<>(Arrays.asList(
                2.5, 4, new String[]{"a"}, Map.of("k", 1L), (byte) 1))).toArrayList();
        assertEquals(Arrays.asList(2.5, 4, List.of("a"), Map.of("k", "1"), "1"), out);
    }
}
