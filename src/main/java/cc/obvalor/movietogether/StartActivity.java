/*
 * Runs the launch screen, which hands over to ShowcaseActivity when this app version has not been
 * introduced yet, and otherwise requests the host, checks the stored token and routes to
 * MainActivity or LoginActivity. Navigation is held back until DELAY_TIME has passed since the
 * token check began, by posting delayed messages that handler() turns into activity starts.
 * startTime, endTime, isLoginSuc and userBean are shared between the network callbacks and the
 * handler, so each remaining delay is computed from the startTime set in login().
 */
package cc.obvalor.movietogether;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import butterknife.ButterKnife;

import cc.obvalor.movietogether.beans.UserBean;
import cc.obvalor.movietogether.mqtt.PushService;
import cc.obvalor.movietogether.network.API;
import cc.obvalor.movietogether.utils.K;
import cc.obvalor.movietogether.utils.MyCallback;
import cc.obvalor.movietogether.utils.ToastUtils;

import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;

public class StartActivity extends BaseActivity {
	
	private UserBean userBean;

	/**
	 * startTime is set when the token check is sent and endTime when a result arrives; their
	 * difference decides how much of the wait is left.
	 */
	private long startTime, endTime;
	/**
	 * Minimum time in milliseconds the start screen stays up before navigating.
	 */
	private final int DELAY_TIME = 3000;
	
	/**
	 * Set only in done() on the delayed path; message 1 starts MainActivity only when it is true.
	 */
	private boolean isLoginSuc = false;
	

    public static void start(Context context) {
        Intent myIntent = new Intent(context, StartActivity.class);
        context.startActivity(myIntent);
    }
    
    /**
     * Same lookup as in ShowcaseActivity: the installed versionName, or null if the package is not
     * found.
     */
    private String getNowVersionStr(){  
    	String versionStr = null;  
		
        // 获取packagemanager的实例  
        PackageManager packageManager = _this.getPackageManager();  
        PackageInfo packInfo;  
        try {  
            packInfo = packageManager.getPackageInfo(_this.getPackageName(), 0);  
            
            versionStr = packInfo.versionName;  
        } catch (PackageManager.NameNotFoundException e) {  
            // version stays null
        }  
          
        return versionStr;  
    } 

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        ButterKnife.inject(this);

        API.getDoubanCookie(getQueue());
        MobclickAgent.updateOnlineConfig(this);
        
