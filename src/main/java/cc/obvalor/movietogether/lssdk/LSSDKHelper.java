/*
 * Wraps the WeChat, Weibo and QQ SDKs to sign a user in or share a web page, reporting outcomes
 * through LSCallback. Every public method first checks the context; on null it calls onFaild and
 * returns without calling preTask. Otherwise it calls preTask and then starts the SDK request. The
 * WeChat methods return right after sendReq and only leave a forwarding callback in the static
 * resultCallback, which nothing in this class invokes. The Weibo and QQ sign-in methods and
 * share2Weibo return the handler or listener that their SDK reports through. share2Weibo also
 * replaces the shared static iWeiboShareAPI on each call.
 */
package cc.obvalor.movietogether.lssdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import cc.obvalor.movietogether.R;

import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * 第三方工具类，提供微博，微信的功能方法支持
 */
public class LSSDKHelper {

    /**
     * Null until share2Weibo runs, then replaced by a new API object on every share2Weibo call.
     */
    public static IWeiboShareAPI iWeiboShareAPI = null;
    /**
     * Set by authWechat and both WeChat share methods; each call overwrites the previous wrapper,
     * so only the latest WeChat request's caller can be reached through it.
     */
    public static LSCallback resultCallback = null;

    /**
     * preTask runs synchronously before any SDK request starts; onSuccess or onFaild report the
     * outcome later, often with a null result or an empty message.
     */
    public interface LSCallback {
        void preTask();
        void onSuccess(LSResult result);
        void onFaild(String msg);
    }

    /**
     * 授权微信
     */
    public static void authWechat(final Context context, final LSCallback callback) {
        // The callback must be non-null, since it is used even on this early-return path.
        if (null == context) {
            callback.onFaild("context 非法");
            return;
        }
        callback.preTask();
        // Forwards onSuccess and onFaild unchanged and ignores preTask, because preTask was
        // already called just above.
        resultCallback = new LSCallback() {
            @Override
            public void preTask() {

            }

            @Override
            public void onSuccess(LSResult result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFaild(String msg) {
                callback.onFaild(msg);
            }
        };
        // A fresh API object is created and registered with the WeChat app key on every call.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, LSSDKConstants.WECHAT_APP_kEY, true);
        iwxapi.registerApp(LSSDKConstants.WECHAT_APP_kEY);
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for access to the user's profile; under OAuth rules, WeChat echoes
        // the state string back in its response.
        req.scope = "snsapi_userinfo";
        req.state = "requestOk";
        // Returns as soon as the request is handed to WeChat; the sign-in result does not come
        // back through this method.
        iwxapi.sendReq(req);
    }

    /**
     * 授权微博
     */
    public static SsoHandler authWeiBo(final Activity context, final LSCallback callback) {
        // Callers must handle a null return, which means nothing was started.
        if (null == context) {
            callback.onFaild("context 非法");
            return null;
        }
        callback.preTask();
        AuthInfo authInfo = new AuthInfo(context.getApplicationContext(), LSSDKConstants.WEIBO_APP_KEY,
                LSSDKConstants.WEIBO_REDIRECT_URL, LSSDKConstants.WEIBO_SCOPE);
        SsoHandler mSsoHandler = new SsoHandler(context, authInfo);
        // On success only the access_token from the bundle is kept, giving LSResult(token, null,
        // null).
        mSsoHandler.authorize(new WeiboAuthListener() {
            @Override
            public void onComplete(Bundle bundle) {
                LSResult result = new LSResult(bundle.getString("access_token"), null, null);
                callback.onSuccess(result);
            }

            @Override
            public void onWeiboException(WeiboException e) {
                // Every Weibo exception is printed and reduced to the same generic failure
                // message.
                e.printStackTrace();
                callback.onFaild("未知错误");
            }

            @Override
            public void onCancel() {
                callback.onFaild("取消授权");
            }
        });
        // Gives the caller the handler that started authorization.
        return mSsoHandler;
    }

    /**
     * 授权QQ
     */
    public static IUiListener authQQ(final Activity context, final LSCallback callback) {
        if (null == context) {
            callback.onFaild("context 非法");
            return null;
        }
        callback.preTask();
        // A new Tencent instance is created on each call, using the application context.
        Tencent mTencent = Tencent.createInstance(LSSDKConstants.QQ_APP_KEY, context.getApplicationContext());
        IUiListener authListener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                try {
                    // A null o, or JSON without access_token or openid, throws; the catch below
                    // turns that into onFaild.
                    JSONObject json = new JSONObject(o.toString());
                    LSResult result = new LSResult(json.getString("access_token"), null, json.getString("openid"));
                    callback.onSuccess(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFaild("出现异常错误");
                }
            }

            @Override
            public void onError(UiError uiError) {
                callback.onFaild("未知错误");
            }

            @Override
            public void onCancel() {
                callback.onFaild("取消授权");
            }
        };
        // The "all" scope is requested; the listener is returned so the caller can pass it on to
        // the Tencent SDK.
        mTencent.login(context, "all", authListener);
        return authListener;
    }

