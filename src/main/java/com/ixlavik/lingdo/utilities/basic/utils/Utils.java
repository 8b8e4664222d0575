/*
 * Reads a whole file into a trimmed UTF-8 string, sizing the buffer from the file's length and
 * returning null on any I/O error.
 */
package com.ixlavik.lingdo.utilities.basic.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class Utils {

    /** The whole file as text, or null when it can't be read. */
    public static String readSimplelyFile(File file) {
        try {
            InputStream in = new FileInputStream(file);
            try {
                byte[] data = new byte[(int) file.length()];
                int off = 0;
                int n;
                // read may return fewer bytes than asked, so the loop repeats until the buffer is
                // full or the end of the file is reached; only the off bytes actually read are
                // decoded.
                while (off < data.length && (n = in.read(data, off, data.length - off)) != -1) {
                    off += n;
                }
                return new String(data, 0, off, Charset.forName("UTF-8")).trim();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
