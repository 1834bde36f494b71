/*
 * Runs on first launch. Tapping start either asks for the location permissions and waits for the
 * answer, or ends at once. Both paths reach done(), which clears the show-intro flag before
 * finishing, so the next start skips this page.
 */
package kh.android.map.ui.activity;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import kh.android.map.R;
import kh.android.map.utils.prefs.PrefsUtils;

/**
 * First-launch page. The start button asks for the location permission once, then clears the
 * intro flag and closes.
 */
public class IntroActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        findViewById(R.id.button_start_intro).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asked only once; a refusal is not asked again on later starts.
                if (Build.VERSION.SDK_INT >= 23 && !PrefsUtils.getRequestedPermission()) {
                    // Saved before the request is made, so if the app is killed during the system
                    // dialog, the permission still counts as asked.
                    PrefsUtils.saveRequestedPermission(true);
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
                } else {
                    // Reached below API 23, where requestPermissions does not exist, or when the
                    // permission was already asked on an earlier start.
                    done();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 0 is ever used, so the code is not checked.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The intro ends whatever the answer was.
        done();
    }

    private void done() {
        PrefsUtils.setNeedShowIntro(false);
        finish();
    }
}
