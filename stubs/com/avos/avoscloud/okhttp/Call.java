// Stand-in for okhttp's Call (bundled with LeanCloud): runs the request through java.net.HttpURLConnection.
package com.avos.avoscloud.okhttp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Call {
    private final OkHttpClient client;
    private final Request request;

    Call(OkHttpClient client, Request request) {
        this.client = client;
        this.request = request;
    }

    /** Like okhttp, a status other than 2xx is no exception: its body is the error stream. */
    public Response execute() throws IOException {
        // Unlike okhttp, which throws IllegalStateException on a second execute, one Call here may
        // be executed more than once.
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        connection.setConnectTimeout(client.connectTimeout);
        connection.setReadTimeout(client.readTimeout);
        try {
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; in != null && (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // The status code is dropped here, while okhttp's Response keeps it.
            return new Response(new ResponseBody(out.toByteArray()));
        } finally {
            connection.disconnect();
        }
    }
}
