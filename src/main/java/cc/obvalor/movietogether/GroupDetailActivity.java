/*
 * Shows a group's profile: logo, name, introduction, tags, up to five member avatars and a bar for
 * asking to join. onCreate renders the group from the intent at once through setupViews. It then
 * asks the server for the group and, on a non-null reply, saves it locally, refreshes the chat
 * library's group cache and renders again. setupViews replaces the shared groupBean and members
 * fields, which the click handlers and setupMembersView read later. The join bar starts hidden and
 * ends up visible only when a member list exists and the current user is not in it.
 */
package cc.obvalor.movietogether;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.obvalor.movietogether.beans.GroupBean;
import cc.obvalor.movietogether.beans.UserBean;
import cc.obvalor.movietogether.network.API;
import cc.obvalor.movietogether.utils.MyCallback;
import cc.obvalor.movietogether.utils.PxUtils;
import cc.obvalor.movietogether.utils.ToastUtils;
import cc.obvalor.movietogether.widgets.SelectableRoundedImageView;

import com.torvivex.gallery.AnimationRect;
import com.torvivex.gallery.GalleryAnimationActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;

import java.util.ArrayList;

import org.apmem.tools.layouts.FlowLayout;

/**
 * @desc: 小组详情的Activity
 * <p/>
 * 页面先用传入的小组信息展示，再从服务器获取一次基本信息更新页面
 */
