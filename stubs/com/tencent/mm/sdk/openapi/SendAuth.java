// Stand-in for the WeChat SDK's sign-in request and response (com.tencent.mm.sdk.openapi); written from this app's callers.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * WeChat sign-in. After approval the response carries an authorization code in {@code token}.
 * Stand-in rule: the code is "weixin_" followed by the openid of this device's WeChat user for
 * the app (see WXAPIFactory).
 */
public final class SendAuth {

    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        boolean checkArgs() {
            return !TextUtils.isEmpty(scope);
        }

        @Override
        BaseResp approve(String openId) {
            Resp resp = new Resp();
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            resp.transaction = transaction;
            resp.token = "weixin_" + openId;
            resp.state = state;
            return resp;
        }
    }

    public static class Resp extends BaseResp {
        private static final String KEY_CODE = "wx_auth_code";
        private static final String KEY_STATE = "wx_auth_state";

        /**
         * The authorization code.
         */
        public String token;
        public String state;

        public Resp() {
        }

        public Resp(Bundle bundle) {
            fromBundle(bundle);
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString(KEY_CODE, token);
            bundle.putString(KEY_STATE, state);
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            if (bundle != null) {
                token = bundle.getString(KEY_CODE);
                state = bundle.getString(KEY_STATE);
            }
        }
    }
}
