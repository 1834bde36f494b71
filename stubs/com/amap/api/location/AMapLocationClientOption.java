// Stand-in for the AMap location SDK's AMapLocationClientOption: how often to locate and whether to find the city.
package com.amap.api.location;

public class AMapLocationClientOption {
    /** Every mode takes the device's GPS fixes here. */
    public enum AMapLocationMode {Battery_Saving, Hight_Accuracy}

    long interval = 2000;
    boolean needAddress = true;

    /**
     * The mode is ignored here, while the SDK keeps it and locates by it.
     */
    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }
}
