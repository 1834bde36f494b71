// Stand-in for the OkHttpClient that LeanCloud bundles: timeouts and newCall, handed on to java.net.HttpURLConnection.
package com.avos.avoscloud.okhttp;

import java.util.concurrent.TimeUnit;

public class OkHttpClient {
    int connectTimeout = 10000, readTimeout = 10000;

    public void setConnectTimeout(long timeout, TimeUnit unit) {
        // Unlike okhttp, nothing here rejects a negative or over-large timeout.
        connectTimeout = (int) unit.toMillis(timeout);
    }

    public void setReadTimeout(long timeout, TimeUnit unit) {
        readTimeout = (int) unit.toMillis(timeout);
    }

    /** A GET sends nothing, so there is no write to time out. */
    public void setWriteTimeout(long timeout, TimeUnit unit) {
    }

    public Call newCall(Request request) {
        return new Call(this, request);
    }
}
