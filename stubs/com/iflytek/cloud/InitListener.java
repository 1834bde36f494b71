// Stand-in for iFlytek's InitListener: the engine is ready (code 0) or failed.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
