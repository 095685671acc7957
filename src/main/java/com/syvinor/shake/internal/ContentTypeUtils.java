/*
 * Static helpers for payload content: one checks whether text or an Okio buffer starts with
 * printable characters, and one measures an object's Gson JSON size in bytes. isPrintableText
 * encodes the string and passes it to isPrintableBuffer.
 */
package com.syvinor.shake.internal;

import com.google.gson.Gson;

import java.io.EOFException;

public class ContentTypeUtils {

    public static boolean isPrintableText(String content) {
        // Encodes with the platform default charset, which is the charset isPrintableBuffer then
        // decodes as UTF-8.
        byte[] contentBytes = content.getBytes();

        okio.Buffer buff = new okio.Buffer();
        buff.write(contentBytes);
        return isPrintableBuffer(buff);
    }

    // Inspects at most the first 64 bytes / 16 code points for non-whitespace control characters.
    public static boolean isPrintableBuffer(okio.Buffer buff) {
        try {
            okio.Buffer prefix = new okio.Buffer();
            // The count is the smaller of buff.size() and 64. For example, 200 gives 64 and 10 gives
            // 10.
            long byteCount = buff.size() < 64 ? buff.size() : 64;
            // copyTo leaves buff unchanged, so the caller can still read the whole body
            // afterwards.
            buff.copyTo(prefix, 0, byteCount);

            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) break;

                int codePoint = prefix.readUtf8CodePoint();
                // Tab, newline and carriage return are ISO controls but also whitespace, so they
                // pass; a 0x00 byte returns false. An empty buffer skips the loop and returns
                // true.
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false;
        }
    }

    public static long getJsonSizeInBytes(Object payload) {
        Gson gson = new Gson();
        // Gson serializes a null payload as "null", which measures 4 bytes.
        String jsonString = gson.toJson(payload);
        byte[] jsonInBytes = jsonString.getBytes();
        // Counts encoded bytes, not characters: in UTF-8, "é" adds 2.
        return jsonInBytes.length;
    }
}
