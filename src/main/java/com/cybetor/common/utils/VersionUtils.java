/*
 * Turns dotted version strings into comparable longs and tests whether one version is below
 * another.
 */
package com.cybetor.common.utils;

import android.text.TextUtils;

public class VersionUtils {
    /**
     * 为版本号（形如：1.4.0）建立一个long数字作为标尺，方便比较
     */
    public static long version2long(String version)
    {
        if(version == null || TextUtils.isEmpty(version))
        {
            return 0;
        }

        // Packs major, minor and patch in base 256, so 1.4.0 gives 65536 + 1024 = 66560. Fewer
        // than three parts, or a non-numeric part, throws.
        String[] bytes = version.split("\\.");
        return Integer.parseInt(bytes[0]) * 256 * 256
                + Integer.parseInt(bytes[1]) * 256
                + Integer.parseInt(bytes[2]);
    }

    /**
     * 是否小于目标版本
     * @param version 比较版本
     * @param target  目标版本
     * @return true:字节值小于target, false:大于等于target
     */
    public static boolean compareWithLong(String version,String target)
    {
        if(TextUtils.isEmpty(target) || TextUtils.isEmpty(version))
        {
            return false;
        }
        return ByteUtil.version2long(version) < ByteUtil.version2long(target);
    }
}