    /**
     * 微信好友分享
     */
    public static void share2WechatFriend(final Context context, String title, String msgContent, Bitmap thumbImage, String targetUrl, final LSCallback callback) {
        if (null == context) {
            callback.onFaild("context 非法");
            return;
        }
        callback.preTask();
        // Discards details: success always passes null, and failure always passes an empty message
        // whatever msg was.
        resultCallback = new LSCallback() {
            @Override
            public void preTask() {

            }

            @Override
            public void onSuccess(LSResult result) {
                callback.onSuccess(null);
            }

            @Override
            public void onFaild(String msg) {
                callback.onFaild("");
            }
        };
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, LSSDKConstants.WECHAT_APP_kEY, true);
        iwxapi.registerApp(LSSDKConstants.WECHAT_APP_kEY);

        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = targetUrl;
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = title;
        msg.description = msgContent;
        // Without a thumbnail, the launcher icon is decoded and converted into the byte form
        // WeChat expects.
        if (null == thumbImage) {
            Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            msg.thumbData = Util.bmpToByteArray(thumb, true);
        } else {
            // setThumbImage converts the caller's bitmap into the message's thumbnail data.
            msg.setThumbImage(thumbImage);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // buildTransaction("webpage") appends the current milliseconds, for example "webpage1234"
        // at 1234 ms.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // WXSceneSession sends the page to a WeChat chat; this is the only line that differs from
        // share2WechatCircle.
        req.scene = SendMessageToWX.Req.WXSceneSession;

        iwxapi.sendReq(req);
    }

    /**
     * 微信朋友圈分享
     */
    public static void share2WechatCircle(final Context context, String title, String msgContent, Bitmap thumbImage, String targetUrl, final LSCallback callback) {
        if (null == context) {
            callback.onFaild("context 非法");
            return;
        }
        callback.preTask();
        // Reports success with null and failure with an empty message, as in share2WechatFriend.
        resultCallback = new LSCallback() {
            @Override
            public void preTask() {

            }

            @Override
            public void onSuccess(LSResult result) {
                callback.onSuccess(null);
            }

            @Override
            public void onFaild(String msg) {
                callback.onFaild("");
            }
        };
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, LSSDKConstants.WECHAT_APP_kEY, true);
        iwxapi.registerApp(LSSDKConstants.WECHAT_APP_kEY);

        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = targetUrl;

        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = title;
        msg.description = msgContent;
        if (null == thumbImage) {
            Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            msg.thumbData = Util.bmpToByteArray(thumb, true);
        } else {
            msg.setThumbImage(thumbImage);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // WXSceneTimeline posts the page to WeChat Moments instead of a chat.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;

        iwxapi.sendReq(req);
    }

