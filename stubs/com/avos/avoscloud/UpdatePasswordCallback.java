// Stand-in for LeanCloud's UpdatePasswordCallback: the result of a password change.
package com.avos.avoscloud;

public abstract class UpdatePasswordCallback extends AVCallback<Void> {
    public abstract void done(AVException e);

    @Override
    void call(Void value, AVException e) {
        done(e);
    }
}
