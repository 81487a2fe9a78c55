/*
 * Receives the SDK's SendAuth result as an intent and turns its error code into a call on the
 * shared LSSDKHelper callback. It handles the intent the same way on first launch and on
 * re-delivery, then closes itself. A success passes the returned token inside an LSResult, and
 * each failure code passes a fixed message.
 */
package cc.obvalor.movietogether.wxapi;

import android.content.Intent;
import android.os.Bundle;

import cc.obvalor.movietogether.BaseActivity;
import cc.obvalor.movietogether.lssdk.LSResult;
import cc.obvalor.movietogether.lssdk.LSSDKHelper;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleIntent(getIntent());
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}
	
	/**
	 * Runs the same way from onCreate and onNewIntent, so a reused activity still reports.
	 */
	private void handleIntent(Intent intent){
        // Read once, before the switch. A null callback means the result is dropped, but the
        // activity still finishes.
        LSSDKHelper.LSCallback callback = LSSDKHelper.resultCallback;
        SendAuth.Resp r = new SendAuth.Resp(intent.getExtras());
        switch (r.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // Only the token is filled in. The other two LSResult fields are empty strings.
                if (callback != null)
                    callback.onSuccess(new LSResult("", r.token, ""));

                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (callback != null)
                    callback.onFaild("用户取消授权");

                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (callback != null)
                    callback.onFaild("授权失败");

                break;
            default:
                if (callback != null)
                    callback.onFaild("发生未知错误");

                break;
        }

        // Always finishes, whatever the outcome, so the screen never stays open.
        finish();
	}

	@Override
	public void onReq(BaseReq baseReq) {
		
	}

    @Override
	public void onResp(BaseResp baseResp) {
		
	}

}
