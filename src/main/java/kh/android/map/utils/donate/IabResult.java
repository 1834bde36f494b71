/*
 * Pairs a billing response code with a readable message; success means the code equals IabHelper's
 * OK constant.
 */
package kh.android.map.utils.donate;

public class IabResult {
    public IabResult (int r, String msg) {
        response = r;
        // A null or blank message falls back to the code's description alone; otherwise the
        // description is appended after "(response: ".
        if (msg == null || msg.trim().length() == 0) {
            message = IabHelper.getResponseDesc(r);
        } else {
            message = msg + " (response: " + IabHelper.getResponseDesc(r) + ")";
        }
    }
    public int getResponse() { return response; }
    public String getMessage() { return message; }
    public boolean isSuccess() { return response == IabHelper.BILLING_RESPONSE_RESULT_OK; }
    public boolean isFailure() { return !isSuccess(); }
    @Override
    public String toString() { return "IabResult: " + getMessage(); }

    int response;
    String message;
};
