// Stand-in for the WeChat SDK's response base class (com.tencent.mm.sdk.openapi); written from this app's callers.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

/**
 * The answer to a request. It travels to the app's wxapi.WXEntryActivity in the extras of the
 * intent that starts it.
 */
public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    static final String KEY_ERR_CODE = "wx_resp_err_code";
    static final String KEY_TRANSACTION = "wx_resp_transaction";

    public int errCode;
    public String transaction;

    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_ERR_CODE, errCode);
        bundle.putString(KEY_TRANSACTION, transaction);
    }

    /**
     * Extras without a response (or no extras at all) read as a failed exchange.
     */
    public void fromBundle(Bundle bundle) {
        if (bundle == null || !bundle.containsKey(KEY_ERR_CODE)) {
            errCode = ErrCode.ERR_COMM;
            return;
        }
        errCode = bundle.getInt(KEY_ERR_CODE);
        transaction = bundle.getString(KEY_TRANSACTION);
    }
}
