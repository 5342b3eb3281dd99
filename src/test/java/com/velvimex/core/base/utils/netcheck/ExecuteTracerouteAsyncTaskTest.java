package com.velvimex.core.base.utils.netcheck;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Traces hosts of this machine only; needs the system's ping. */
@RunWith(RobolectricTestRunner.class)
public class ExecuteTracerouteAsyncTaskTest {

    private final List<String> reports = new ArrayList<>();

    public void onEvent(NetCheckResultEvent event) {
        reports.add(event.getData());
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
        ExecuteTracerouteAsyncTask.cleanCashData();
        // Only the domain a test starts is traced: nothing is queued after it.
        ExecuteTracerouteAsyncTask.domainsExecute.clear();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private void awaitReport() throws InterruptedException {
        for (int i = 0; i < 1000 && reports.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, reports.size());
    }

    @Test
    public void tracingLocalhostPostsItsReportWhenTheTargetAnswers() throws Exception {
        new ExecuteTracerouteAsyncTask(ExecuteTracerouteAsyncTask.MAX_TTL, "localhost").execute();
        awaitReport();
        String[] lines = reports.get(0).split("\n");
        assertEquals("traceroute localhost", lines[0]);
        assertTrue(lines[1], lines[1].startsWith("PING localhost (127.0.0.1)") && lines[1].endsWith("data"));
        assertTrue(lines[3], lines[3].startsWith("1   127.0.0.1  "));
        assertTrue(lines[lines.length - 1].endsWith(" ms"));
        // The trace is reset for the next domain, and the emptied queue is refilled without starting.
        assertEquals(1, ExecuteTracerouteAsyncTask.ttl);
        assertEquals(ExecuteTracerouteAsyncTask.doamins.size(), ExecuteTracerouteAsyncTask.domainsExecute.size());
    }

    @Test
    public void aDomainThatDoesNotResolvePostsTheFailureText() throws Exception {
        // A label over 63 characters fails to resolve before any query leaves the machine.
        String domain = new String(new char[64]).replace('\0', 'a') + ".invalid";
        new ExecuteTracerouteAsyncTask(ExecuteTracerouteAsyncTask.MAX_TTL, domain).execute();
        awaitReport();
        assertEquals("traceroute " + domain + "\n无法解析目标系统名称 " + domain, reports.get(0));
    }
}
