/*
 * Uses a FilePreference over a directory in a TemporaryFolder: values stored per key as strings or
 * byte arrays, save with true appending a stream, put replacing the whole value, remove reporting
 * whether the key existed, a missing key reading as empty, and a plain file refused as the
 * directory.
 */
package com.lanvitor.android.sdk.dataupload.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilePreferenceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void storesAppendsOverwritesAndRemoves() throws Exception {
        FilePreference preference = new FilePreference(new File(folder.getRoot(), "prefs"));

        assertTrue(preference.putString("name", "车"));
        assertEquals("车", preference.getAsString("name"));
        // Appending the UTF-8 bytes of "牛" reads back as "车牛", so putString must store UTF-8 as
        // well.
        assertTrue(preference.save("name", new ByteArrayInputStream("牛".getBytes(StandardCharsets.UTF_8)), true));
        assertEquals("车牛", preference.getAsString("name"));
        assertTrue(preference.putByteArray("name", new byte[]{1, 2}));
        assertArrayEquals(new byte[]{1, 2}, preference.getAsByteArray("name"));

        assertTrue(preference.contains("name"));
        assertTrue(preference.remove("name"));
        assertFalse(preference.contains("name"));
        // A second remove of the same key returns false because nothing is left to delete.
        assertFalse(preference.remove("name"));
    }

    @Test
    public void keyNeverStoredReadsEmpty() {
        // The folder root already exists and is accepted as the directory.
        FilePreference preference = new FilePreference(folder.getRoot());

        // A missing key reads as an empty string and an empty array rather than null.
        assertEquals("", preference.getAsString("missing"));
        assertEquals(0, preference.getAsByteArray("missing").length);
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesAFileAsDirectory() throws Exception {
        new FilePreference(folder.newFile("plain"));
    }
}
