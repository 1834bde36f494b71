package kh.android.map.utils.cloud;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.avos.avoscloud.AVUser;

import kh.android.map.ApplicationMain;
import kh.android.map.R;
import kh.android.map.utils.donate.IabHelper;
import kh.android.map.utils.donate.IabResult;

/**
 * The donation dialog and the donor checks. Only billing can confirm a donation; the cloud record
 * alone is not trusted.
 */
public class DonateHelper {
    private static final String SKU_DONATE = "donate";
    private static final String CLOUD_DONATE_KEY = "donate";

    private Context context;

    public DonateHelper(Context context) {
        this.context = context;
    }

    public void show() {
        new AlertDialog.Builder(context).setTitle(R.string.user_prefs_buy).setMessage(R.string.text_donate)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.user_prefs_buy, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        buy();
                    }
                }).show();
    }

    /**
     * Sets billing up and starts the purchase; each answer is shown. Nothing here marks the user
     * as a donor.
     */
    private void buy() {
        final IabHelper helper = new IabHelper(context);
        helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (result.isFailure()) {
                    showResult(result);
                    return;
                }
                helper.launchPurchaseFlow((Activity) context, SKU_DONATE, 10001, new IabHelper.OnIabPurchaseFinishedListener() {
                    @Override
                    public void onIabPurchaseFinished(IabResult result) {
                        helper.dispose();
                        showResult(result);
                    }
                });
            }
        });
    }

    private void showResult(IabResult result) {
        Toast.makeText(context, result.getMessage(), Toast.LENGTH_LONG).show();
    }

    /**
     * Reads the user's donation record, the "donate" field of the user object. It is never
     * written here.
     */
    public static boolean checkDonateWithUser(AVUser user) {
        return Boolean.TRUE.equals(user.get(CLOUD_DONATE_KEY));
    }

    /**
     * Checks a set donate flag against billing. The helper reads no owned purchases, so billing
     * never confirms one and every answer clears the flag.
     */
    public static void doubleCheck() {
        if (!ApplicationMain.donate) {
            return;
        }
        new IabHelper(ApplicationMain.context).startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                ApplicationMain.donate = false;
            }
        });
    }
}
