/*
 * Reads a whole log file on a background thread and passes its text to a ReportProvider's
 * uploadLog. upload starts a LogUploadTask, which calls back through access$2400 into
 * readAndUpload. If the file is missing or reading it fails, the provider receives a small JSON
 * error object instead of the file's content.
 */
package com.alipay.report.log;

import com.ali.fixHelper;
import com.alipay.report.provider.ReportProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * 文件日志记录
 *
 */
public final class FileLogger {

    private File logFile = null;
    private ReportProvider callback = null;

    static {
        // binds the native methods of this class
        fixHelper.fixfunc(new int[]{451, 452});
    }

    /**
     * The path is only wrapped in a File here. Nothing is opened or checked until upload runs.
     */
    public FileLogger(String file, ReportProvider callback) {
        this.logFile = new File(file);
        this.callback = callback;
    }

    public final void upload() {
        new Thread(new LogUploadTask(this)).start();
    }

    private void readAndUpload() {
        // A missing file still leads to an upload; for a path a.log the provider gets
        // {"type":"id","error":"file not found: a.log"}.
        if (!logFile.exists()) {
            callback.uploadLog(buildErrorJson("file not found: " + logFile.getPath()));
            return;
        }
        try {
            InputStream in = new FileInputStream(logFile);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                // The file is copied into memory in 8192-byte chunks, so a 20000-byte file takes
                // three reads (8192, 8192, 3616) before read returns -1.
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                // The finally block closes the stream even when a read throws; that IOException
                // then reaches the outer catch.
                in.close();
            }
            callback.uploadLog(out.toString("UTF-8"));
        } catch (IOException e) {
            callback.uploadLog(buildErrorJson("file not readable: " + e.getMessage()));
        }
    }

    private static String buildErrorJson(String msg) {
        String ret = "";
        JSONObject json = new JSONObject();
        try {
            json.put("type", "id");
            json.put("error", msg);
            // If building the JSON throws, ret keeps its initial value and that value is passed
            // on.
            ret = json.toString();
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Lets other classes in the package run the private method readAndUpload().
     */
    static void access$2400(FileLogger logger) {
        logger.readAndUpload();
    }

}
