// Stand-in for LeanCloud's DeleteCallback: the result of a deletion.
package com.avos.avoscloud;

public abstract class DeleteCallback extends AVCallback<Void> {
    public abstract void done(AVException e);

    @Override
    void call(Void value, AVException e) {
        done(e);
    }
}
