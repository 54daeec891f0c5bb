/*
 * Encodes bytes as standard Base64 text (A–Z, a–z, 0–9, '+', '/', with '=' padding) using lookup
 * tables built once in the static initializer. encodeString and encode both delegate to
 * encodeRange, which turns each 3-byte group into four 6-bit table indices.
 */
package com.selvalia.taskmobile.common.util.upyun;

/**
 * 功能描述: 编码Base64格式，该类根据BASE64的算法原理，使用Java实现的编码转换类。
 */
public class Base64Encoder {
    /**
     * 64位填充资源
     */
    private static final char[] ENCODE_TABLE = new char[64]; // 64位填充编码

    private static final byte[ ] DECODE_TABLE; // 64位填充解码
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    static {
        // initialize encode table
        int i = 0;
        for (char ch = 'A'; ch <= 'Z'; ch++)
            // A–Z: 65-90
            ENCODE_TABLE[i++] = ch;
        for (char ch = 'a'; ch <= 'z'; ch++) {
            // a-z: 97-122
            ENCODE_TABLE[i++] = ch;
        }
        for (char ch = '0'; ch <= '9'; ch++) {
            // 0–9: 48-57
            ENCODE_TABLE[i++] = ch;
        }
        ENCODE_TABLE[i++] = '+'; //43
        ENCODE_TABLE[i++] = '/'; //47

        // initialize decode table
        DECODE_TABLE = new byte[128];
        for (i = 0; i < DECODE_TABLE.length; i++) {
            // Entries left at -1 mark characters outside the alphabet; every alphabet character is
            // below 128, so indexing the table by char always fits.
            DECODE_TABLE[i] = (byte) -1;
        }
        for (i = 0; i < 64; i++) {
            DECODE_TABLE[ENCODE_TABLE[i]] = (byte) i;
        }
    }

    public static String encodeString(String value) {
        return new String(encode(value.getBytes()));
    }

    public static char[] encode(byte[ ] in) {
        return encodeRange(in, 0, in.length);
    }

    public static char[] encodeRange(byte[ ] in, int wi, int len) {

        // Count of characters that carry data, rounded up; output positions at or past it get '='.
        // For len 4, oDataLen is 6 and oLen is 8, so the last group ends in "==".
        int oDataLen = (len * 4 + 2) / 3; // 输出长度
        int oLen = ((len + 2) / 3) * 4; // 输出数组长度（含填充）
        char[] out = new char[oLen];
        int ip = wi;
        int iEnd = wi + len;
        int op = 0;
        while (ip < iEnd) {
            int i0 = in[ip++] & 0xff;
            // Missing bytes in the final group are read as zero; their output slots are then
            // replaced by '=' below.
            int i1 = ip < iEnd ? in[ip++] & 0xff : 0;
            int i2 = ip < iEnd ? in[ip++] & 0xff : 0;
            int o0 = i0 >>> 2;
            int o1 = ((i0 & 3) << 4) | (i1 >>> 4);
            int o2 = ((i1 & 0xf) << 2) | (i2 >>> 6);
            int o3 = i2 & 0x3F;

            out[op++] = ENCODE_TABLE[o0];
            out[op++] = ENCODE_TABLE[o1];
            out[op] = op < oDataLen ? ENCODE_TABLE[o2] : '=';
            op++;
            out[op] = op < oDataLen ? ENCODE_TABLE[o3] : '=';
            op++;
        }
        return out;

    }

}
