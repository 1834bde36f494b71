// Stand-in for LeanCloud's CountCallback: the result of a count.
package com.avos.avoscloud;

public abstract class CountCallback extends AVCallback<Integer> {
    public abstract void done(int count, AVException e);

    @Override
    void call(Integer value, AVException e) {
        done(value, e);
    }
}
