// Stand-in for the maker's update checker library: asks the market's answer for a package's latest version.
package kh.android.updatecheckerlib;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GET HOST/apk/PACKAGE answers {"versionName": ..., "changeLog": ...}. HOST is the JVM system property
 * "map.host" (the server stand-in) or, without it, the market's own host.
 */
public class UpdateChecker {
    public enum Market {
        MARKET_COOLAPK("https://www.coolapk.com");

        private final String host;

        Market(String host) {
            this.host = host;
        }
    }

    public static class UpdateInfo {
        private final String versionName, changeLog;

        UpdateInfo(String versionName, String changeLog) {
            this.versionName = versionName;
            this.changeLog = changeLog;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getChangeLog() {
            return changeLog;
        }
    }

    /** Throws for an unreachable market, a package it doesn't know (any status but 200) or an unreadable answer. */
    public static UpdateInfo check(Market market, String packageName) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("map.host", market.host)
                + "/apk/" + packageName).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() != 200) throw new IOException("market answered " + connection.getResponseCode());
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            JSONObject answer = new JSONObject(out.toString("UTF-8"));
            return new UpdateInfo(answer.getString("versionName"), answer.getString("changeLog"));
        } finally {
            connection.disconnect();
        }
    }
}
