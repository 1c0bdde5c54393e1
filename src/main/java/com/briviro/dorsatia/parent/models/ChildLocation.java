/*
 * A child's reported position: latitude and longitude, the time the fix was taken, the time it was
 * reported, and the UUID of the command it answers.
 */
package com.briviro.dorsatia.parent.models;

public class ChildLocation {
    /**
     * Primitive doubles default to 0.0, so an unset location reads as 0,0 and cannot be told apart
     * from a real fix there.
     */
    private double lat;
    private double lng;
    private long locationTime;
    private long reportedTime;
    private String commandUuid;

    public long getReportedTime() {
        return reportedTime;
    }

    public void setReportedTime(long reportedTime) {
        this.reportedTime = reportedTime;
    }

    public String getCommandUuid() {
        return commandUuid;
    }

    public void setCommandUuid(String commandUuid) {
        this.commandUuid = commandUuid;
    }

    public long getLocationTime() {
        return locationTime;
    }

    public double getLng() {
        return lng;
    }

    public double getLat() {
        return lat;
    }

    public void setLocationTime(long locationTime) {
        this.locationTime = locationTime;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }
}
