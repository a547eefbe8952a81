/*
 * Reads a whole file into a UTF-8 string, in 4 KB chunks.
 */
package com.dorrivo.util;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Reads the SDK's stored files.
 */
public final class FileUtils {
    private FileUtils() {
    }

    /**
     * The file's text (UTF-8); null when it can't be read.
     */
    public static String readFile(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            // Decoding waits until all bytes are read, so a character split across two reads stays
            // whole.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0)
                out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } catch (Exception e) {
            // A missing file, a null path or a read error all give null.
            return null;
        } finally {
            // Closing runs whether or not reading worked, and a failure to close is ignored.
            try {
                if (in != null)
                    in.close();
            } catch (Exception ignored) {
            }
        }
    }
}
