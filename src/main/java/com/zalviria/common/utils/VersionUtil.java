package com.zalviria.common.utils;

public class VersionUtil {

    /**
     * Compares dotted versions part by part as numbers ("1.10" is after "1.9"; a missing part is
     * 0): -1 when version1 is older, 1 when it is newer, 0 when they are the same.
     */
    public static int compareVersion(String version1, String version2) {
        String[] a = version1.split("\\.");
        String[] b = version2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
            int y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }
}
