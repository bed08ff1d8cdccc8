/*
 * Byte-level helpers that encode numbers and versions into byte arrays and back, with big- or
 * little-endian layout chosen per call. Some integer helpers always store the lowest byte at the
 * lowest index (putInt, getInt); others take an isBig flag (getLong, setLong). htonl chains
 * putInt, ReversEndian and getInt to swap byte order. Other helpers cover Java object
 * serialization, sub-arrays, bit strings, hex-string decoding, zero-padding an id to 20 characters
 * and packing versions into a long.
 */
package com.cybetor.common.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 字节工具类
 */
public class ByteUtil {
    /**
     * The four flags below are computed once when the class loads, so changing LOGLEVEL later does
     * not update them; with the value 1 only ERROR is true.
     */
    public static int LOGLEVEL = 1;
    public static boolean ERROR = LOGLEVEL > 0;
    public static boolean WARN = LOGLEVEL > 1;
    public static boolean INFO = LOGLEVEL > 2;
    public static boolean DEBUG = LOGLEVEL > 3;

    /**
     * Reads one object with Java serialization. The stream is closed in finally even when
     * readObject throws, and exceptions pass on to the caller.
     */
    public static Object byteToObject(byte[] data) throws Exception {
        ObjectInputStream in = null;
        try {
            // 利用Java I/O类ByteArrayInputStream从字节数组读取数据
            ByteArrayInputStream bis = new ByteArrayInputStream(data);
            in = new ObjectInputStream(bis);
            // 反序列化得到对象
            return in.readObject();

        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    public static byte[] objectToByte(Object o) throws Exception {
        ObjectOutputStream out = null;
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            out = new ObjectOutputStream(outputStream);
            out.writeObject(o);
            return outputStream.toByteArray();
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * 获得子数组
     */
    public static byte[] subBytes(byte[] src, int begin, int count) {
        // Throws if count is negative or if begin plus count runs past the end of src.
        byte[] bs = new byte[count];
        System.arraycopy(src, begin, bs, 0, count);
        return bs;
    }

    /**
     * 将主机字节序的IP位转换成网络字节序
     */
    public static int htonl(int ip) {
        // Example: 0x01020304 is stored as {04,03,02,01}, reversed to {01,02,03,04}, and read back
        // low-index-first as 0x04030201.
        byte[] bytes = new byte[4];
        putInt(bytes, ip, 0);
        bytes = ReversEndian(bytes, 4, false);
        ip = getInt(bytes, 0);
        return ip;
    }

    /**
     * Writes the lowest byte of s at index and the highest at index+3; getInt reads the same
     * layout back. Both need four bytes starting at index.
     */
    public static void putInt(byte[] b, int s, int index) {
        b[index + 3] = (byte) (s >> 24);
        b[index + 2] = (byte) (s >> 16);
        b[index + 1] = (byte) (s >> 8);
        b[index + 0] = (byte) (s >> 0);
    }

    public static int getInt(byte[] a, int index) {
        int s1 = a[index + 3] & 0xFF;
        int s2 = a[index + 2] & 0xFF;
        int s3 = a[index + 1] & 0xFF;
        int s4 = a[index + 0] & 0xFF;
        return ((s1 << 24) | (s2 << 16) | (s3 << 8) | (s4 << 0));
    }

    /**
     * 复制数据，并按需反转字节顺序
     *
     * @param input  源数据
     * @param lenth  数据的长度
     * @param isCode true时原样复制，false时反转字节顺序
     * @return byte[]
     */
    public static byte[] ReversEndian(byte[] input, int lenth, boolean isCode) {
        // The first loop copies input as is. When isCode is false, the second loop overwrites
        // every slot with its mirror, so {1,2,3} becomes {3,2,1}. Input must hold at least lenth
        // bytes.
        byte[] out = new byte[lenth];
        int i;
        for (i = 0; i < lenth; i++) {
            out[i] = input[i];
        }
        if (!isCode) {
            for (i = 0; i < lenth; i++) {
                out[lenth - i - 1] = input[i];
            }
        }
        return out;
    }

    /**
     * 获得long数值
     *
     * @param a     源数据
     * @param index 起始位置
     * @param lenth 字节数（1、2、4、8）
     * @param isBig true为高位在前
     * @return 解析出的数值，不支持的长度返回0
     */
    public static long getLong(byte[] a, int index, int lenth, boolean isBig) {
        switch (lenth) {
            case 1:
                // A single byte is returned sign-extended, so 0xFF yields -1. The 2- and 4-byte
                // cases mask each byte and never go negative.
                return a[index + 0];
            case 2:
                if (isBig) {
                    return ((a[index + 0] & 0xff) << 8 | (a[index + 1] & 0xff) << 0);
                } else {
                    return ((a[index + 1] & 0xFF) << 8 | (a[index + 0] & 0xFF) << 0);
                }
            case 4:
                if (isBig) {
                    // Example: big-endian {00,00,01,02} gives 258. The 0xffL masks keep the 4-byte
                    // result unsigned, up to 4294967295.
                    return ((a[index + 0] & 0xffL) << 24 | (a[index + 1] & 0xffL) << 16 | (a[index + 2] & 0xffL) << 8 | (a[index + 3] & 0xffL) << 0);
                } else {
                    return ((a[index + 3] & 0xffL) << 24 | (a[index + 2] & 0xffL) << 16 | (a[index + 1] & 0xffL) << 8 | (a[index + 0] & 0xffL) << 0);
                }
            case 8:
                if (isBig) {
                    return ((a[index + 0] & 0xffL) << 56 | (a[index + 1] & 0xffL) << 48
                            | (a[index + 2] & 0xffL) << 40 | (a[index + 3] & 0xffL) << 32
                            | (a[index + 4] & 0xffL) << 24 | (a[index + 5] & 0xffL) << 16
                            | (a[index + 6] & 0xffL) << 8 | (a[index + 7] & 0xffL) << 0);
                } else {
                    return ((a[index + 7] & 0xffL) << 56 | (a[index + 6] & 0xffL) << 48
                            | (a[index + 5] & 0xffL) << 40 | (a[index + 4] & 0xffL) << 32
                            | (a[index + 3] & 0xffL) << 24 | (a[index + 2] & 0xffL) << 16
                            | (a[index + 1] & 0xffL) << 8 | (a[index + 0] & 0xffL) << 0);
                }
        }
        // Any length other than 1, 2, 4 or 8 falls through to 0.
        return 0;
    }

    /**
     * 根据longValue 生成对应字节数组
     *
     * @param longValue 数值
     * @param lenth     字节数（1、2、4、8）
     * @param isBig     true为高字节在前
     * @return 字节数组
     */
    public static byte[] setLong(long longValue, int lenth, boolean isBig) {
        // Only the low lenth bytes of longValue are kept. Example: 0x1234 with length 2 gives
        // {12,34} big-endian or {34,12} otherwise. An unsupported length returns a zero-filled
        // array of that size.
        byte[] data = new byte[lenth];
        switch (lenth) {
            case 1:
                data[0] = (byte) (longValue & 0xff);
                break;
            case 2:
                if (isBig) {
                    data[0] = (byte) ((longValue >> 8) & 0xff);
                    data[1] = (byte) (longValue & 0xff);
                } else {
                    data[1] = (byte) ((longValue >> 8) & 0xff);
                    data[0] = (byte) (longValue & 0xff);
                }
                break;
            case 4:
                if (isBig) {
                    data[0] = (byte) ((longValue >> 24) & 0xff);
                    data[1] = (byte) ((longValue >> 16) & 0xff);
                    data[2] = (byte) ((longValue >> 8) & 0xff);
                    data[3] = (byte) (longValue & 0xff);
                } else {
                    data[3] = (byte) ((longValue >> 24) & 0xff);
                    data[2] = (byte) ((longValue >> 16) & 0xff);
                    data[1] = (byte) ((longValue >> 8) & 0xff);
                    data[0] = (byte) (longValue & 0xff);
                }
                break;
            case 8:
                if (isBig) {
                    data[0] = (byte) ((longValue >> 56) & 0xff);
                    data[1] = (byte) ((longValue >> 48) & 0xff);
                    data[2] = (byte) ((longValue >> 40) & 0xff);
                    data[3] = (byte) ((longValue >> 32) & 0xff);
                    data[4] = (byte) ((longValue >> 24) & 0xff);
                    data[5] = (byte) ((longValue >> 16) & 0xff);
                    data[6] = (byte) ((longValue >> 8) & 0xff);
                    data[7] = (byte) (longValue & 0xff);
                } else {
                    data[7] = (byte) ((longValue >> 56) & 0xff);
                    data[6] = (byte) ((longValue >> 48) & 0xff);
                    data[5] = (byte) ((longValue >> 40) & 0xff);
                    data[4] = (byte) ((longValue >> 32) & 0xff);
                    data[3] = (byte) ((longValue >> 24) & 0xff);
                    data[2] = (byte) ((longValue >> 16) & 0xff);
                    data[1] = (byte) ((longValue >> 8) & 0xff);
                    data[0] = (byte) (longValue & 0xff);
                }
                break;
        }
        return data;
    }

    public static String getBabyidString20Bits(String babyId) {
        if (babyId == null) return null;
        // Appends zeros so the result is 20 characters long. For example, "12345" gets format
        // width 15 and becomes "12345" followed by 15 zeros.
        return babyId + String.format("%1$0" + (20 - babyId.length()) + "d", 0);
    }

    /**
     * 字节转二进制
     */
    public static String byteToBit(byte[] b) {
        StringBuilder sb = new StringBuilder();
        // Emits the most significant bit of each byte first. Each step shifts the byte left by i %
        // 8 and tests bit 0x80, so {0x05} yields "00000101".
        for (int i = 0; i < b.length * 8; i++) {
            //逐bit与运算
            sb.append((b[i / 8] << i % 8 & 0x80) == 0 ? '0' : '1');
        }
        return sb.toString();
    }

    private List<byte[]> change20Size(byte[] src) {
        List<byte[]> headList = new ArrayList<>();
        // 固件升级包的分包发送
        int loop = src.length / 16;
        int firmLen = src.length % 16;
        if (firmLen != 0) loop += 1;
        for (int i = 0; i < loop; i++) {
            byte count[] = new byte[4];
            byte head[] = new byte[20];
            int number = i;
            count[0] = (byte) (number & 0xFF);
            count[1] = (byte) ((number >> 8) & 0xFF);
            count[2] = (byte) ((number >> 16) & 0xFF);
            count[3] = (byte) ((number >> 24) & 0xFF);
            head[0] = count[0];
            head[1] = count[1];
            head[2] = count[2];
            head[3] = count[3];
            if (i * 16 > (loop * 16)) {
                System.arraycopy(src, (i * 16), head, 4, 16);
                Log.w("walter", " 最后一包的数据大小==" + (i * 16));
            } else {
                System.arraycopy(src, (i * 16), head, 4, firmLen);
            }
            headList.add(head);
        }
        return headList;
    }

    /**
     * 获取十六进制字串的原始值
     */
    public static String getSoftwaveVersion(String softWaveVersionHex) {
        String versionHex = softWaveVersionHex;
        // 将16进制字符串转换为字节后还原为字符串
        String rslt = new String(HexUtil.decodeHex(versionHex));
        return rslt;
    }

    /**
     * 将用 "." 分隔的版本转换为 long 值
     */
    public static long version2long(String version) {
        // Expects at least three numeric parts. Fewer parts throw ArrayIndexOutOfBoundsException,
        // non-numbers throw NumberFormatException, and parts after the third are ignored.
        if (version == null || TextUtils.isEmpty(version)) {
            return 0;
        }
        String[] split = version.split("\\.");
        String str1 = split[0];
        String str2 = split[1];
        String str3 = split[2];
        int data1 = Integer.parseInt(str1);
        int data2 = Integer.parseInt(str2);
        int data3 = Integer.parseInt(str3);
        // Each part is weighted by a power of 256, so "1.2.3" becomes 65536 + 512 + 3 = 66051.
        return (256 * 256 * data1) + (data2 * 256) + data3;
    }

    /**
     * Build a uint16_t out of 2 bytes; high and low
     */
    public static short buildUint16(byte hiByte, byte loByte) {
        // Masking loByte keeps its sign from subtracting. The short cast drops the upper bits of
        // the sign-extended hiByte, so hi 0x12 and lo 0xFF give 0x12FF.
        return (short) ((hiByte << 8) + (loByte & 0xFF));
    }

    /**
     * Parses high byte from uint16
     */
    public static byte hiUint16(short v) {
        return (byte) (v >> 8);
    }

    /**
     * Parses low byte from uint16
     */
    public static byte loUint16(short v) {
        return (byte) (v & 0xFF);
    }
}
