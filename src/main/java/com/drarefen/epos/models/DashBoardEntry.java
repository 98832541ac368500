package com.drarefen.epos.models;

import androidx.annotation.NonNull;

/**
 * One entry of the dashboard history (an execution, a device event or a notification). The
 * natural order puts the most recent entry first.
 */
public abstract class DashBoardEntry implements Comparable<DashBoardEntry> {
    protected String id;
    protected long time;
    protected String label;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public int compareTo(@NonNull DashBoardEntry other) {
        return Long.compare(other.time, time);
    }
}
