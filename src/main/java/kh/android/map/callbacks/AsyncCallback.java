/*
 * Three no-argument hooks, before, run and finish, for a background job.
 */
package kh.android.map.callbacks;

public interface AsyncCallback {
    void before();

    void run();

    void finish();
}