    /**
     * 微博分享
     */
    public static IWeiboHandler.Response share2Weibo(final Activity context, String title, String msgContent, Bitmap thumbImage, String targetUrl, final LSCallback callback) {
        if (null == context) {
            callback.onFaild("context 非法");
            return null;
        }
        callback.preTask();
        // Replaces the shared static API object on every call.
        iWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, LSSDKConstants.WEIBO_APP_KEY);
        // 注册第三方应用到微博客户端中
        iWeiboShareAPI.registerApp();
        // 未安装微博客户端时直接返回失败
        if (!iWeiboShareAPI.isWeiboAppInstalled()) {
            // preTask has already been called here, so callers see preTask followed by this
            // failure.
            callback.onFaild("未安装微博客户端，无法分享到微博");
            return null;
        }
        // 初始化微博的分享消息
        WeiboMessage weiboMessage = new WeiboMessage();
        WebpageObject mediaObject = new WebpageObject();
        // A new GUID gives each shared web page its own identity.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = title;
        mediaObject.description = msgContent;
        if (null == thumbImage) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            mediaObject.setThumbImage(bitmap);
        } else {
            // 设置 Bitmap 类型的图片到网页对象里
            mediaObject.setThumbImage(thumbImage);
        }
        mediaObject.actionUrl = targetUrl;
        // The title doubles as the post's default text.
        mediaObject.defaultText = title;
        weiboMessage.mediaObject = mediaObject;
        // 初始化从第三方到微博的消息请求
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // 用 transaction 唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;
        // Maps the share response's errCode to a callback: ERR_OK gives onSuccess(null), and
        // ERR_CANCEL or ERR_FAIL give onFaild(""). A null response or any other code triggers
        // nothing. Nothing in this method invokes it; it is only returned.
        IWeiboHandler.Response resp = new IWeiboHandler.Response(){
            @Override
            public void onResponse(BaseResponse baseResponse) {
                if (null == baseResponse) return;

                switch (baseResponse.errCode) {
                    case WBConstants.ErrorCode.ERR_OK:
                        callback.onSuccess(null);
                        break;
                    case WBConstants.ErrorCode.ERR_CANCEL:
                        callback.onFaild("");
                        break;
                    case WBConstants.ErrorCode.ERR_FAIL:
                        callback.onFaild("");
                        break;
                }
            }
        };

        try {
            AuthInfo authInfo = new AuthInfo(context.getApplicationContext(), LSSDKConstants.WEIBO_APP_KEY,
                    LSSDKConstants.WEIBO_REDIRECT_URL, LSSDKConstants.WEIBO_SCOPE);
            // The AuthInfo lets the SDK authorize before sending; a completed authorization does
            // nothing, while an error or cancel reports onFaild("").
            iWeiboShareAPI.sendRequest(context, request, authInfo, "requestWeiBoAuth", new WeiboAuthListener() {
                @Override
                public void onComplete(Bundle bundle) {
                }

                @Override
                public void onWeiboException(WeiboException e) {
                    callback.onFaild("");
                }

                @Override
                public void onCancel() {
                    callback.onFaild("");
                }
            });
        } catch (Exception ex) {
            // An exception while sending is only printed, with no callback, and resp is still
            // returned.
            ex.printStackTrace();
        }
        return resp;
    }

    /**
     * QQ分享
     */
    public static void share2QQ(final Activity context, String title, String msgContent, String imageUrl, String openUrl, final LSCallback callback) {
        if (null == context) {
            callback.onFaild("context 非法");
            return;
        }
        callback.preTask();
        Tencent mTencent = Tencent.createInstance(LSSDKConstants.QQ_APP_KEY, context.getApplicationContext());
        final Bundle params = new Bundle();
        // Default type shares text with a link, sending title, summary, target URL and image URL
        // in the bundle.
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, msgContent);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, openUrl);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
        mTencent.shareToQQ(context, params, new IUiListener() {
            @Override
            public void onComplete(Object o) {
                // The completion object is ignored; success always reports null.
                callback.onSuccess(null);
            }

            @Override
            public void onError(UiError uiError) {
                // Code -15 gets a message saying QQ is missing or older than 5.0; every other
                // error code reports an empty message.
                switch (uiError.errorCode) {
                    case -15:
                        callback.onFaild("您没有安装手机qq或者qq版本不是5.0以上，无法分享");
                        break;
                    default:
                        callback.onFaild("");
                }
            }

            @Override
            public void onCancel() {
                // Cancel is reported as a failure with an empty message; no listener is returned
                // to the caller.
                callback.onFaild("");
            }
        });
    }

    private static String buildTransaction(final String type) {
        // A null type gives only the current milliseconds. Two calls in the same millisecond with
        // the same type give identical strings.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
