// Stand-in for the AMap map SDK's UiSettings: no zoom buttons are drawn here; gestures (drag to pan) can be turned off.
package com.amap.api.maps;

public class UiSettings {
    boolean gestures = true;

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setAllGesturesEnabled(boolean enabled) {
        gestures = enabled;
    }
}
