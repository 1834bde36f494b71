/*
 * A serializable bean for one route step, filled by a route decoder and read by the screens that
 * draw and list it. The turn fields stay null when no turn data is set. Every field is either a
 * String, a list of serializable LatLng or a BusStep, so the whole step can be put into an intent
 * or a bundle.
 */
package kh.android.map.modul;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One step of a route: the instruction text, its length (metres) and time (seconds) as text, the
 * points to pass and, from AutoNavi, the turn action. busStep is set for transit steps only.
 */
public class Step implements Serializable {
    private String text;
    private String mLong;
    private String time;
    private ArrayList<LatLng> polyline;
    private String action;
    private String assistantAction;
    private String orientation;
    private BusStep busStep;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLong() {
        return mLong;
    }

    public void setLong(String mLong) {
        this.mLong = mLong;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Returns the stored list, not a copy, so adding points through it changes this step.
     */
    public ArrayList<LatLng> getPolyline() {
        return polyline;
    }

    public void setPolyline(ArrayList<LatLng> polyline) {
        this.polyline = polyline;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAssistantAction() {
        return assistantAction;
    }

    public void setAssistantAction(String assistantAction) {
        this.assistantAction = assistantAction;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public BusStep getBusStep() {
        return busStep;
    }

    public void setBusStep(BusStep busStep) {
        this.busStep = busStep;
    }
}
