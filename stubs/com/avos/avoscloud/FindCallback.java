// Stand-in for LeanCloud's FindCallback: the objects a query found.
package com.avos.avoscloud;

import java.util.List;

public abstract class FindCallback<T extends AVObject> extends AVCallback<List<T>> {
    public abstract void done(List<T> list, AVException e);

    @Override
    void call(List<T> value, AVException e) {
        done(value, e);
    }
}
