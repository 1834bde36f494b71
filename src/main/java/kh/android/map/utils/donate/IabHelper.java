package kh.android.map.utils.donate;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds Google Play's in-app billing service. The billing protocol itself is not part of this app:
 * where the service is missing, and also where it answers, setup reports BILLING_UNAVAILABLE, and
 * every purchase answers unpaid with the same code.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private static final String[] RESPONSE_DESC = ("0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable/"
            + "4:Item unavailable/5:Invalid API/6:Error/7:Item Already Owned/8:Item not owned").split("/");

    private Context context;
    private ServiceConnection connection;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result);
    }

    public IabHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static String getResponseDesc(int code) {
        if (code < 0 || code >= RESPONSE_DESC.length) return code + ":Unknown";
        return RESPONSE_DESC[code];
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                dispose();
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing protocol not included."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            connection = null;
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    /**
     * No purchase can be made here, so the listener always hears BILLING_UNAVAILABLE.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Cannot purchase " + sku + "."));
    }

    public void dispose() {
        if (connection != null) context.unbindService(connection);
        connection = null;
    }
}
