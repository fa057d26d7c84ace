/*
 * Encodes text fields as lowercase hex of their UTF-8 bytes, two characters per byte, looked up in
 * a 16-entry digit table.
 */
package com.solnevex.worker.utils;

import java.nio.charset.Charset;

/**
 * 表单字段编码：接口的文本字段都以十六进制字符串发送（UTF-8 字节，小写）。
 */
public class CodeUtils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * 把字符串的 UTF-8 字节转为小写十六进制字符串，如 "1" -> "31"。
     * 空串得到空串；null（未取到的 extra 等）按空串处理。
     */
    public static String StringToHexString(String s) {
        if (s == null) {
            return "";
        }
        byte[] bytes = s.getBytes(Charset.forName("UTF-8"));
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Java bytes are signed, so the shift sign-extends and the mask keeps only the high
            // nibble: byte 0xE4 (-28) gives (-28 >> 4) & 0x0f = 14, 'e', then -28 & 0x0f = 4, '4'.
            sb.append(HEX[(b >> 4) & 0x0f]);
            sb.append(HEX[b & 0x0f]);
        }
        return sb.toString();
    }
}
