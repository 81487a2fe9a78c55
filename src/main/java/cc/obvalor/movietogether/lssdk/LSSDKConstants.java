/*
 * Holds the app keys, Weibo redirect URL and scope, and share URL prefixes that LSSDKHelper reads;
 * most are non-final statics, so they can be reassigned at runtime.
 */
package cc.obvalor.movietogether.lssdk;

/**
 * LSSDKHelper 内部使用的常量，包括 ID，Constants
 */
public class LSSDKConstants {

    // 微信相关
    public static String WECHAT_APP_kEY = "WECHAT_APP_ID_PLACEHOLDER";

    // 微博相关
    public static final String WEIBO_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    /**
     * Passed with WEIBO_REDIRECT_URL into every AuthInfo that LSSDKHelper builds, for both sign-in
     * and sharing.
     */
    public static final String WEIBO_SCOPE = "email";
    public static String WEIBO_APP_KEY = "WEIBO_APP_KEY_PLACEHOLDER";

    // QQ 相关
    public static String QQ_APP_KEY = "QQ_APP_ID_PLACEHOLDER";

    // 电影/活动分享回调URL
    public static String SHARE_URL_MOVIE = "share-site.example/share/movie/";
    public static String SHARE_URL_ACTIVITY = "share-site.example/share/activity/";
}
