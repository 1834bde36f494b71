// Stand-in for okhttp's Request (bundled with LeanCloud): a GET of a URL.
package com.avos.avoscloud.okhttp;

public class Request {
    final String url;

    private Request(String url) {
        this.url = url;
    }

    public static class Builder {
        private String url;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * This builds even with no URL set, where okhttp throws IllegalStateException.
         */
        public Request build() {
            return new Request(url);
        }
    }
}
