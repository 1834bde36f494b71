// Stand-in for the AMap search SDK's Inputtips: suggests the data file's POI titles (ServiceData) holding the
// keyword, once each, on the main thread after the call returns, with code 1000 (1902 when the data can't be read).
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.ServiceData;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int code);
    }

    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!ServiceData.load()) {
                listener.onGetInputtips(null, 1902);
                return;
            }
            List<Tip> tips = new ArrayList<>();
            List<String> names = new ArrayList<>();
            boolean limit = query.cityLimit && !query.city.isEmpty();
            for (PoiItem p : ServiceData.pois()) {
                if (p.getTitle().contains(query.keyword) && !names.contains(p.getTitle())
                        && (!limit || query.city.equals(p.getCityName()) || query.city.equals(p.getCityCode()))) {
                    names.add(p.getTitle());
                    // Tips carry only a name here, unlike AMap's, which also carry a POI id, a
                    // point and a district.
                    tips.add(new Tip(p.getTitle()));
                }
            }
            listener.onGetInputtips(tips, 1000);
        });
    }
}
