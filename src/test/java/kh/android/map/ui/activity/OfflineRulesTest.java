/*
 * Checks the two static state helpers of OfflineMapDownloadActivity against one table, so their
 * labels for a code must agree.
 */
package kh.android.map.ui.activity;

import android.content.Context;
import android.support.v4.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kh.android.map.R;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class OfflineRulesTest {
    /** Each offline state code's label, and whether it allows a download. */
    @Test
    public void stateLabelsAndDownloadAllowed() {
        Context context = RuntimeEnvironment.getApplication();
        // The three arrays are read together by index. A label of 0 means an empty string is
        // expected, as for codes 3 and 1001, and getState's second item must equal
        // formatCodeToString's result.
        int[] codes = {-1, 1002, 0, 1, 2, 4, 6, 7, 3, 1001};
        int[] labels = {R.string.state_err, R.string.state_err, R.string.state_downloading, R.string.state_downloading,
                R.string.state_waiting, R.string.state_download, R.string.state_no, R.string.state_update, 0, 0};
        // Only codes 0, 1, 2 and 4 forbid a download.
        boolean[] allowed = {true, true, false, false, false, false, true, true, true, true};
        for (int i = 0; i < codes.length; i++) {
            String label = labels[i] == 0 ? "" : context.getString(labels[i]);
            assertEquals("code " + codes[i], label, OfflineMapDownloadActivity.formatCodeToString(context, codes[i]));
            Pair<Boolean, String> state = OfflineMapDownloadActivity.getState(context, codes[i]);
            assertEquals("code " + codes[i], allowed[i], state.first);
            assertEquals("code " + codes[i], label, state.second);
        }
    }
}
