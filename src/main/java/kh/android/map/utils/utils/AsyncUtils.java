/*
 * Runs a callback's work off the UI thread. run calls before on the caller's thread, a new thread
 * runs the work, and finish is then posted to the UI thread of the context, which must be an
 * Activity.
 */
package kh.android.map.utils.utils;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

public class AsyncUtils {
    Context context;
    kh.android.map.callbacks.AsyncCallback callback;


    public AsyncUtils(Context context, kh.android.map.callbacks.AsyncCallback callback) {
        this.context=context;
        this.callback=callback;
    }

    public void run(){
        callback.before();
        // runTask is called directly; it only starts a thread, so run returns at once.
        new BackgroundTask().runTask();
    }

    private class BackgroundTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return runTask(params);
        }

        protected Void runTask(Void... params) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // If run throws, the thread dies before posting, and finish is never called.
                    callback.run();
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.finish();
                        }
                    });
                }
            }).start();
            return null;
        }

    }
}
