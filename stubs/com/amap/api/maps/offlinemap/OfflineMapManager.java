// Stand-in for the AMap SDK's OfflineMapManager (AMap's map data): lists the data file's cities (ServiceData) and
// "downloads" a city by writing its POI records, in ten parts, to offlinemap/<code>/data.json in the app's
// files, reporting onDownload(0, percent) per part and onDownload(4, 100) at the end on the main thread. Downloads
// run one at a time in the order asked; a city whose file exists is downloaded.
package com.amap.api.maps.offlinemap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.ServiceData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OfflineMapManager {
    /**
     * onCheckUpdate and onRemove are never called here, as this stub has no update check or
     * removal; the SDK calls them from those operations.
     */
    public interface OfflineMapDownloadListener {
        void onDownload(int status, int completeCode, String downName);

        void onCheckUpdate(boolean hasNew, String name);

        void onRemove(boolean success, String name, String describe);
    }

    private final OfflineMapDownloadListener listener;
    private final File dir;
    private final Map<String, OfflineMapCity> cities = new LinkedHashMap<>();
    private final List<OfflineMapCity> queue = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public OfflineMapManager(Context context, OfflineMapDownloadListener listener, AMap map) {
        this.listener = listener;
        dir = new File(context.getFilesDir(), "offlinemap");
        for (ServiceData.City c : ServiceData.cities()) {
            OfflineMapCity city = new OfflineMapCity(c.name, c.code);
            if (new File(new File(dir, c.code), "data.json").exists()) {
                city.state = 4;
                city.completeCode = 100;
            }
            cities.put(c.code, city);
        }
    }

    /** The city with this code, or null. */
    public OfflineMapCity getItemByCityCode(String code) {
        return cities.get(code);
    }

    /** Cities downloading or waiting. */
    public List<OfflineMapCity> getDownloadingCityList() {
        return new ArrayList<>(queue);
    }

    /** Cities downloaded. */
    public List<OfflineMapCity> getDownloadOfflineMapCityList() {
        List<OfflineMapCity> done = new ArrayList<>();
        for (OfflineMapCity city : cities.values())
            if (city.state == 4) done.add(city);
        return done;
    }

    /** Queues the city unless it is queued or downloaded already; an unknown code throws. */
    public void downloadByCityCode(String code) throws AMapException {
        OfflineMapCity city = cities.get(code);
        if (city == null) throw new AMapException("无效的参数 - IllegalArgumentException");
        if (queue.contains(city) || city.state == 4) return;
        city.state = 2;
        city.completeCode = 0;
        queue.add(city);
        if (queue.size() == 1) next();
    }

    private void next() {
        if (queue.isEmpty()) return;
        final OfflineMapCity city = queue.get(0);
        List<PoiItem> pois = new ArrayList<>();
        for (PoiItem poi : ServiceData.pois())
            if (poi.getCityCode().equals(city.getCode())) pois.add(poi);
        final byte[] bytes = JSON.toJSONString(pois).getBytes(StandardCharsets.UTF_8);
        final File folder = new File(dir, city.getCode()), part = new File(folder, "data.json.part");
        folder.mkdirs();
        city.state = 0;
        handler.post(new Runnable() {
            int written;

            @Override
            public void run() {
                try (FileOutputStream out = new FileOutputStream(part, written > 0)) {
                    int n = Math.min(bytes.length - written, bytes.length / 10 + 1);
                    out.write(bytes, written, n);
                    written += n;
                } catch (IOException e) {
                    city.state = -1;
                    queue.remove(city);
                    listener.onDownload(-1, city.completeCode, city.getCity());
                    next();
                    return;
                }
                city.completeCode = written * 100 / bytes.length;
                if (written < bytes.length) {
                    listener.onDownload(0, city.completeCode, city.getCity());
                    handler.postDelayed(this, 100);
                    return;
                }
                part.renameTo(new File(folder, "data.json"));
                city.state = 4;
                queue.remove(city);
                listener.onDownload(4, 100, city.getCity());
                next();
            }
        });
    }
}
