package com.belribex.lolicam.util;

import android.app.Application;
import android.content.Context;

import com.ali.fixHelper;
import com.github.moduth.blockcanary.BlockCanary;
import com.github.moduth.blockcanary.BlockCanaryContext;
import com.github.moduth.blockcanary.internal.BlockInfo;

import java.io.File;
import java.util.List;

public class BlockMonitor {
    public static void installBlockMonitor(Application application) {
        BlockCanary.install(application, new BlockMonitorConfig()).start();
    }

    public static class BlockMonitorConfig extends BlockCanaryContext {
        // Native method bodies are registered at runtime through fixHelper
        static {
            fixHelper.fixfunc(new int[]{454, 455, 456, 457, 458, 459, 460, 461, 462, 463, 464, 465, 466, 467, 468});
        }

        @Override
        public native List<String> concernPackages();

        @Override
        public native boolean deleteFilesInWhiteList();

        @Override
        public native boolean displayNotification();

        @Override
        public native boolean filterNonConcernStack();

        @Override
        public native void onBlock(Context context, BlockInfo blockInfo);

        @Override
        public native int provideBlockThreshold();

        @Override
        public native int provideDumpInterval();

        @Override
        public native int provideMonitorDuration();

        @Override
        public native String provideNetworkType();

        @Override
        public native String providePath();

        @Override
        public native String provideQualifier();

        @Override
        public native String provideUid();

        @Override
        public native List<String> provideWhiteList();

        @Override
        public native void upload(File zippedFile);

        @Override
        public native boolean zip(File[] src, File dst);
    }
}
