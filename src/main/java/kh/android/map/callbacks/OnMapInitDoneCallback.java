/*
 * A single no-argument hook, called when map setup is done.
 */
package kh.android.map.callbacks;

public interface OnMapInitDoneCallback {
    void done();
}
