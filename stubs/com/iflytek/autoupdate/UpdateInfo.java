// Stand-in for the iFlytek auto-update SDK's check result (com.iflytek.autoupdate); written from this app's callers.
package com.iflytek.autoupdate;

public class UpdateInfo {
    private final String versionName;
    private final UpdateType updateType;

    public UpdateInfo(String versionName, UpdateType updateType) {
        this.versionName = versionName;
        this.updateType = updateType;
    }

    /**
     * The newest version known.
     */
    public String getVersionName() {
        return versionName;
    }

    public UpdateType getUpdateType() {
        return updateType;
    }
}
