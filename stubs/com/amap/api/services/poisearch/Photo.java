// Stand-in for the AMap search SDK's Photo: a titled picture URL of a POI.
package com.amap.api.services.poisearch;

import java.io.Serializable;

public class Photo implements Serializable {
    private String title, url;

    /**
     * There is no getTitle here, unlike AMap's Photo.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
