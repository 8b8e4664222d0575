/*
 * Converts bytes to standard Base64 text with '=' padding, and back, using two lookup tables
 * filled once in the static block. Encoding takes each 3 bytes as 24 bits and writes four 6-bit
 * indices into the alphabet; a final 1 or 2 bytes become two or three characters padded with '='.
 * Decoding strips whitespace, then reads four characters at a time; it returns null for null
 * input, a length not divisible by 4, any character outside the alphabet, or padding whose unused
 * bits are not zero.
 */
package com.zalrivio.lib.utils;

public final class Base64Util {

    /** 原始数据到base64的对照表 */
    private static final char encodeTable[] = new char[64];

    /** base64到原始数据的对照表 */
    private static final byte decodeTable[] = new byte[128];

    static {
        int i, j;
        // Every slot starts at -1 so that any character outside the alphabet, '=' included, is
        // rejected by the decode checks.
        for (i = 0; i < 128; i++) {
            decodeTable[i] = -1;
        }
        // 'A'-'Z' --> 0-25
        for (i = 'Z'; i >= 'A'; i--) {
            decodeTable[i] = (byte) (i - 'A');
        }
        // 'a'-'z' --> 26-51
        for (i = 'z'; i >= 'a'; i--) {
            decodeTable[i] = (byte) (i - 'a' + 26);
        }
        // '0'-'9' --> 52-61
        for (i = '9'; i >= '0'; i--) {
            decodeTable[i] = (byte) (i - '0' + 52);
        }
        decodeTable['+'] = 62;
        decodeTable['/'] = 63;

        /* 0-25 -> 'A'-'Z' */
        for (i = 0; i <= 25; i++) {
            encodeTable[i] = (char) ('A' + i);
        }
        /* 26-51 -> 'a' - 'z' */
        for (i = 26, j = 0; i <= 51; i++, j++) {
            encodeTable[i] = (char) ('a' + j);
        }
        /* 52-61 -> '0' - '9' */
        for (i = 52, j = 0; i <= 61; i++, j++) {
            encodeTable[i] = (char) ('0' + j);
        }
        encodeTable[62] = '+';
        encodeTable[63] = '/';
    }

    /**
     * 将原始数据编码为base64编码
     */
    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        // Length is counted in bits, so remainder is 0, 8 or 16 for 0, 1 or 2 leftover bytes; e.g.
        // 4 bytes give 32 bits, 1 group, remainder 8, and 8 output characters.
        int len = data.length * 8;
        if (len == 0) {
            return "";
        }
        int remainder = len % 24;
        int groups = len / 24;
        // 计算编码后的字符个数
        int dataLen = remainder != 0 ? groups + 1 : groups;
        char[] out = new char[dataLen * 4];
        int index = 0;
        int index0 = 0;
        for (int i = 0; i < groups; i++) {
            byte b0 = data[index++];
            byte b1 = data[index++];
            byte b2 = data[index++];

            byte low1 = (byte) (b1 & 0xf);
            byte low0 = (byte) (b0 & 3);
            // 负数右移后去掉符号扩展的高位
            byte high0 = (byte) ((b0 & ~0x7f) == 0 ? b0 >> 2 : b0 >> 2 ^ 0xc0);
            byte high1 = (byte) ((b1 & ~0x7f) == 0 ? b1 >> 4 : b1 >> 4 ^ 0xf0);
            byte high2 = (byte) ((b2 & ~0x7f) == 0 ? b2 >> 6 : b2 >> 6 ^ 0xfc);

            // Worked example: "Man" (77, 97, 110) gives indices 19, 22, 5, 46, which is "TWFu".
            out[index0++] = encodeTable[high0];
            out[index0++] = encodeTable[high1 | low0 << 4];
            out[index0++] = encodeTable[low1 << 2 | high2];
            out[index0++] = encodeTable[b2 & 0x3f];
        }

        // One leftover byte becomes two characters plus "=="; e.g. "M" (77) gives 19 and 16, which
        // is "TQ==".
        if (remainder == 8) {
            byte b0 = data[index];
            byte low0 = (byte) (b0 & 3);
            byte high0 = (byte) ((b0 & ~0x7f) == 0 ? b0 >> 2 : b0 >> 2 ^ 0xc0);
            out[index0++] = encodeTable[high0];
            out[index0++] = encodeTable[low0 << 4];
            out[index0++] = '=';
            out[index0] = '=';
        } else if (remainder == 16) {
            byte b0 = data[index];
            byte b1 = data[index + 1];
            byte low1 = (byte) (b1 & 0xf);
            byte low0 = (byte) (b0 & 3);
            byte high0 = (byte) ((b0 & ~0x7f) == 0 ? b0 >> 2 : b0 >> 2 ^ 0xc0);
            byte high1 = (byte) ((b1 & ~0x7f) == 0 ? b1 >> 4 : b1 >> 4 ^ 0xf0);
            out[index0++] = encodeTable[high0];
            out[index0++] = encodeTable[high1 | low0 << 4];
            out[index0++] = encodeTable[low1 << 2];
            out[index0] = '=';
        }