        // A missing value, or one saved by another version (for example stored "1.0" against
        // installed "1.1"), means the introduction has not been seen for this version.
        String firstRun = K.load(StartActivity.this, "firstRun", String.class);
        if(firstRun == null ||!firstRun.equals(getNowVersionStr())){
        	AppContext.isFirstRun = true;
        	ShowcaseActivity.start(StartActivity.this);
    		// Finishing here leaves ShowcaseActivity in front; it starts this activity again when
    		// the user enters.
    		finish();
        }
        else{
        	AppContext.isFirstRun = false;
        	// login() runs from the host callback whatever Boolean the request reports.
        	API.requestHost(getQueue(), new MyCallback.Callback1<Boolean>(){
    			@Override
    			public Object run(Boolean data) {
    				login();
    				return null;
    			}
    		});
        }
    }
    
    @Override
    public void handler(Message msg) {
        // Message codes: 1 goes to MainActivity after a successful check, 2 opens the login
        // screen, 3 opens it with userBean and shows an error toast.
        switch (msg.what) {
            case 1: {
                // Message 1 navigates only after done() has marked the login as successful.
                if (isLoginSuc) {
                    startActivity(userBean);
                }
                break;
            }

            case 2: {
                LoginActivity.start(_this);
                // Other open activities are asked to close before this one finishes.
                closeOtherActivity();
                finish();
                break;
            }
            
            case 3: {
                LoginActivity.start(_this, userBean);
                ToastUtils.show(R.string.err_normal);
                closeOtherActivity();
                finish();
            	break;
            }
            
            default: {
                break;
            }
        }
    }

    public void login() {
    	String token = AppContext.getToken().token;
        // With no stored token there is nothing to check, so the login screen opens after the full
        // 3000 ms wait.
        if (TextUtils.isEmpty(token)) {
            sendMsgDelayed(2, DELAY_TIME);
        } else {
            // Marks the start of the wait; every delay computed below is measured from this
            // moment.
            startTime = System.currentTimeMillis();
            API.checkToken(getQueue(), token, new MyCallback.Callback1<Boolean>() {
                @Override
                public Object run(Boolean check) {
                    if (check) {
                    	// On a valid token the current user is kept for MainActivity, and done()
                    	// applies whatever part of the wait remains.
                    	userBean = AppContext.getCurrentUser();
                        done();
                    }
                    else {
                    	AppContext.setToken(null);
                    	endTime = System.currentTimeMillis();
                    	// If the check took longer than DELAY_TIME the login screen opens at once;
                    	// loginType LOGIN_US selects message 3, any other selects message 2.
                    	if (endTime - startTime > DELAY_TIME) { 
                    		if (AppContext.getToken().loginType == AppContext.LOGIN_US) sendMsgDelayed(3, 0);
                    		else sendMsgDelayed(2, 0);
                        } else {
                        	// Here the elapsed time is under DELAY_TIME, so the remainder is
                        	// between 0 and 3000.
                        	if (AppContext.getToken().loginType == AppContext.LOGIN_US) sendMsgDelayed(3, DELAY_TIME - endTime + startTime);
                        	else sendMsgDelayed(2, DELAY_TIME - endTime + startTime);
                        }
                    }
                    return null;
                }
            });
        }
    }

    /**
     * Fetches the chat token and proceeds to done() whether or not one arrives; a null token only
     * adds a warning toast.
     */
    public void getIMToken(final UserBean userBean) {  
		API.IMToken(getQueue(), new MyCallback.Callback1<String>() {
			@Override
			public Object run(String imToken) {
				if (imToken == null) { 
					done(); 
					ToastUtils.show("获取聊天服务器token失败，可能无法使用即时聊天服务");
				}
				else {
					done();
				}
				return null;
			}
		});
	}
    
	public void done() {
		// Navigates at once if the wait is over, otherwise schedules message 1 for the rest, e.g.
		// a check finishing 1200 ms after startTime gives 3000 - 1200 = 1800 ms.
		endTime = System.currentTimeMillis();
		
		if (endTime - startTime > DELAY_TIME) { 
			startActivity(userBean);
        } 
        else{
        	// Set before the message is sent so the guard in handler() lets it through.
        	isLoginSuc = true;
        	sendMsgDelayed(1, DELAY_TIME - endTime + startTime);
        }
	}
	
	public void startActivity(UserBean userBean) {
		// Logs out of the chat client and starts the push service before entering the main screen.
		RongIM.getInstance().logout();
        
        PushService.actionStart(_this);
        
        Intent intent = getIntent();
        // A launch from a link carries query parameters: shareType "1" passes activity_id, any
        // other shareType, absent included, passes movie_id, e.g. ?shareType=1&activity_id=42
        // opens MainActivity with "1" and "42".
        Uri uri = intent.getData();
        if(uri != null){
	        String shareType = uri.getQueryParameter("shareType");
	
	        if ("1".equals(shareType)) {
	        	String activityId = uri.getQueryParameter("activity_id");
	        	MainActivity.start(_this, userBean, shareType, activityId);
	        }

	        else {
	        	String movieId = uri.getQueryParameter("movie_id");
	        	MainActivity.start(_this, userBean, shareType, movieId);
	        }
        }
        else{
        	MainActivity.start(_this, userBean);
        }
        closeOtherActivity();
        finish();
	}
	
	private void closeOtherActivity() {
	    Message msg = new Message();
	    // asks the other open activities to close
	    msg.what = 100;
	    broadcast(msg);
	}
}
