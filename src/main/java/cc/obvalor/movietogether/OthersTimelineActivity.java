/*
 * Shows the timeline of another user, identified by a UserBean passed under the "user" extra.
 * onCreate reads that bean, sets up the toolbar, hides the bottom bar, adds a TimelineFragment
 * built from the bean, and then requests the full profile. When the profile arrives, userBean is
 * replaced and saved, the chat user cache is refreshed, and setupBottomBar uses the relation to
 * set isSelf and isFriend, which pick the bottom button's label and the action of its click.
 * TimelineFragment reaches the activity through the Callback methods, and handler and
 * onActivityResult pass profile and tag changes on to the same fragment.
 */
package cc.obvalor.movietogether;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.obvalor.movietogether.beans.TagBean;
import cc.obvalor.movietogether.beans.UserBean;
import cc.obvalor.movietogether.fragments.TimelineFragment;
import cc.obvalor.movietogether.network.API;
import cc.obvalor.movietogether.utils.MyCallback;
import cc.obvalor.movietogether.utils.PxUtils;
import cc.obvalor.movietogether.utils.ToastUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;

/**
 * 好友/陌生人 时间线Activity
 */
public class OthersTimelineActivity extends BaseActivity implements TimelineFragment.Callback
{
    /**
     * Label and click action both follow isFriend: it starts a private chat for a friend and sends
     * a friend request otherwise.
     */
    @InjectView(R.id.btnAddFriend)
    TextView btnAddFriendOrChat;
    /**
     * Hidden in onCreate and shown again only by setupBottomBar, once the relation to this user is
     * known and the user is not the current one.
     */
    @InjectView(R.id.bottomBar)
    View bottomBar;
    @InjectView(R.id.toolbar)
    public Toolbar toolbar;
    /**
     * Starts as the bean from the intent, which may hold only an id, and is replaced by the server
     * profile and by profile updates that arrive through handler.
     */
    private UserBean userBean;
    private boolean isSelf = false;
    /**
     * Defaults to true and is only recomputed in setupBottomBar; until then the bottom bar stays
     * hidden.
     */
    private boolean isFriend = true;
    private FragmentManager fragmentManager;
    private TimelineFragment timelineFragment;

    /**
     * 启动 OthersTimelineActivity
     */
    public static void start(Context context, String userId)
    {
        // Only the id is set, so the name is null and onCreate shows the loading title until the
        // profile request returns.
        UserBean userBean = new UserBean();
        userBean.setId(userId);
        Intent intent = new Intent(context, OthersTimelineActivity.class);
        intent.putExtra("user", userBean);
        context.startActivity(intent);
    }

