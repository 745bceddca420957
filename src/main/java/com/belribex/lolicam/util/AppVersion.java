/*
 * Holds a version of up to four numeric segments (major, minor, patch, build) and orders versions
 * by those segments in that order. An instance is built from a dotted string or from ints. The
 * text form is the string as given, or the ints joined with dots, and toString returns it.
 */
package com.belribex.lolicam.util;

import com.ali.fixHelper;

public class AppVersion implements Comparable {
    private int major;
    private int minor;
    private int patch;
    private int build;
    private String versionText;

    // Native method bodies are registered at runtime through fixHelper
    static {
        fixHelper.fixfunc(new int[]{622, 623, 624, 625, 626, 627, 628, 629, 630});
    }

    /**
     * Segments missing from the string stay 0, and segments past the fourth are ignored but remain
     * in versionText. For example, "2.5" gives 2, 5, 0, 0, and "1.2.3.4.5" gives 1, 2, 3, 4.
     */
    public AppVersion(String version) {
        String[] parts = version.split("\\.");
        int length = parts.length;
        if (length >= 1) {
            this.major = parseSegment(parts[0]);
        }
        if (length >= 2) {
            this.minor = parseSegment(parts[1]);
        }
        if (length >= 3) {
            this.patch = parseSegment(parts[2]);
        }
        if (length >= 4) {
            this.build = parseSegment(parts[3]);
        }
        this.versionText = version;
    }

    public AppVersion(int major, int minor) {
        this.major = major;
        this.minor = minor;
        this.versionText = major + "." + minor;
    }

    public AppVersion(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.versionText = major + "." + minor + "." + patch;
    }

    public AppVersion(int major, int minor, int patch, int build) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.build = build;
        this.versionText = major + "." + minor + "." + patch + "." + build;
    }

    /**
     * Reads only the leading digits and stops at the first non-digit, so "3-beta" gives 3 and
     * "rc1" or "" give 0. There is no overflow check on very long digit runs.
     */
    private int parseSegment(String segment) {
        int value = 0;
        for (int i = 0; i < segment.length() && Character.isDigit(segment.charAt(i)); i++) {
            value = value * 10 + segment.charAt(i) - '0';
        }
        return value;
    }

    public int compareTo(AppVersion other) {
        int[] mine = {major, minor, patch, build};
        int[] theirs = {other.major, other.minor, other.patch, other.build};
        for (int i = 0; i < mine.length; i++) {
            if (mine[i] != theirs[i]) {
                return mine[i] < theirs[i] ? -1 : 1;
            }
        }
        return 0;
    }

    public String getVersionText() {
        return versionText;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    /**
     * Satisfies the raw Comparable interface by casting, so comparing with anything but an
     * AppVersion throws ClassCastException.
     */
    @Override
    public int compareTo(Object other) {
        return compareTo((AppVersion) other);
    }

    public int getPatch() {
        return patch;
    }

    public int getBuild() {
        return build;
    }

    @Override
    public String toString() {
        return getVersionText();
    }
}
