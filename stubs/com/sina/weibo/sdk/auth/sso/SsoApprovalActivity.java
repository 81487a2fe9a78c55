// Stand-in for the Weibo app's sign-in screen (part of the com.sina.weibo.sdk stand-in); it has no UI.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;

/**
 * Approves the sign-in at once for this device's Weibo user and returns "uid" and
 * "access_token" in its result extras.
 */
public class SsoApprovalActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtras(AuthInfo.approvedToken(this));
        setResult(RESULT_OK, data);
        finish();
    }
}
