// Stand-in for the WeChat SDK's share request (com.tencent.mm.sdk.openapi); written from this app's callers.
package com.tencent.mm.sdk.openapi;

import android.text.TextUtils;

/**
 * Sharing a message to a chat (WXSceneSession) or to Moments (WXSceneTimeline).
 */
public final class SendMessageToWX {

    private SendMessageToWX() {
    }

    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;

        @Override
        boolean checkArgs() {
            return message != null && message.mediaObject != null
                    && !TextUtils.isEmpty(message.mediaObject.webpageUrl)
                    && (scene == WXSceneSession || scene == WXSceneTimeline);
        }

        /**
         * The message is taken as sent.
         */
        @Override
        BaseResp approve(String openId) {
            Resp resp = new Resp();
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            resp.transaction = transaction;
            return resp;
        }
    }

    public static class Resp extends BaseResp {
    }
}
