package com.alipay.tscenter.biz.rpc.deviceFp;

/**
 * Stand-in for the Alipay gateway's bug-track service: takes one log message.
 */
public interface BugTrackMessageService {
    boolean logCollect(String message);
}
