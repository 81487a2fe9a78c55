/*
 * Settings screen for the user passed in through start. Two toggle icons mirror two flags of the
 * AppContext.Setting object, and saveSetting persists both flags after every tap. The update row
 * shows the shared progress dialog while UpdateHelper.check runs. The logout row asks for
 * confirmation, then ends the server and chat sessions, clears the stored account, user and token,
 * opens the login screen, stops the push service and finishes. getVersion and updateApp form a
 * separate version check through API.version that ends in a download prompt.
 */
package cc.obvalor.movietogether;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.obvalor.movietogether.beans.UserBean;
import cc.obvalor.movietogether.mqtt.PushService;
import cc.obvalor.movietogether.network.API;
import cc.obvalor.movietogether.utils.AlertDialogHelper;
import cc.obvalor.movietogether.utils.FileManager;
import cc.obvalor.movietogether.utils.K;
import cc.obvalor.movietogether.utils.MyCallback;
import cc.obvalor.movietogether.utils.ToastUtils;

import com.renronia.renronia.update.UpdateHelper;

import io.rong.imkit.RongIM;

import java.lang.ref.WeakReference;

public class SettingActivity extends BaseActivity {

    @InjectView(R.id.updateBtn) RelativeLayout updateBtn;
    @InjectView(R.id.toolbar) Toolbar toolbar;
    @InjectView(R.id.logoutBtn) RelativeLayout logoutBtn;
    @InjectView(R.id.otherSeeBtn) ImageView otherSeeBtn;
    @InjectView(R.id.phoneOtherSeeBtn) ImageView phoneOtherSeeBtn;
    @InjectView(R.id.yourIdeaLayout) View suggestBtn;
    @InjectView(R.id.aboutUsLayout) RelativeLayout aboutUsBtn;

    /**
     * Read in onCreate from the "user" extra that start puts; logout sends its id to the server.
     */
    private UserBean user;

    Runnable time;
    /**
     * Created once in onCreate and not cancelable. It is reused by the update button and by
     * getVersion, which dismisses it on every path.
     */
    private ProgressDialog progressDialog;
    /**
     * Comes from AppContext.getSetting and is changed in place by saveSetting before the whole
     * object is saved.
     */
    private AppContext.Setting setting;

