package cc.obvalor.movietogether;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import cc.obvalor.movietogether.adapters.CommentAdapter;
import cc.obvalor.movietogether.beans.CommentBean;
import cc.obvalor.movietogether.beans.DateBean;
import cc.obvalor.movietogether.beans.UserBean;
import cc.obvalor.movietogether.network.API;
import cc.obvalor.movietogether.utils.MyCallback;
import cc.obvalor.movietogether.utils.PxUtils;
import cc.obvalor.movietogether.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 活动详情：头部是活动信息，下面是评论。可以评论、回复、删除自己的评论，报名或退出活动，发起人可以
 * 在报名的人里选定一位（CommentAdapter 里），以及分享活动。
 */
public class DateDetailActivity extends BaseActivity {
    private static final String COMMENT_HINT = "说点什么吧...";

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private TextView enlistBtn;
    private EditText commentEditText;
    private TextView sendBtn;

    /**
     * The adapter keeps this instance, so a loaded date is copied into it rather than replacing
     * it. It may start with only its id set (push notifications, timeline, share links).
     */
    private DateBean dateBean;
    private ArrayList<CommentBean> comments = new ArrayList<>();
    private ArrayList<UserBean> enlistedUsers = new ArrayList<>();
    private CommentAdapter adapter;
    /**
     * The user the next comment answers; null answers the creator, i.e. a plain comment.
     */
    private String replyToId = null;
    private InputMethodManager inputMethodManager;

    public static void start(Context context, DateBean dateBean) {
        Intent intent = new Intent(context, DateDetailActivity.class);
        intent.putExtra("date", dateBean);
        context.startActivity(intent);
    }

    public static void start(Context context, String id) {
        DateBean dateBean = new DateBean();
        dateBean.setId(id);
        start(context, dateBean);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_detail);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        enlistBtn = (TextView) findViewById(R.id.enlistBtn);
        commentEditText = (EditText) findViewById(R.id.commentEditText);
        sendBtn = (TextView) findViewById(R.id.sendBtn);

        toolbar.setContentInsetsAbsolute(0, PxUtils.dip2px(this, 10));
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setTitle("活动详情");
        setSupportActionBar(toolbar);

