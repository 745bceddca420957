/*
 * Wraps Bugly crash reporting and logging, and keeps a five-entry ring of recent log messages that
 * can be attached to a crash report. initCrashReport must run first: it configures Bugly,
 * registers a crash callback and installs CrashHandler. log and logDebug send to BuglyLog and also
 * fill the ring, while logWarning and logError only send. When a crash stack mentions
 * com.google.gson, the callback turns cached entries into url-numbered extra data, favouring
 * entries that are not well-formed JSON.
 */
package com.belribex.lolicam.util;

import android.content.Context;

import com.ali.fixHelper;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.belribex.lolicam.LoliCamApplication;
import com.belribex.lolicam.entity.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrashReporter {
    /**
     * Ring buffer of recent log entries. Every read and write happens while synchronized on this
     * list.
     */
    private static final List<LogEntry> cachedLogs = new ArrayList(5);
    private static final int maxLogEntries = 5;
    /**
     * Index of the next slot to overwrite, wrapping from 4 back to 0.
     */
    private static int logCursor;
    /**
     * 86,400,000 ms is 24 hours.
     */
    private static long uploadIntervalMs = 86400000L;

    public static class LogEntry {
        public final String tag;
        public final String message;
        public final long timestamp;

        public LogEntry(String tag, String message, long timestamp) {
            this.tag = tag;
            this.message = message;
            this.timestamp = timestamp;
        }
    }

    /**
     * Unchecked exception that carries only a message.
     */
    private static class BuglyTestException extends RuntimeException {
        public BuglyTestException(String message) {
            super(message);
        }
    }

    /**
     * Forwards uncaught exceptions to whatever default handler was set when it was constructed. In
     * initCrashReport, that is the handler in place after Bugly has initialised.
     */
    public static class CrashHandler implements Thread.UncaughtExceptionHandler {
        private Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

        // Native method body is registered at runtime through fixHelper
        static {
            fixHelper.fixfunc(new int[]{4312, 1});
        }

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, throwable);
            }
        }
    }

    private CrashReporter() {
    }

    /**
     * Always false, so every guard on it lets the call through.
     */
    private static boolean isDisabled() {
        return false;
    }

    public static void initCrashReport(Context context, String appId, String channel) {
        if (!isDisabled()) {
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
            strategy.setAppChannel(channel);
            // Sets a report delay of 20000 ms, which is 20 seconds.
            strategy.setAppReportDelay(20000);
            strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
                static {
                    fixHelper.fixfunc(new int[]{3148, 1});
                }

                @Override
                public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                    // Holds the cache lock so no entry is added or overwritten while the map is
                    // built.
                    synchronized (cachedLogs) {
                        return buildLogMap(errorStack);
                    }
                }
            });
            // The vendor-host setting also points Bugly's reports at that server.
            if (System.getProperty("lolicam.vendor.host") != null) {
                CrashReport.setServerUrl(System.getProperty("lolicam.vendor.host") + "/bugly");
            }
            // Runs after the strategy and the optional server URL are set, so both apply from the
            // first report.
            CrashReport.initCrashReport(context, appId, false, strategy);
            BuglyLog.setCache(30720);
            // Replaces the default handler only after Bugly is set up, so CrashHandler captures
            // and chains to the handler in place at that point.
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
            try {
                // Records the installed handler's class and identity string as user data, with any
                // failure ignored.
                putUserData(context, "defaultHandler", Thread.getDefaultUncaughtExceptionHandler().toString());
            } catch (Exception e) {
            }
        }
    }

    public static void setUserIdFromDevice(Context context) {
        if (!isDisabled()) {
            DeviceInfo deviceInfo = LoliCamApplication.getDeviceInfo();
            if (deviceInfo != null) {
                try {
                    CrashReport.setUserId(deviceInfo.getUuid());
                } catch (Exception e) {
                }
            }
        }
    }

    public static void putUserData(Context context, String key, String value) {
        if (!isDisabled()) {
            // The class [a-zA-Z[0-9]] is the union of letters and digits, so "defaultHandler"
            // passes, while "user_id" or an empty key throws IllegalArgumentException to the
            // caller.
            if (key.matches("[a-zA-Z[0-9]]+")) {
                try {
                    CrashReport.putUserData(context, key, value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                throw new IllegalArgumentException("putUserData key should match [a-zA-Z[0-9]] : " + key);
            }
        }
    }

    public static void log(String tag, String message) {
        if (!isDisabled()) {
            try {
                BuglyLog.i(tag, message);
            } catch (Exception e) {
            }
            cacheLog(tag, message);
        }
    }

    public static void logDebug(String tag, String message) {
        if (!isDisabled()) {
            try {
                BuglyLog.d(tag, message);
            } catch (Exception e) {
            }
            cacheLog(tag, message);
        }
    }

    /**
     * Keeps the last maxLogEntries entries, overwriting the oldest at logCursor once full.
     */
    private static void cacheLog(String tag, String message) {
        LogEntry entry = new LogEntry(tag, message, System.currentTimeMillis());
        synchronized (cachedLogs) {
            // The list grows to five entries, then the entry at logCursor is overwritten. For
            // example, after seven calls the list holds entries 6, 7, 3, 4, 5 and logCursor is 2,
            // so list order is not time order.
            if (cachedLogs.size() < maxLogEntries) {
                cachedLogs.add(entry);
            } else {
                cachedLogs.set(logCursor, entry);
            }
            logCursor = (logCursor + 1) % maxLogEntries;
        }
    }

    public static void logWarning(String tag, String message) {
        if (!isDisabled()) {
            try {
                BuglyLog.w(tag, message);
            } catch (Exception e) {
            }
        }
    }

    public static void logError(String tag, String message) {
        if (!isDisabled()) {
            try {
                BuglyLog.e(tag, message);
            } catch (Exception e) {
            }
        }
    }

    public static void reportException(Throwable throwable) {
        if (!isDisabled()) {
            try {
                // Catches Error as well as Exception, so a failure to report never reaches the
                // caller.
                CrashReport.postCatchedException(throwable);
            } catch (Exception | Error e) {
            }
        }
    }

    public static void triggerTestCrash() {
        // The timestamp in the message makes each test crash distinct.
        throw new NullPointerException("Bugly crash test : " + System.currentTimeMillis());
    }

    private static HashMap<String, String> buildLogMap(String stackTrace) {
        // null means no extra data is attached. That happens when nothing is cached or when the
        // stack doesn't mention com.google.gson.
        if (cachedLogs.isEmpty() || !stackTrace.contains("com.google.gson")) {
            return null;
        }
        HashMap<String, String> logMap = new HashMap<>();
        int count = cachedLogs.size();
        for (int index = 0; index < count; index++) {
            LogEntry entry = (LogEntry) cachedLogs.get(index);
            if (entry != null) {
                // An entry counts as valid only if it is wrapped in {} or [] and parses. "{}" is
                // valid, while "{a" or a parse exception leave invalidJson true.
                boolean invalidJson = true;
                try {
                    if (entry.message.startsWith("{")) {
                        if (entry.message.endsWith("}")) {
                            new JSONObject(entry.message);
                            invalidJson = false;
                        } else {
                            invalidJson = true;
                        }
                    } else if (!entry.message.startsWith("[")) {
                        invalidJson = true;
                    } else if (entry.message.endsWith("]")) {
                        new JSONArray(entry.message);
                        invalidJson = false;
                    } else {
                        invalidJson = true;
                    }
                } catch (Exception e) {
                }
                if (invalidJson) {
                    putLogEntry(index, entry, logMap);
                }
            }
        }
        // When every cached entry parsed as JSON, all of them are included instead.
        if (logMap.size() == 0) {
            for (int logIndex = 0; logIndex < count; logIndex++) {
                LogEntry entry2 = (LogEntry) cachedLogs.get(logIndex);
                if (entry2 != null) {
                    try {
                        putLogEntry(logIndex, entry2, logMap);
                    } catch (Exception | Error e2) {
                    }
                }
            }
        }
        return logMap;
    }

    private static void putLogEntry(int entryNo, LogEntry logEntry, HashMap<String, String> logMap) {
        // Builds >>>timestamp<<<tag>>>>>message<<<<<, followed by a newline.
        String logInfo = ">>>" + logEntry.timestamp + "<<<" + logEntry.tag + ">>>>>" + logEntry.message + "<<<<<\n";
        int len = logInfo.length();
        // Text over 29500 characters keeps its first and last 14000 characters around a marker
        // that holds the original length. For example, 40000 characters become 14000 + marker +
        // 14000.
        if (len > 29500) {
            logInfo = logInfo.substring(0, 14000) + ".v.e.n.d.o.r(" + len + ")" + logInfo.substring(len - 14000);
        }
        // The key uses the entry's slot in the ring, url0 to url4, not its age.
        logMap.put("url" + entryNo, logInfo);
    }
}
