// Stand-in for LeanCloud's SaveCallback: the result of a save.
package com.avos.avoscloud;

public abstract class SaveCallback extends AVCallback<Void> {
    public abstract void done(AVException e);

    @Override
    void call(Void value, AVException e) {
        done(e);
    }
}
