/*
 * Robolectric test that starts a local test server once for the class and points
 * ReportProviderImpl's singleton at its gateway path. It checks that a report's fields arrive at
 * the gateway in the expected JSON groups with the gateway's answer passed back, and that
 * FileLogger uploads a log file's text or an error. ReportGateway's reports and messages lists are
 * static and grow across tests, so each check counts from the current size.
 */
package com.alipay.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alipay.report.log.FileLogger;
import com.alipay.report.model.ReportInfo;
import com.alipay.report.model.ReportResponse;
import com.alipay.report.provider.ReportProvider;
import com.alipay.report.provider.ReportProviderImpl;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import vendorserver.ReportGateway;
import vendorserver.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class ReportProviderTest {
    private static VendorServer vendor;
    private static String gateway;

    @BeforeClass
    public static void startGateway() throws Exception {
        vendor = VendorServer.start();
        gateway = vendor.base() + "/gw/mgw.htm";
    }

    @AfterClass
    public static void stopGateway() {
        vendor.stop();
    }

    private ReportProvider provider() {
        // Every test shares this gateway address and the single server started before the class.
        return ReportProviderImpl.getInstance(RuntimeEnvironment.getApplication(), gateway);
    }

    private static String lastMessage(int count) throws InterruptedException {
        // Polls up to 100 times, 50 ms apart (about five seconds), so a message that arrives after
        // upload() returns is still seen. If it never comes, the final get fails the test.
        for (int i = 0; i < 100 && ReportGateway.messages.size() < count; i++) {
            Thread.sleep(50);
        }
        return ReportGateway.messages.get(count - 1);
    }

    @Test
    public void reportReachesTheGatewayAndItsAnswerComesBack() {
        ReportInfo info = new ReportInfo();
        info.setAppId("app1");
        info.setUserId("user1");
        info.setDeviceId("device1");
        info.setSessionId("session1");
        info.setBizType("photo");
        info.setExtras(Collections.singletonMap("k", "v"));
        ReportResponse response = provider().report(info);
        assertTrue(response.isSuccess());
        assertEquals("OK", response.getResultCode());
        JsonObject sent = ReportGateway.reports.get(ReportGateway.reports.size() - 1);
        // The gateway numbers each answer by how many reports it has received, so the n-th report
        // comes back with reportNo "n".
        assertEquals(String.valueOf(ReportGateway.reports.size()), response.getResultData().get("reportNo"));
        assertEquals("photo", sent.get("bizType").getAsString());
        // Extras are sent inside bizData, while device and session ids go inside deviceData.
        assertEquals("v", sent.getAsJsonObject("bizData").get("k").getAsString());
        assertEquals("device1", sent.getAsJsonObject("deviceData").get("deviceId").getAsString());
        assertEquals("session1", sent.getAsJsonObject("deviceData").get("sessionId").getAsString());
    }

    @Test
    public void logFileTextReachesTheProviderAndAMissingFileAnError() throws Exception {
        File log = File.createTempFile("report", ".log");
        Files.write(log.toPath(), "line one".getBytes("UTF-8"));
        // Taking the count first keeps messages from earlier tests out of the checks.
        int before = ReportGateway.messages.size();
        new FileLogger(log.getPath(), provider()).upload();
        assertEquals("line one", lastMessage(before + 1));
        new FileLogger(log.getPath() + ".missing", provider()).upload();
        String error = lastMessage(before + 2);
        // A missing file still sends a message, a JSON error record instead of file text.
        assertTrue(error, error.startsWith("{\"type\":\"id\",\"error\":"));
    }
}
