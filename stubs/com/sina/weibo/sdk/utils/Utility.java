// Stand-in for the Weibo SDK's helpers (com.sina.weibo.sdk.utils); written from this app's callers.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

    private Utility() {
    }

    /**
     * A new unique id on every call.
     */
    public static String generateGUID() {
        return UUID.randomUUID().toString();
    }
}
