/*
 * Copies an input stream into an output stream in 1024-byte chunks until read returns -1.
 */
package com.ralsavel.sdk.image;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * The tool copy data of InputStream to OutputStream
 * 复制从InputStream到OutputStream的数据的工具
 */
public class StreamUtils {

    public static void copy(InputStream is, OutputStream os) {
        final int buffer_size = 1024;
        // Any exception ends the copy without being reported, and neither stream is closed here.
        try {
            byte[] bytes = new byte[buffer_size];
            for (; ; ) {
                int count = is.read(bytes, 0, buffer_size);
                if (count == -1)
                    break;
                os.write(bytes, 0, count);
            }
        } catch (Exception ex) {
        }
    }

}
