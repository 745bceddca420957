/*
 * Starts BlockCanary detection of main-thread stalls in the application, with settings supplied by
 * BlockMonitorConfig. A stall of 1000 ms or more is written through CrashReporter.log, which also
 * puts it in that class's cache of recent messages for crash reports. The config shows no
 * notification, filters reported stacks to the app's own packages, names reports by app version,
 * channel and device uuid, and keeps logs under the app's storage directory.
 */
package com.belribex.lolicam.util;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.ali.fixHelper;
import com.github.moduth.blockcanary.BlockCanary;
import com.github.moduth.blockcanary.BlockCanaryContext;
import com.github.moduth.blockcanary.internal.BlockInfo;
import com.belribex.lolicam.LoliCamApplication;
import com.belribex.lolicam.entity.DeviceInfo;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class BlockMonitor {
    public static void installBlockMonitor(Application application) {
        // install registers this config with BlockCanary, and start begins monitoring.
        BlockCanary.install(application, new BlockMonitorConfig()).start();
    }

    public static class BlockMonitorConfig extends BlockCanaryContext {
        // Native method bodies are registered at runtime through fixHelper
        static {
            fixHelper.fixfunc(new int[]{454, 455, 456, 457, 458, 459, 460, 461, 462, 463, 464, 465, 466, 467, 468});
        }

        @Override
        public List<String> concernPackages() {
            // Package prefix that marks stack frames as the app's own, used together with
            // filterNonConcernStack returning true.
            return Arrays.asList("com.belribex");
        }

        @Override
        public boolean deleteFilesInWhiteList() {
            return true;
        }

        @Override
        public boolean displayNotification() {
            return false;
        }

        @Override
        public boolean filterNonConcernStack() {
            return true;
        }

        @Override
        public void onBlock(Context context, BlockInfo blockInfo) {
            // Each detected block goes to Bugly's log and to CrashReporter's five-entry cache.
            CrashReporter.log("BlockMonitor", blockInfo.toString());
        }

        @Override
        public int provideBlockThreshold() {
            return 1000;
        }

        @Override
        public int provideDumpInterval() {
            // Stack samples are taken at the same 1000 ms period as the block threshold.
            return provideBlockThreshold();
        }

        @Override
        public int provideMonitorDuration() {
            return -1;
        }

        @Override
        public String provideNetworkType() {
            // Returns "none" when the service is missing or no network is active. Otherwise it
            // returns the platform's type name, such as "WIFI" or "MOBILE".
            ConnectivityManager manager = (ConnectivityManager) provideContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
            return network == null ? "none" : network.getTypeName();
        }

        /**
         * For example, with baseDir "/storage/emulated/0/LoliCam" this returns
         * "/LoliCam/blockcanary/". baseDir must begin with the external storage path for the
         * substring to line up.
         */
        @Override
        public String providePath() {
            // BlockCanary puts the storage root in front of this path.
            return StorageUtils.baseDir.substring(Environment.getExternalStorageDirectory().getPath().length())
                    + "/blockcanary/";
        }

        @Override
        public String provideQualifier() {
            // The qualifier reads version_channel.
            return LoliCamApplication.getAppVersion() + "_" + LoliCamApplication.getChannel();
        }

        @Override
        public String provideUid() {
            DeviceInfo info = LoliCamApplication.getDeviceInfo();
            // Returns an empty string when device info hasn't been loaded yet.
            return info == null ? "" : info.getUuid();
        }

        @Override
        public List<String> provideWhiteList() {
            return Arrays.asList("org.chromium");
        }

        @Override
        public void upload(File zippedFile) {
            // Only writes the archive's path to the log; the file is not sent anywhere.
            CrashReporter.log("BlockMonitor", "block log kept at " + zippedFile.getPath());
        }

        @Override
        public boolean zip(File[] src, File dst) {
            return false;
        }
    }
}
