/*
 * Lets callers tell a background job's success from its failure, and carries a numeric code.
 */
package kh.android.map.modul;

import com.avos.avoscloud.AVException;

/**
 * Result of a background job. new Error() is a success (getDes() == -1); new Error(e) is a failure
 * whose code is the AVException's code, or CODE_UNKNOWN for any other exception.
 */
public class Error {
    public static final int CODE_UNKNOWN = 999;

    /**
     * Starts at -1 for success; the exception constructor sets it to 0, so callers compare
     * getDes() with -1.
     */
    private int des = -1;
    /**
     * Stays 0 on success, so it is only meaningful when getDes() is not -1.
     */
    private int code;

    public Error() {
    }

    public Error(Exception e) {
        des = 0;
        code = e instanceof AVException ? ((AVException) e).getCode() : CODE_UNKNOWN;
    }

    public int getDes() {
        return des;
    }

    public int getCode() {
        return code;
    }
}
