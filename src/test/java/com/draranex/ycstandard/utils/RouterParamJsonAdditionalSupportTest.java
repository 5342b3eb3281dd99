/*
 * Checks convert(type, key, value): JSON text becomes a Map, a List of a generic type or an array;
 * a Map or List asked for as String becomes JSON text; other values go to the default parser,
 * which reads "5" as an Integer and "a,b" as an array and refuses a Set target or broken JSON with
 * IllegalArgumentException.
 */
package com.draranex.ycstandard.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class RouterParamJsonAdditionalSupportTest {

    private final RouterParamJsonAdditionalSupport parser = new RouterParamJsonAdditionalSupport();

    @Test
    public void jsonTextBecomesMapListOrArray() {
        // Gson reads a JSON number into a raw Map as a Double, so 2 comes back as 2.0.
        assertEquals(Map.of("route", "/x", "n", 2.0), parser.convert(Map.class, "props", "{\"route\":\"/x\",\"n\":2}"));
        assertEquals(List.of("a", "b"), parser.convert(new TypeToken<List<String>>() {
        }.getType(), "l", "[\"a\",\"b\"]"));
        assertArrayEquals(new String[]{"a", "b"}, (String[]) parser.convert(String[].class, "templateArray", "[\"a\",\"b\"]"));
    }

    @Test
    public void mapOrListForStringBecomesJsonText() {
        assertEquals("{\"a\":\"b\"}", parser.convert(String.class, "s", Map.of("a", "b")));
        assertEquals("[1,2]", parser.convert(String.class, "s", List.of(1, 2)));
        // A value that is already a String passes through unchanged even when it starts like JSON.
        assertEquals("{a}", parser.convert(String.class, "s", "{a}"));
    }

    @Test
    public void otherValuesGoToDefaultParser() {
        assertEquals(5, parser.convert(Integer.class, "n", "5"));
        assertArrayEquals(new String[]{"a", "b"}, (String[]) parser.convert(String[].class, "templateArray", "a,b"));
        for (Object[] refused : new Object[][]{{Set.class, "[1]"}, {Map.class, "{not json"}, {Map.class, "{:}"}}) {
            try {
                parser.convert((Class<?>) refused[0], "k", refused[1]);
                // fail throws AssertionError, which the empty catch does not take, so a value that
                // converts fails the test.
                fail(refused[1].toString());
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
