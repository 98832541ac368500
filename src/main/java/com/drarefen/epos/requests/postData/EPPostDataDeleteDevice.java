package com.drarefen.epos.requests.postData;

/**
 * Body of a device deletion: whether the history is purged, the device is deleted from all
 * subsystems and calendar days left empty are deleted.
 */
public class EPPostDataDeleteDevice extends EPPostData {

    public boolean getPurgeAllHistory() {
        return optBoolean("purgeAllHistory");
    }

    public void setPurgeAllHistory(boolean purgeAllHistory) {
        putDataAndCatchException("purgeAllHistory", purgeAllHistory);
    }

    public boolean getDeleteAllSubSystem() {
        return optBoolean("deleteAllSubSystem");
    }

    public void setDeleteAllSubSystem(boolean deleteAllSubSystem) {
        putDataAndCatchException("deleteAllSubSystem", deleteAllSubSystem);
    }

    public boolean getDeleteEmptyCalendarDays() {
        return optBoolean("deleteEmptyCalendarDays");
    }

    public void setDeleteEmptyCalendarDays(boolean deleteEmptyCalendarDays) {
        putDataAndCatchException("deleteEmptyCalendarDays", deleteEmptyCalendarDays);
    }

    @Override
    public void initDefaultData() {
        // No default data for this request
    }
}
