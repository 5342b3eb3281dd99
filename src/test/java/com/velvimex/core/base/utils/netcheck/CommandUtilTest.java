/*
 * Checks that CommandUtil.execute runs all its commands in one shell, so a variable set by one
 * command is seen by a later one, and that it passes over a null entry. The output comes back as
 * standard output followed by standard error, and a null or empty array gives null.
 */
package com.velvimex.core.base.utils.netcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommandUtilTest {

    @Test
    public void runsCommandsInOneShellWithOutputBeforeErrors() {
        String result = CommandUtil.execute(new String[]{"X=shared", "echo oops >&2", null, "echo $X"});

        assertEquals("shared\noops\n", result);
    }

    @Test
    public void nullOrEmptyCommandsGiveNull() {
        assertNull(CommandUtil.execute((String[]) null));
        assertNull(CommandUtil.execute(new String[0]));
    }
}
