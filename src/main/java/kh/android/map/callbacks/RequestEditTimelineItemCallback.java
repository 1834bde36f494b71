/*
 * Passes on the timeline record a user clicked, so it can be edited.
 */
package kh.android.map.callbacks;

import kh.android.map.modul.LocationReportItem;

public interface RequestEditTimelineItemCallback {
    void onClick(LocationReportItem item);
}
