// Stand-in for the iFlytek auto-update SDK's listener (com.iflytek.autoupdate); written from this app's callers.
package com.iflytek.autoupdate;

public interface IFlytekUpdateListener {
    /**
     * errorcode 0 means the check ran; result is null otherwise.
     */
    void onResult(int errorcode, UpdateInfo result);
}