        return new String(out);
    }

    /**
     * 将base64编码解码成原始数据
     */
    public static byte[] decode(String data) {
        if (data == null) {
            return null;
        }
        // Kept characters are copied back into the same array, so only its first len entries are
        // valid afterwards; space, CR, LF and tab are dropped.
        char[] tempData = data.toCharArray();
        int len = 0;
        for (char c : tempData) {
            boolean ignore = ((c == ' ') || (c == '\r') || (c == '\n') || (c == '\t'));

            if (!ignore) {
                tempData[len++] = c;
            }
        }
        if ((len % 4 != 0)) {
            return null;
        }
        // Assumes a full last group; the padding branches below shrink the result by one or two
        // bytes. Input that is only whitespace returns an empty array.
        int dataLen = (len / 4) * 3;
        if (dataLen == 0) {
            return new byte[0];
        }
        byte out[] = new byte[dataLen];
        int i1, i2, i3, i4;
        int i;
        int index = 0;
        int index0 = 0;
        // 最后一组单独处理(可能带有'='填充)
        for (i = 0; i < dataLen - 3; i += 3) {
            char c0 = tempData[index++];
            char c1 = tempData[index++];
            char c2 = tempData[index++];
            char c3 = tempData[index++];
            if ((c0 < 128 && decodeTable[c0] != -1) //
                    && (c1 < 128 && decodeTable[c1] != -1) //
                    && (c2 < 128 && decodeTable[c2] != -1) //
                    && (c3 < 128 && decodeTable[c3] != -1)) {
                int tmp0 = decodeTable[c0];
                int tmp1 = decodeTable[c1];
                int tmp2 = decodeTable[c2];
                int tmp3 = decodeTable[c3];
                int v0 = (tmp0 << 2) | (tmp1 >> 4);
                int v1 = ((tmp1 & 0xf) << 4) | ((tmp2 >> 2) & 0xf);
                // The cast keeps only the low 8 bits, dropping the upper bits of tmp2 that were
                // already used in v1.
                int v2 = (tmp2 << 6) | tmp3;
                out[index0++] = (byte) v0;
                out[index0++] = (byte) v1;
                out[index0++] = (byte) v2;
            } else {
                return null;
            }
        }
        // The first two characters of the last group must always be real alphabet characters;
        // padding may only fill the last two positions.
        if ((tempData[index] < 128 && decodeTable[tempData[index]] != -1)
                && (tempData[index + 1] < 128 && decodeTable[tempData[index + 1]] != -1)) {
            i1 = decodeTable[tempData[index++]];
            i2 = decodeTable[tempData[index++]];
            char c2 = tempData[index++];
            char c3 = tempData[index++];
            if ((c2 < 128 && decodeTable[c2] != -1) && (c3 < 128 && decodeTable[c3] != -1)) {
                i3 = decodeTable[c2];
                i4 = decodeTable[c3];

                out[index0++] = (byte) ((i1 << 2) | (i2 >> 4));
                out[index0++] = (byte) (((i2 & 0xf) << 4) | ((i3 >> 2) & 0xf));
                out[index0++] = (byte) (i4 | (i3 << 6));
            } else if (c2 == '=' && c3 == '=' ) {
                if ((i2 & 0xf) != 0) {
                    return null;
                }
                byte tmp[] = new byte[i + 1];
                System.arraycopy(out, 0, tmp, 0, i);
                tmp[index0] = (byte) ((i1 << 2) | (i2 >> 4));
                return tmp;
            } else if (c2 != '=' && c2 < 128 && c3 == '=' ) {
                i3 = decodeTable[c2];
                if ((i3 & 3) != 0) {
                    return null;
                }
                byte tmp[] = new byte[i + 2];
                System.arraycopy(out, 0, tmp, 0, i);
                tmp[index0++] = (byte) ((i1 << 2) | (i2 >> 4));
                tmp[index0] = (byte) (((i2 & 0xf) << 4) | (i3 >> 2) & 0xf);
                return tmp;
            } else {
                return null;
            }
        } else {
            return null;
        }

        return out;
    }

    private Base64Util() {
    }
}
