// Stand-in for the AMap map SDK's Marker: a point added to the map, drawn as a dot, with an object the app attaches.
package com.amap.api.maps.model;

import android.view.View;

import java.util.List;

public class Marker {
    private final LatLng position;
    private final List<Marker> owner;
    private final View view;
    private Object object;

    /** A marker the map lists in owner and draws in view. */
    public Marker(MarkerOptions options, List<Marker> owner, View view) {
        this.position = options.position;
        this.owner = owner;
        this.view = view;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    public void remove() {
        owner.remove(this);
        view.postInvalidate();
    }
}
