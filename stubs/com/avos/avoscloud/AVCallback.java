// Stand-in for LeanCloud's AVCallback: hands a result to the main thread after the call has returned, as the SDK does.
package com.avos.avoscloud;

import android.os.Handler;
import android.os.Looper;

public abstract class AVCallback<T> {
    abstract void call(T value, AVException e);

    void post(final T value, final AVException e) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                call(value, e);
            }
        });
    }
}
