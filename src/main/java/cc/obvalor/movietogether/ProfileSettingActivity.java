/*
 * Lets the current user edit their profile in a ProfileSettingFragment that holds the name,
 * birthday, gender and avatar. Saving runs in up to two steps: uploadAvatar uploads a new avatar
 * only when a crop result has set isModifyAvatar, and then uploadProfile sends the text fields. On
 * success the returned user is opened in MainActivity, stored through AppContext.setUser, and this
 * screen finishes. skip does the same with the unchanged bean from the intent. A progress dialog
 * that cannot be cancelled stays up from the first request until success or failure.
 */
package cc.obvalor.movietogether;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.obvalor.movietogether.beans.UserBean;
import cc.obvalor.movietogether.fragments.ProfileSettingFragment;
import cc.obvalor.movietogether.network.API;
import cc.obvalor.movietogether.utils.MyCallback;
import cc.obvalor.movietogether.utils.ToastUtils;

/**
 * 资料设置
 */
public class ProfileSettingActivity extends BaseActivity
{
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.fragment_container)
    FrameLayout fragmentContainer;

    private FragmentManager fragmentManager;
    private ProfileSettingFragment profileSettingFragment;
    /**
     * Read from the "userBean" extra and used only by skip.
     */
    private UserBean userBean;
    /**
     * Set when a crop result returns a new avatar; cleared only after that avatar uploads
     * successfully.
     */
    private boolean isModifyAvatar;
    /**
     * Not cancellable, so the user cannot dismiss it while a request is still running.
     */
    private ProgressDialog progressDialog;

    public static void start(Context context, UserBean userBean)
    {
        Intent intent = new Intent(context, ProfileSettingActivity.class);
        // Key "userBean" must match the read in onCreate.
        intent.putExtra("userBean", userBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proflie_setting);
        ButterKnife.inject(this);
        toolbar.setTitle(R.string.title_activity_proflie_setting);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.updating));
        userBean = getIntent().getParcelableExtra("userBean");
        setSupportActionBar(toolbar);
        setupFragments();
        isModifyAvatar = false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings)
        {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void setupFragments()
    {
        fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A fragment restored on recreation is kept, with what the user entered.
        profileSettingFragment = (ProfileSettingFragment) fragmentManager.findFragmentByTag("profile");
        if (profileSettingFragment == null)
        {
            // Created with no arguments.
            profileSettingFragment = (ProfileSettingFragment) Fragment.instantiate(this, ProfileSettingFragment.class.getName(), null);
            transaction.add(R.id.fragment_container, profileSettingFragment, "profile");
        }

        transaction.commit();
    }

    public void uploadAvatar()
    {
        // With no new avatar, only the profile request is sent.
        if (isModifyAvatar)
        {
            // Shown here and left open for uploadProfile, which shows it only if it is not already
            // showing.
            progressDialog.show();
            API.avatar(getQueue(), profileSettingFragment.getAvatar(), new MyCallback.Callback1<Boolean>()
            {
                @Override
                public Object run(Boolean param)
                {
                    if (param)
                    {
                        uploadProfile();
                        // Cleared after the profile request has started, so a failed profile save
                        // retried later does not upload the avatar again.
                        isModifyAvatar = false;
                    }
                    else
                    {
                        // The flag stays set on failure, so the next save tries the avatar upload
                        // again.
                        progressDialog.dismiss();
                        ToastUtils.show("网络异常,上传图片失败,请稍后再试！");
                    }
                    return null;
                }
            });
        }
        else
            uploadProfile();
    }

    public void uploadProfile()
    {
        if (!progressDialog.isShowing())
            progressDialog.show();

        // Only the user name, birthday and gender come from the form; every other profile field is
        // sent as null.
        API.profile(
                getQueue(), profileSettingFragment.getUserName(), null, profileSettingFragment.getBirthday(),
                null, null, null, null, null, null, profileSettingFragment.getGender(),
                new MyCallback.Callback1<UserBean>()
                {
                    @Override
                    public Object run(UserBean param)
                    {
                        progressDialog.dismiss();
                        ToastUtils.show(R.string.profile_save_suc);
                        // MainActivity is started with the user returned by the server, not with
                        // the bean read from the intent.
                        MainActivity.start(ProfileSettingActivity.this, param);
                        AppContext.setUser(param);
                        finish();
                        return null;
                    }
                },
                new MyCallback.Callback1<String>()
                {
                    @Override
                    public Object run(String param)
                    {
                        if (param != null)
                        {
                            Integer.valueOf(param);
                        }
                        // The same failure message is shown whatever the error string holds.
                        ToastUtils.show(R.string.modify_faild);
                        progressDialog.dismiss();
                        return null;
                    }
                });
    }

    public void skip()
    {
        // Continues to the main screen with the bean from the intent, without sending any changes.
        MainActivity.start(ProfileSettingActivity.this, userBean);
        AppContext.setUser(userBean);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            // Only crop results are handled; every other request code is ignored.
            case CropActivity.REQUEST_CROP:
                if (resultCode == RESULT_OK)
                {
                    //记录头像已修改并显示新头像
                    isModifyAvatar = true;
                    // The new avatar arrives as bytes in the "bitmap" extra, and the fragment
                    // keeps them for the upload in uploadAvatar.
                    profileSettingFragment.setAvatarBitmap(data.getByteArrayExtra("bitmap"));
                    break;
                }
        }
    }

}