public class GroupDetailActivity extends BaseActivity {
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.avatarImageView)
    SelectableRoundedImageView avatarImageView;
    @InjectView(R.id.tagsView)
    FlowLayout tagsView;
    @InjectView(R.id.nameTextView)
    TextView nameTextView;
    @InjectView(R.id.introductionTextView)
    TextView introductionTextView;
    @InjectView(R.id.memberImageView1)
    SelectableRoundedImageView memberImageView1;
    @InjectView(R.id.memberImageView2)
    SelectableRoundedImageView memberImageView2;
    @InjectView(R.id.memberImageView3)
    SelectableRoundedImageView memberImageView3;
    @InjectView(R.id.memberImageView4)
    SelectableRoundedImageView memberImageView4;
    @InjectView(R.id.memberImageView5)
    SelectableRoundedImageView memberImageView5;
    @InjectView(R.id.btn3)
    RelativeLayout btn3;
    @InjectView(R.id.coverImageView)
    ImageView coverImageView;
    @InjectView(R.id.dateTitleTextView)
    TextView dateTitleTextView;
    @InjectView(R.id.dateCreatorTextView)
    TextView dateCreatorTextView;
    @InjectView(R.id.dateTimeTextView)
    TextView dateTimeTextView;
    @InjectView(R.id.btn4)
    RelativeLayout btn4;
    @InjectView(R.id.scrollView)
    ScrollView scrollView;
    @InjectView(R.id.textView1)
    TextView textView1;
    @InjectView(R.id.btnJoin)
    TextView btnJoin;
    @InjectView(R.id.bottomBar)
    LinearLayout bottomBar;

    //初始
    private GroupBean groupBean;
    /**
     * Mirror of groupBean's member list, set by setupViews. While it is null the header fields are
     * left unfilled.
     */
    private ArrayList<UserBean> members;

    /**
     * Set to true when the current user's id is found among the members; nothing in this class
     * sets it back to false.
     */
    private boolean isJoined = false;

    public static void start(Context context, String groupId) {
        GroupBean groupBean = new GroupBean();
        groupBean.setId(groupId);

        Intent intent = new Intent(context, GroupDetailActivity.class);
        intent.putExtra("group", groupBean);
        context.startActivity(intent);
    }

    public static void start(Context context, GroupBean groupBean) {
        Intent intent = new Intent(context, GroupDetailActivity.class);
        intent.putExtra("group", groupBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_detail);
        ButterKnife.inject(this);


        // The extra is the bean put under "group" by either start method, and its id drives both
        // the join request and the refresh below.
        groupBean = getIntent().getParcelableExtra("group");
        toolbar.setContentInsetsAbsolute(0, PxUtils.dip2px(this, 10));
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setCollapsible(true);
        toolbar.setTitle(R.string.title_activity_group_detail);
        setSupportActionBar(toolbar);

        //默认隐藏
        bottomBar.setVisibility(View.GONE);

        setupViews(groupBean);

        btnJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the join request with the current group id and the logged-in user's id.
                // The listener reads groupBean only when tapped, so it uses whatever setupViews
                // stored last.
                API.addMember(getQueue(), groupBean.getId(), AppContext.getToken().id, "0", new MyCallback.Callback1<Boolean>() {
                    @Override
                    public Object run(Boolean param) {
                        // A true reply means the request was filed and awaits an admin; false
                        // means one is already pending or the user was already invited.
                        if (param) {
                            ToastUtils.show("申请加入群成功，请等候群管理员同意");
                        } else {
                            ToastUtils.show("你已经提交了申请或者已经被邀请");
                        }
                        return null;
                    }
                });
            }
        });

        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (members != null) {
                }
            }
        });

        //从服务器获取一次，及时更新数据
        API.infoGroup(getQueue(), groupBean.getId(), new MyCallback.Callback1<GroupBean>() {
            @Override
            public Object run(GroupBean param) {
                if (param != null) {
                    AppContext.getDB().saveGroup(param, null);
                    // The chat library's copy of the group gets the display name prefixed with a
                    // bracketed group label, and the logo parsed as a URI.
                    Group group = new Group(param.getId(), "[小组] " + param.getName(), Uri.parse(param.getLogo()));
                    RongIM.getInstance().refreshGroupInfoCache(group);
                    setupViews(param);
                }
                return null;
            }
        });
    }

    /**
     * Each call replaces the avatar listener. When members exist, it also redraws the header
     * fields, the tags and the member row, so calling it twice with the same bean yields the same
     * page.
     */
    private void setupViews(GroupBean group) {
        this.groupBean = group;
        members = groupBean.getMembers();

        avatarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<AnimationRect> animationRectArrayList = new ArrayList<>();
                // The gallery takes matching lists of rectangles and URLs. One null entry pairs
                // with the single logo URL, and index 0 opens that URL.
                animationRectArrayList.add(null);
                ArrayList<String> thumbnailUrlsList = new ArrayList<>();
                thumbnailUrlsList.add(groupBean.getLogo());
                Intent intent = GalleryAnimationActivity.newIntent(_this, thumbnailUrlsList, animationRectArrayList, 0);
                _this.startActivity(intent);
            }
        });


        // Only a bean that carries a member list is rendered; without one, everything below is
        // skipped.
        if (members != null) {
            //头像
            loadImage(groupBean.getLogo(), avatarImageView);
            //名字
            nameTextView.setText(groupBean.getName());
            //简介
            introductionTextView.setText(groupBean.getIntroduction());
            //更新成员显示
            setupMembersView();
            btn4.setVisibility(View.INVISIBLE);
            //标签
            tagsView.removeAllViews();
            // The tag views were just cleared, so a second render does not duplicate them. Each
            // tag string becomes one TextView.
            String[] tags = groupBean.getTags();
            for (int i = 0; i < tags.length; i++) {
                addTagView(tags[i]);
            }
            //显示底部的加入栏
            bottomBar.setVisibility(View.VISIBLE);


            //是否是本组成员
            for (int i = 0; i < members.size(); i++) {
                // The bar was made visible just above. It is hidden again at the first member
                // whose id equals the logged-in user's id, and the loop stops there.
                UserBean member = members.get(i);
                if (member.getId().equals(AppContext.getToken().id)) {
                    isJoined = true;
                    bottomBar.setVisibility(View.GONE);
                    break;
                }
            }
        }
    }

    /**
     * Fills the five avatar slots in order from the member list. All slots are first made
     * INVISIBLE, which keeps their space, and then the first len slots are shown and loaded. For
     * example, 3 members fill slots 1 to 3 and leave 4 and 5 blank, while 8 members cap len at 5
     * and fill all five.
     */
    private void setupMembersView() {
        ImageView[] imageViews = {memberImageView1, memberImageView2, memberImageView3, memberImageView4, memberImageView5};
        for (int i = 0; i < 5; i++) {
            imageViews[i].setVisibility(View.INVISIBLE);
        }
        int len = 0;
        if (groupBean.getMembers() != null) {
            len = groupBean.getMembers().size();

        }
        if (len > 5) {
            len = 5;
        }
        for (int i = 0; i < len; i++) {
            imageViews[i].setVisibility(View.VISIBLE);
            loadImage(members.get(i).getAvatarUrl(), imageViews[i]);
        }
    }

    /**
     * Builds one rounded, gray, 12 sp label for a tag and appends it to the flow layout, which
     * wraps labels onto new rows as they fill the width.
     */
    private void addTagView(String tag) {
        TextView tagTextView = new TextView(this);

        tagTextView.setBackgroundResource(R.drawable.bg_rounded_o);
        tagTextView.setTextColor(getResources().getColor(R.color.gray10));
        tagTextView.setTextSize(12);
        tagTextView.setText(tag);

        FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, PxUtils.dip2px(this, 6), PxUtils.dip2px(this, 10), 0);

        tagTextView.setLayoutParams(layoutParams);

        tagsView.addView(tagTextView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * The settings id is consumed with no action; any other item goes to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
