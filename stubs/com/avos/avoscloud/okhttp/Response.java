// Stand-in for okhttp's Response (bundled with LeanCloud): holds the read body.
package com.avos.avoscloud.okhttp;

public class Response {
    private final ResponseBody body;

    Response(ResponseBody body) {
        this.body = body;
    }

    public ResponseBody body() {
        return body;
    }
}
