// Stand-in for the iFlytek auto-update SDK's check result (com.iflytek.autoupdate); written from this app's callers.
package com.iflytek.autoupdate;

public class UpdateInfo {
    private final UpdateType updateType;

    public UpdateInfo(UpdateType updateType) {
        this.updateType = updateType;
    }

    public UpdateType getUpdateType() {
        return updateType;
    }
}
