package com.alipay.report.log;

import com.ali.fixHelper;

/**
 * 日志上报的任务
 *
 */
/* package */final class LogUploadTask implements Runnable {

    /**
     * Final and set in the constructor, so the thread that runs this task sees the logger set.
     */
    final FileLogger fileLogger;

    static {
        // binds the native methods of this class
        fixHelper.fixfunc(new int[]{521, 1});
    }

    LogUploadTask(FileLogger fileLogger) {
        this.fileLogger = fileLogger;
    }

    @Override
    public final void run() {
        FileLogger.access$2400(fileLogger);
    }

}
