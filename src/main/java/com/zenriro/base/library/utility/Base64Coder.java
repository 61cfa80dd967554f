/*
 * Encodes bytes as standard Base64 with = padding, then splits the text into lines of 76
 * characters, each ending in CRLF.
 */
package com.zenriro.base.library.utility;

/**
 * @描述：Base64编码（每76个字符换行）
 */
public class Base64Coder {

    private static final char[] MAP = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    /**
     * 编码并分行，每行76个字符，行尾 \r\n
     */
    public static String encodeLines(byte[] in) {
        char[] encoded = encode(in);
        // The capacity is the encoded length, plus two characters for each full line, plus two for
        // the last line.
        StringBuilder buf = new StringBuilder(encoded.length + encoded.length / 76 * 2 + 2);
        // Every line gets CRLF, including a short last line. Empty input skips the loop and
        // returns an empty string.
        for (int start = 0; start < encoded.length; start += 76) {
            int end = Math.min(encoded.length, start + 76);
            buf.append(encoded, start, end - start);
            buf.append("\r\n");
        }
        return buf.toString();
    }

    private static char[] encode(byte[] in) {
        // oDataLen counts the meaningful characters, and oLen rounds up to whole groups of four.
        // For 4 bytes, oDataLen is 6 and oLen is 8, so the last two characters are =.
        int oDataLen = (in.length * 4 + 2) / 3;
        int oLen = ((in.length + 2) / 3) * 4;
        char[] out = new char[oLen];
        int ip = 0;
        int op = 0;
        while (ip < in.length) {
            int i0 = in[ip++] & 0xff;
            // Missing trailing bytes read as 0. The oDataLen checks below then replace their
            // output characters with =.
            int i1 = ip < in.length ? in[ip++] & 0xff : 0;
            int i2 = ip < in.length ? in[ip++] & 0xff : 0;
            int o0 = i0 >>> 2;
            int o1 = ((i0 & 3) << 4) | (i1 >>> 4);
            int o2 = ((i1 & 0xf) << 2) | (i2 >>> 6);
            int o3 = i2 & 0x3F;
            out[op++] = MAP[o0];
            out[op++] = MAP[o1];
            out[op] = op < oDataLen ? MAP[o2] : '=';
            op++;
            out[op] = op < oDataLen ? MAP[o3] : '=';
            op++;
        }
        return out;
    }
}
