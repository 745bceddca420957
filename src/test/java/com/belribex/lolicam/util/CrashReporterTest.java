/*
 * Robolectric tests of CrashReporter. Its private buildLogMap is called through reflection with a
 * stack text, to see which logged entries a crash report would carry. The crash handler is checked
 * to pass the error on to the handler installed before it.
 */
package com.belribex.lolicam.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belribex.lolicam.LoliCamApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {

    @SuppressWarnings("unchecked")
    private static Map<String, String> crashMap(String stack) throws Exception {
        Method build = CrashReporter.class.getDeclaredMethod("buildLogMap", String.class);
        build.setAccessible(true);
        return (Map<String, String>) build.invoke(null, stack);
    }

    @Test
    public void crashReportCarriesTheLastFiveLogs() throws Exception {
        // Six entries is one more than the five kept. No later entry number starts with 1, so
        // contains("entry1") can only match the dropped entry.
        for (int i = 1; i <= 6; i++) {
            CrashReporter.log("tag", "entry" + i);
        }
        Map<String, String> map = crashMap("at com.google.gson.Gson.fromJson");
        assertEquals(5, map.size());
        String all = map.toString();
        assertFalse(all.contains("entry1"));
        for (int i = 2; i <= 6; i++) {
            assertTrue(all.contains("entry" + i));
        }
        assertNull(crashMap("at com.belribex.lolicam.MainActivity.onCreate"));
    }

    @Test
    public void validJsonEntriesAreLeftOutUnlessAllAre() throws Exception {
        // Four valid JSON objects plus one broken text make up the last five entries, and only the
        // broken one is kept. After five JSON arrays, every recent entry is valid JSON, and then
        // all five come back.
        for (int i = 0; i < 4; i++) {
            CrashReporter.logDebug("json", "{\"n\":" + i + "}");
        }
        CrashReporter.logDebug("text", "{broken");
        Map<String, String> map = crashMap("com.google.gson.JsonSyntaxException");
        assertEquals(1, map.size());
        assertTrue(map.values().iterator().next().contains("{broken"));
        for (int i = 0; i < 5; i++) {
            CrashReporter.logDebug("json", "[" + i + "]");
        }
        assertEquals(5, crashMap("com.google.gson.JsonSyntaxException").size());
    }

    @Test(expected = IllegalArgumentException.class)
    public void userDataKeyMustBeLettersAndDigits() {
        CrashReporter.putUserData(LoliCamApplication.instance, "a-b", "x");
    }

    @Test
    public void crashHandlerHandsOnToThePreviousHandler() {
        final Throwable[] seen = new Throwable[1];
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // The recorder is installed before CrashHandler is created, so it is the previous handler
        // however CrashHandler finds it. The finally block restores the earlier handler for the
        // tests that follow.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> seen[0] = error);
        try {
            RuntimeException crash = new RuntimeException("crash");
            new CrashReporter.CrashHandler().uncaughtException(Thread.currentThread(), crash);
            assertSame(crash, seen[0]);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }
}
