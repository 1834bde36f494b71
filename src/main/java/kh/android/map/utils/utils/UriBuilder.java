/*
 * Builds street-view image request URLs from coordinates; the host comes from the map.host system
 * property when set, otherwise from a fixed default.
 */
package kh.android.map.utils.utils;

import android.net.Uri;

public class UriBuilder {
    public static final String URI_PIC_ENDPOINT = System.getProperty("map.host", "http://apis.map.qq.com") + "/ws/streetview/v1/image?";
    public static final String URI_PIC_KEY = kh.android.map.ApplicationMain.key_picture;

    public static String staticPicture(double lat,double lon) {
        Uri baseUri = Uri.parse(URI_PIC_ENDPOINT);
        // Values are encoded, so lat 39.9 and lon 116.4 become location=39.9%2C116.4; size is
        // fixed at 960x640.
        Uri.Builder uriBuilder = baseUri.buildUpon()
                .appendQueryParameter("key", URI_PIC_KEY)
                .appendQueryParameter("location",String.valueOf(lat)+","+String.valueOf(lon))
                .appendQueryParameter("size","960x640");
        return uriBuilder.toString();
    }

}
