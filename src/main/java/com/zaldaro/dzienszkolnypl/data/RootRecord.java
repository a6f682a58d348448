/*
 * Bundles six settings values: the constructor takes them in a fixed order and the getters return
 * them as given. lastUpdateReplaces and pendingDate stay strings with no parsing, so callers
 * decide their format; defaultClass is a class id held as a plain int, and premium and pending are
 * plain flags.
 */
package com.zaldaro.dzienszkolnypl.data;

/**
 * One row of db_root, the app's settings row. This is read-only after construction.
 */
public class RootRecord {

    private String lastUpdateReplaces;
    private boolean premium;
    private int defaultClass;
    private String deviceId;
    private boolean pending;
    private String pendingDate;
    private int rowId;

    /**
     * The argument order differs from the getter order below; keep it matched to the field order
     * when adding a value.
     */
    public RootRecord(String lastUpdateReplaces, boolean premium, int defaultClass, String deviceId, boolean pending, String pendingDate) {
        this.lastUpdateReplaces = lastUpdateReplaces;
        this.premium = premium;
        this.defaultClass = defaultClass;
        this.deviceId = deviceId;
        this.pending = pending;
        this.pendingDate = pendingDate;
    }

    public int getDefaultClass() {
        return defaultClass;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getLastUpdateReplaces() {
        return lastUpdateReplaces;
    }

    public String getPendingDate() {
        return pendingDate;
    }

    public boolean isPending() {
        return pending;
    }

    public boolean isPremium() {
        return premium;
    }

    @Override
    public String toString() {
        return String.valueOf(rowId);
    }
}
