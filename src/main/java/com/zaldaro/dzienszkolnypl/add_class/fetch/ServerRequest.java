/*
 * Performs a blocking HTTP GET and returns the whole body decoded as UTF-8, or null on any
 * failure.
 */
package com.zaldaro.dzienszkolnypl.add_class.fetch;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking GET of a URL, so it must run off the UI thread. Returns the body as text, or null when
 * the request fails.
 */
public class ServerRequest {

    public String getResponse(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // getInputStream throws for error statuses such as 404, so those also lead to null.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads 4096-byte chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            connection.disconnect();
            // Decoding happens only after all bytes are in, so a multi-byte character split across
            // two chunks stays whole.
            return body.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
