// Stand-in for LeanCloud's AVUser: sign-up and log-in by username and password against the users kept on the device.
package com.avos.avoscloud;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.MessageDigest;
import java.util.List;

/**
 * Users are objects of class "_User" with "username", "email" and a salted hash in "password". The current
 * user's id is kept in the preferences "avoscloud", so it stays across app starts until logOut().
 */
public class AVUser extends AVObject {
    private static AVUser current;
    private static Context currentContext;
    private String password;

    public AVUser() {
        super("_User");
    }

    public static AVUser getCurrentUser() {
        Context context = context();
        if (current == null || currentContext != context) {
            current = (AVUser) byId("_User", prefs().getString("current", null));
            currentContext = context;
        }
        return current;
    }

    public static void logOut() {
        prefs().edit().remove("current").apply();
        current = null;
    }

    public static void logInInBackground(String username, String password, LogInCallback<AVUser> callback) {
        AVUser user = null;
        AVException error = null;
        try {
            user = logIn(username, password);
        } catch (AVException e) {
            error = e;
        }
        callback.post(user, error);
    }

    public static AVUser logIn(String username, String password) throws AVException {
        check(username, password);
        AVUser user = byName(username);
        if (user == null) throw new AVException(AVException.USER_DOESNOT_EXIST, "Could not find user.");
        if (!user.hash(password).equals(user.getString("password"))) {
            throw new AVException(AVException.USERNAME_PASSWORD_MISMATCH, "The username and password mismatch.");
        }
        user.become();
        return user;
    }

    public void signUpInBackground(SignUpCallback callback) {
        AVException error = null;
        try {
            signUp();
        } catch (AVException e) {
            error = e;
        }
        callback.post(null, error);
    }

    public void signUp() throws AVException {
        check(getUsername(), password);
        // Only the username must be free; a repeated email is let through, unlike LeanCloud, which
        // refuses an email that is already taken.
        if (byName(getUsername()) != null) throw new AVException(AVException.USERNAME_TAKEN, "Username has already been taken.");
        objectId = newId();
        put("password", hash(password));
        save();
        become();
    }

    public void updatePasswordInBackground(String oldPassword, String newPassword, UpdatePasswordCallback callback) {
        AVException error = null;
        try {
            if (!hash(oldPassword).equals(getString("password"))) {
                throw new AVException(AVException.USERNAME_PASSWORD_MISMATCH, "The username and password mismatch.");
            }
            check(getUsername(), newPassword);
            put("password", hash(newPassword));
            save();
        } catch (AVException e) {
            error = e;
        }
        callback.post(null, error);
    }

    public void setUsername(String username) {
        put("username", username);
    }

    public String getUsername() {
        return getString("username");
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setEmail(String email) {
        put("email", email);
    }

    public String getEmail() {
        return getString("email");
    }

    private static void check(String username, String password) throws AVException {
        if (username == null || username.isEmpty()) throw new AVException(AVException.USERNAME_MISSING, "Username is missing or empty");
        if (password == null || password.isEmpty()) throw new AVException(AVException.PASSWORD_MISSING, "Password is missing or empty");
    }

    private static AVUser byName(String username) throws AVException {
        List<AVUser> users = new AVQuery<AVUser>("_User").whereEqualTo("username", username).limit(1).find();
        return users.isEmpty() ? null : users.get(0);
    }

    private static SharedPreferences prefs() {
        return context().getSharedPreferences("avoscloud", Context.MODE_PRIVATE);
    }

    private void become() {
        prefs().edit().putString("current", objectId).apply();
        current = this;
        currentContext = context();
    }

    /** SHA-256 of the object id and the password, in hex. */
    private String hash(String password) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest((objectId + ":" + password).getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