        dateBean = getIntent().getParcelableExtra("date");
        if (dateBean.getEnlistedUsers() != null) {
            enlistedUsers.addAll(dateBean.getEnlistedUsers());
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommentAdapter(this, getQueue(), dateBean, comments, enlistedUsers);
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onCommentClick(comments.get(position));
            }
        });
        recyclerView.setAdapter(adapter);

        commentEditText.setHint(COMMENT_HINT);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });
        enlistBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEnlisted()) {
                    exitDate();
                } else {
                    enlistDate();
                }
            }
        });
        updateEnlistButton();

        requestDate();
    }

    public DateBean getDateBean() {
        return dateBean;
    }

    /**
     * Loads the date, then its comments: a comment row compares its receiver with the creator, so
     * the comments are shown only once the creator is known.
     */
    private void requestDate() {
        API.infoDate(getQueue(), dateBean.getId(), new MyCallback.Callback1<DateBean>() {
            @Override
            public Object run(DateBean param) {
                if (param == null) {
                    ToastUtils.show("活动信息加载失败");
                    return null;
                }
                dateBean.copy(param);
                enlistedUsers.clear();
                enlistedUsers.addAll(param.getEnlistedUsers());
                adapter.notifyDataSetChanged();
                updateEnlistButton();
                requestComments();
                return null;
            }
        });
    }

    private void requestComments() {
        adapter.setLoadingMore(true);
        API.comments(getQueue(), dateBean.getId(), new MyCallback.Callback1<ArrayList<CommentBean>>() {
            @Override
            public Object run(ArrayList<CommentBean> param) {
                adapter.setLoadingMore(false);
                if (param == null) {
                    ToastUtils.show("评论加载失败");
                    return null;
                }
                comments.clear();
                comments.addAll(param);
                adapter.notifyDataSetChanged();
                return null;
            }
        });
    }

    /**
     * Tapping one's own comment offers to delete it; tapping anyone else's starts a reply to them.
     */
    private void onCommentClick(final CommentBean commentBean) {
        if (commentBean.getCreatorId().equals(AppContext.getToken().id)) {
            new AlertDialog.Builder(this)
                    .setItems(new String[]{"删除评论"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteComment(commentBean);
                        }
                    }).create().show();
        } else {
            replyToId = commentBean.getCreatorId();
            commentEditText.setHint("回复 " + commentBean.getCreatorName() + ":");
            commentEditText.requestFocus();
            inputMethodManager.showSoftInput(commentEditText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void sendComment() {
        if (dateBean.getCreator() == null) {
            ToastUtils.show("正在加载数据...");
            return;
        }
        String content = commentEditText.getText().toString().trim();
        if (content.length() == 0) {
            ToastUtils.show("请输入评论内容");
            return;
        }
        String toId = replyToId != null ? replyToId : dateBean.getCreator().getId();
        sendBtn.setEnabled(false);
        API.addComment(getQueue(), toId, dateBean.getId(), content, new MyCallback.Callback1<Boolean>() {
            @Override
            public Object run(Boolean success) {
                sendBtn.setEnabled(true);
                if (success) {
                    commentEditText.setText("");
                    replyToId = null;
                    commentEditText.setHint(COMMENT_HINT);
                    inputMethodManager.hideSoftInputFromWindow(commentEditText.getWindowToken(), 0);
                    requestComments();
                } else {
                    ToastUtils.show("评论失败，请重试");
                }
                return null;
            }
        });
    }

    private void deleteComment(final CommentBean commentBean) {
        API.deleteComment(getQueue(), commentBean.getId(), new MyCallback.Callback1<Boolean>() {
            @Override
            public Object run(Boolean success) {
                if (success) {
                    comments.remove(commentBean);
                    adapter.notifyDataSetChanged();
                    ToastUtils.show("删除评论成功");
                } else {
                    ToastUtils.show("删除评论失败");
                }
                return null;
            }
        });
    }

    private boolean isEnlisted() {
        for (UserBean user : enlistedUsers) {
            if (user.getId().equals(AppContext.getToken().id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The creator cannot enlist in their own date, so the button shows only for others, and only
     * once the creator is known.
     */
    private void updateEnlistButton() {
        UserBean creator = dateBean.getCreator();
        if (creator == null || creator.getId().equals(AppContext.getToken().id)) {
            enlistBtn.setVisibility(View.GONE);
        } else {
            enlistBtn.setVisibility(View.VISIBLE);
            enlistBtn.setText(isEnlisted() ? "退出活动" : "我要报名");
        }
    }

    private void enlistDate() {
        enlistBtn.setEnabled(false);
        API.enlistDate(getQueue(), dateBean.getId(), new MyCallback.Callback1<Boolean>() {
            @Override
            public Object run(Boolean param) {
                enlistBtn.setEnabled(true);
                ToastUtils.show("报名成功，等待对方确认");
                requestDate();
                return null;
            }
        }, new MyCallback.Callback1<String>() {
            @Override
            public Object run(String error) {
                enlistBtn.setEnabled(true);
                ToastUtils.show(error == null ? getString(R.string.err_normal) : "报名失败");
                return null;
            }
        });
    }

    private void exitDate() {
        new AlertDialog.Builder(this)
                .setMessage("确定退出该活动么？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        enlistBtn.setEnabled(false);
                        API.exitDate(getQueue(), dateBean.getId(), new MyCallback.Callback1<Boolean>() {
                            @Override
                            public Object run(Boolean success) {
                                enlistBtn.setEnabled(true);
                                if (success) {
                                    ToastUtils.show("已退出活动");
                                    requestDate();
                                } else {
                                    ToastUtils.show("退出活动失败");
                                }
                                return null;
                            }
                        });
                    }
                })
                .setNegativeButton("取消", null)
                .create().show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem share = menu.add(Menu.NONE, R.id.action_share, Menu.NONE, "分享");
        share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            // The share sheet reads the movie, which only a loaded date has.
            if (dateBean.getCreator() == null) {
                ToastUtils.show("正在加载数据...");
            } else if (dateBean.getCreator().getId().equals(AppContext.getToken().id)) {
                ShareWindowActivity.startDateOwner(this, dateBean);
            } else {
                ShareWindowActivity.startDateOther(this, dateBean);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void handler(Message msg) {
        // 149: the creator picked an enlisted user (CommentAdapter); the date is now settled.
        if (msg.what == 149) {
            requestDate();
        }
        super.handler(msg);
    }
}
