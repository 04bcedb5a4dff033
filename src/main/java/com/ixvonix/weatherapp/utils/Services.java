/*
 * Turns a byte stream into a String by buffering all of it in memory, 4096 bytes per read, so the
 * length need not be known ahead; Service uses it for HTTP response bodies.
 */
package com.ixvonix.weatherapp.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Services {

    /**
     * Reads the stream to its end and decodes it as UTF-8. The stream is closed afterwards.
     */
    public String convertStreamToUTF8String(InputStream stream) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            int read;
            while ((read = stream.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
        } finally {
            stream.close();
        }
        // Bytes are decoded only after all of them are in, so a multi-byte UTF-8 character split
        // across two reads is still decoded whole.
        return bytes.toString("UTF-8");
    }
}
