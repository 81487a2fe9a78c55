// Stand-in for AMap's location error (com.amap.api.location); written from this app's callers.
package com.amap.api.location;

/**
 * Error code 0 means the fix is good.
 */
public class AMapLocException extends Exception {
    public static final int ERROR_CODE_NONE = 0;
    /** LocationManager holds no fix for the providers asked. */
    public static final int ERROR_CODE_NO_FIX = 1;
    /** The app may not read the location. */
    public static final int ERROR_CODE_PERMISSION = 2;

    private final int errorCode;

    public AMapLocException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
