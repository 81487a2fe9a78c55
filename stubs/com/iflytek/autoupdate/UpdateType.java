// Stand-in for the iFlytek auto-update SDK's update kind (com.iflytek.autoupdate); written from this app's callers.
package com.iflytek.autoupdate;

/**
 * The stand-in knows no version newer than the installed one, so only NoNeed occurs.
 */
public enum UpdateType {
    NoNeed
}
