// Stand-in for LeanCloud's SignUpCallback: the result of a sign-up.
package com.avos.avoscloud;

public abstract class SignUpCallback extends AVCallback<Void> {
    public abstract void done(AVException e);

    @Override
    void call(Void value, AVException e) {
        done(e);
    }
}