    /**
     * The UserBean goes in under "user", the same key onCreate reads back with getParcelableExtra,
     * so the bean must be Parcelable.
     */
    public static void start(Context context, UserBean user) {
        Intent intent = new Intent(context, SettingActivity.class);
        intent.putExtra("user", user);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Must follow setContentView, because the injector asks for views that have to exist
        // already.
        ButterKnife.inject(this);

        user = getIntent().getParcelableExtra("user");
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        // Only an initial message; the update click replaces it before showing the dialog.
        progressDialog.setMessage(getString(R.string.updating));

        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setTitle(R.string.title_activity_setting);
        setSupportActionBar(toolbar);

        setting = AppContext.getSetting();
        // The icons start from the stored flags. From then on their selected state is what
        // saveSetting reads back, so the icon state and the saved flag stay in step.
        otherSeeBtn.setSelected(setting.showTimeline);
        phoneOtherSeeBtn.setSelected(setting.sendPhoneWhenEnlistDate);

        otherSeeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the selected state. saveSetting then writes both flags, not only this one.
                if(otherSeeBtn.isSelected()) {
                    otherSeeBtn.setSelected(false);
                }else {
                    otherSeeBtn.setSelected(true);
                }

                saveSetting();

            }
        });

        aboutUsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutUsActivity.start(_this);
            }
        });
        AppContext.setIsShowUpdate(true);
        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.setMessage("正在检测新版本..");
                progressDialog.show();
                // A weak reference to the activity lets it be collected if it closes before the
                // check calls back.
                UpdateHelper.check(new WeakReference<android.app.Activity>(SettingActivity.this),
                        new UpdateHelper.Callback() {
                            @Override
                            public void run(final Boolean result) {
                                // The result is handled through runOnUiThread, so the dialog and
                                // the toast are touched on the main thread whichever thread calls
                                // back.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();
                                        // Only a false result shows the up-to-date toast; a true
                                        // result just dismisses the dialog here.
                                        if (!result){
                                            ToastUtils.show("已经是最新版本了");
                                        }
                                    }
                                });
                            }
                        });
            }
        });
        phoneOtherSeeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(phoneOtherSeeBtn.isSelected()){
                    phoneOtherSeeBtn.setSelected(false);
                }else {
                    phoneOtherSeeBtn.setSelected(true);
                }

                saveSetting();

            }
        });

        logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(_this);
                alertDialog.setTitle("注销").setMessage("是否要注销?")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // logout runs first, while user is still set, because it needs the
                                // user id. Only afterwards are the saved account, user and token
                                // cleared. The login screen is opened, the push service stopped
                                // and a message with what 100 broadcast before this screen
                                // finishes.
                                logout();
                                AppContext.saveAccount(null, null);
                                AppContext.setUser(null);
                                AppContext.setToken(null);
                                LoginActivity.start(_this);
                                PushService.actionStop(_this);
                                Message msg = new Message();
                                msg.what = 100;
                                broadcast(msg);
                                finish();
                            }
                        });
                AlertDialog dialog = alertDialog.create();
                dialog.setOnShowListener(new AlertDialogHelper(_this));
                dialog.show();
            }
        });

        suggestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackActivity.start(SettingActivity.this);
            }
        });
    }

    /**
     * Sends the logout request with the user's id and ignores the reply. The RongIM logout and
     * disconnect then run right away, without waiting for the server.
     */
    void logout(){
        API.logout(getQueue(), user.getId(), new MyCallback.Callback1<Boolean>() {
            @Override
            public Object run(Boolean param) {
                if(param){

                }
                return null;
            }
        });
        RongIM.getInstance().logout();
        RongIM.getInstance().disconnect();

    }



    void getVersion(){

        // If either value from the server is null, a network error toast is shown. Otherwise the
        // installed versionName is compared with plain string equality. For example, installed
        // "1.2" and server "1.3" lead to updateApp(url), and any difference at all counts as new.
        API.version(getQueue(), new MyCallback.Callback2<String, String>() {
            @Override
            public Object run(String lastVersion, String url) {
                if(lastVersion == null || url == null){
                    ToastUtils.show("网络异常,请稍后再试!");
                }else {
                    PackageManager manager = _this.getPackageManager();
                    try {
                        PackageInfo info = manager.getPackageInfo(_this.getPackageName(), 0);
                        if(info != null){
                            String currentVision = info.versionName;
                            if(!currentVision.equals(lastVersion)){
                                updateApp(url);
                            }else {
                                ToastUtils.show("已经是最新版本了");
                            }
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        // When the package lookup fails, only the stack trace is printed, and the
                        // dialog is still dismissed below.
                        e.printStackTrace();
                    }
                }
                // Reached on every path, including the network error and the lookup failure, so a
                // shown progress dialog is always closed.
                progressDialog.dismiss();
                return null;
            }
        });
    }

    /**
     * Asks before updating. Confirming creates the app's root folders first, so they exist before
     * FileManager.update is given the url. Cancelling only closes the dialog.
     */
    void updateApp(final String url) {

        AlertDialog dialog = new AlertDialog.Builder(_this)
                .setTitle("提示")
                .setMessage("检测到新版本，是否下载并安装新版本?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FileManager.createAppRootDirs();
                        FileManager.update(_this, url);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();
        dialog.setOnShowListener(new AlertDialogHelper(_this));
        dialog.show();

    }

    /**
     * Copies both icons' selected states into setting and saves the whole object under the key
     * "setting". Because both flags are written on each call, either toggle persists the full
     * current state.
     */
    private void saveSetting(){
        setting.showTimeline = otherSeeBtn.isSelected();
        setting.sendPhoneWhenEnlistDate = phoneOtherSeeBtn.isSelected();
        K.save(this, "setting", setting);
    }

}
