package com.belribex.lolicam.util;

import android.content.Context;

import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * Reads the packer info that the packer writes into the APK as its zip comment.
 */
public class ChannelUtil {

    public static class Reader {
        /**
         * The packer info's JSON, or null when the APK carries none or can't be read.
         */
        public static String read(Context context) {
            String apk = context.getApplicationInfo().sourceDir;
            if (apk == null) {
                return null;
            }
            try (ZipFile zip = new ZipFile(apk)) {
                String comment = zip.getComment();
                return comment == null || comment.trim().isEmpty() ? null : comment.trim();
            } catch (IOException e) {
                return null;
            }
        }
    }
}
