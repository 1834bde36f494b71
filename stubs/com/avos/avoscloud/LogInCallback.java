// Stand-in for LeanCloud's LogInCallback: the user that logged in.
package com.avos.avoscloud;

public abstract class LogInCallback<T extends AVUser> extends AVCallback<T> {
    public abstract void done(T user, AVException e);

    @Override
    void call(T value, AVException e) {
        done(value, e);
    }
}
