// Stand-in for the QQ app's sign-in screen (part of the com.tencent.tauth stand-in); it has no UI.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Approves the sign-in at once for this device's QQ user and returns
 * {"openid": id, "access_token": "qq_" + id} as its result.
 */
public class LoginApprovalActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String openId = Tencent.openId(this);
        try {
            JSONObject response = new JSONObject();
            response.put("ret", 0);
            response.put("openid", openId);
            response.put("access_token", "qq_" + openId);
            Intent data = new Intent();
            data.putExtra(Tencent.EXTRA_RESPONSE, response.toString());
            setResult(RESULT_OK, data);
        } catch (JSONException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
