// Stand-in for LeanCloud's GetCallback: the one object a query got.
package com.avos.avoscloud;

public abstract class GetCallback<T extends AVObject> extends AVCallback<T> {
    public abstract void done(T object, AVException e);

    @Override
    void call(T value, AVException e) {
        done(value, e);
    }
}