    /**
     * 启动 OthersTimelineActivity
     */
    public static void start(Context context, UserBean userBean)
    {
        // When the caller already has the bean with a name, the toolbar can show that name at
        // once.
        Intent intent = new Intent(context, OthersTimelineActivity.class);
        intent.putExtra("user", userBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_others_timeline);
        ButterKnife.inject(this);

        Intent intent = getIntent();
        // Key "user" must match the one used by both start methods.
        userBean = intent.getParcelableExtra("user");

        //初始化toolbar。
        toolbar.setContentInsetsAbsolute(0, PxUtils.dip2px(this, 10));
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setCollapsible(true);
        // Alpha is zero, so the title text is set but drawn fully transparent.
        toolbar.setTitleTextColor(0x00ffffff);

        // A null name means only the id is known yet, for example after start(Context, String).
        if (userBean.getName() == null)
            toolbar.setTitle("加载中");
        else
            toolbar.setTitle(userBean.getName());
        setSupportActionBar(toolbar);
        bottomBar.setVisibility(View.GONE);
        /**
         * 底部栏，点击按钮跳转不同页面
         */
        btnAddFriendOrChat.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Read at click time, so it reflects the relation set by the latest setupBottomBar
                // call.
                if (isFriend)
                {
                    //是好友，就跳转至聊天
                    RongIM.getInstance().startPrivateChat
                            (
                                    OthersTimelineActivity.this,
                                    userBean.getId(),
                                    userBean.getName()
                            );
                    // The timeline screen closes once the chat has been opened.
                    finish();
                }
                else
                {
                    //不是好友，发送添加好友请求给后台。
                    API.addFriend(getQueue(), userBean.getId(), new MyCallback.Callback1<Boolean>()
                    {
                        @Override
                        public Object run(Boolean param)
                        {
                            // True gives the "request sent" message and false the "already
                            // requested" message; nothing else on the screen changes.
                            if (param)
                                ToastUtils.show("添加好友成功，等待对方答复!");
                            else
                                ToastUtils.show("已经申请添加好友了，请稍等!");
                            return null;
                        }
                    });
                }
            }
        });

        /**
         * 构造Fragment
         */
        setupFragment();

        /**
         * 请求该好友信息
         */
        API.profile(getQueue(), userBean.getId(), new MyCallback.Callback1<UserBean>()
        {
            /**
             * 请求成功
             */
            @Override
            public Object run(UserBean param)
            {
                // The server copy replaces the partial bean from the intent, so later clicks use
                // its name and relation.
                userBean = param;
                //持久化
                AppContext.getDB().saveUser(userBean);

                //刷新好友信息
                UserInfo userInfo = new UserInfo(userBean.getId(), userBean.getName(), Uri.parse(userBean.getAvatarUrl()));
                RongIM.getInstance().refreshUserInfoCache(userInfo);
                // The toolbar is set again because the title may have been the loading
                // placeholder.
                toolbar.setTitle(userBean.getName());
                setSupportActionBar(toolbar);
                setupBottomBar();
                return null;
            }
        }, new MyCallback.Callback1<String>()
        {
            /**
             *请求失败
             */
            @Override
            public Object run(String param)
            {
                ToastUtils.show(param);
                return null;
            }
        });
    }

    /**
     * 根据关系设置底部栏：自己则隐藏，好友显示聊天按钮，否则显示加好友按钮
     */
    private void setupBottomBar()
    {
        // Compares against the id in the stored login token, so userBean must carry a non-null id
        // here.
        isSelf = userBean.getId().equals(AppContext.getToken().id);
        // Only relation 1 counts as a friend; any other value leads to the add-friend button.
        isFriend = userBean.getRelation() == 1;
        toolbar.setTitle(userBean.getName());
        setSupportActionBar(toolbar);
        if (isSelf)
        {
            bottomBar.setVisibility(View.GONE);
        }
        else if (isFriend)
        {
            //是好友就显示聊天按钮
            SpannableString spannableString = new SpannableString("   发起聊天");
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_others_chat);
            // The icon is sized as a 17sp square so it scales with the text size.
            drawable.setBounds(0, 0, PxUtils.sp2px(this, 17), PxUtils.sp2px(this, 17));
            spannableString.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            bottomBar.setVisibility(View.VISIBLE);
            btnAddFriendOrChat.setText(spannableString);
        }
        else
        {
            //不是好友就显示加好友按钮
            SpannableString spannableString = new SpannableString("   申请加为好友");
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_others_addfriend);
            drawable.setBounds(0, 0, PxUtils.sp2px(this, 17), PxUtils.sp2px(this, 17));
            spannableString.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            bottomBar.setVisibility(View.VISIBLE);
            btnAddFriendOrChat.setText(spannableString);
        }
    }

    /**
     * Fragment初始化
     */
    private void setupFragment()
    {
        // A fragment tagged "timeline" can already exist, for example after recreation. It is
        // kept, and a fresh one is added only when there is none.
        fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // After the activity is recreated, the fragment manager may already hold the fragment
        // under this tag, and adding a second one would stack two timelines.
        timelineFragment = (TimelineFragment) fragmentManager.findFragmentByTag("timeline");
        if (timelineFragment == null)
        {
            Bundle args = new Bundle();
            // The fragment gets the bean as it stands now, which may hold only the id, because
            // this runs before the profile request.
            args.putParcelable("user", userBean);
            timelineFragment = (TimelineFragment) Fragment.instantiate(this, TimelineFragment.class.getName(), args);
            transaction.add(R.id.fragment_container, timelineFragment, "timeline");
        }
        // Committed even when nothing was added, which simply ends the transaction.
        transaction.commit();
    }

    /**
     * 显示右上角Menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returns true without inflating any menu resource, so the options menu has no items.
        return true;
    }

    /**
     * 选择事件
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings)
        {
            // The settings item is consumed with no action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 转发至Fragment
     *
     * @return 当前Tab位置
     */
    @Override
    public int getNowTabPosition()
    {
        // A fixed value handed to the fragment through its Callback.
        return 3;
    }

    /**
     * 转发至Fragment
     *
     * @return 当前Toolbar
     */
    @Override
    public Toolbar getToolbar()
    {
        // Lets the fragment reach the same toolbar that this activity installed as its action bar.
        return this.toolbar;
    }

    /**
     * 转发至Fragment
     *
     * @param msg Message
     */
    @Override
    public void handler(Message msg)
    {
        //修改成功
        if (msg.what == 108 && timelineFragment.getIsSelf())
        {
            // Applied only when the fragment reports that it shows the current user; msg.obj must
            // then be a UserBean.
            userBean = (UserBean) msg.obj;
            timelineFragment.notifyModifyProfile(userBean);
        }
        // Every message, matched or not, still goes on to the base handler.
        super.handler(msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results that are not OK are ignored here but still passed to super below.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                //标签，修改
                case ImpressionActivity.FLAG_MODIFY_TAG:
                    // The tag screen returns the full list under "tagList" and the current user's
                    // own tag under "myTagBean".
                    ArrayList<TagBean> tagList = data.getParcelableArrayListExtra("tagList");
                    TagBean myTagBean = data.getParcelableExtra("myTagBean");
                    //通知Fragment标签已修改
                    timelineFragment.notifyTagChange(tagList, myTagBean);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
