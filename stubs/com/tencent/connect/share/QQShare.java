// Stand-in for the QQ SDK's share keys (com.tencent.connect.share.QQShare); written from this app's callers.
package com.tencent.connect.share;

/**
 * Keys of the Bundle handed to Tencent.shareToQQ.
 */
public class QQShare {
    public static final String SHARE_TO_QQ_KEY_TYPE = "share_type";
    public static final int SHARE_TO_QQ_TYPE_DEFAULT = 1;
    public static final String SHARE_TO_QQ_TITLE = "share_title";
    public static final String SHARE_TO_QQ_SUMMARY = "share_summary";
    public static final String SHARE_TO_QQ_TARGET_URL = "share_target_url";
    public static final String SHARE_TO_QQ_IMAGE_URL = "share_image_url";

    private QQShare() {
    }
}
