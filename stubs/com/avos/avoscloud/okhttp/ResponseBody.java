// Stand-in for okhttp's ResponseBody (bundled with LeanCloud): the body as UTF-8 text.
package com.avos.avoscloud.okhttp;

import java.io.IOException;
import java.nio.charset.Charset;

public class ResponseBody {
    private final byte[] bytes;

    ResponseBody(byte[] bytes) {
        this.bytes = bytes;
    }

    public String string() throws IOException {
        // Always UTF-8, where okhttp uses the charset from Content-Type when there is one.
        return new String(bytes, Charset.forName("UTF-8"));
    }
}
