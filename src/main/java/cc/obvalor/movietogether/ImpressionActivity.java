/*
 * Screen for adding, changing or deleting the one impression tag the user gives a friend, while
 * showing the friend's existing tags. start passes the friend, the current tag and the tag list as
 * extras, and onCreate reads them, fills the input and the tag row, and wires the done button. The
 * done button picks add, modify or delete from whether a current tag exists and what the trimmed
 * input holds. Each request shows the progress dialog and, on success, stores what the server
 * returned and calls done to hand it back as the result.
 */
package cc.obvalor.movietogether;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.obvalor.movietogether.beans.TagBean;
import cc.obvalor.movietogether.beans.UserBean;
import cc.obvalor.movietogether.network.API;
import cc.obvalor.movietogether.utils.MyCallback;
import cc.obvalor.movietogether.utils.PxUtils;
import cc.obvalor.movietogether.utils.ToastUtils;

import java.util.ArrayList;

import org.apmem.tools.layouts.FlowLayout;

public class ImpressionActivity extends BaseActivity {

    @InjectView(R.id.doneBtn)
    TextView doneBtn;
    @InjectView(R.id.tagInput)
    EditText tagInput;
    @InjectView(R.id.tagsView)
    FlowLayout tagsView;
    @InjectView(R.id.textView1)
    TextView tagSection;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Status code compared against the parsed failure status in add and modify; only this code
     * gets its own message.
     */
    private final int ERROR_NOT_FIREND = 1424;
    private TagBean tagBean;
    private ArrayList<TagBean> tagList;
    private ProgressDialog progressDialog;
    private UserBean friend;
    private int margin;
    public static final int FLAG_MODIFY_TAG = 0;

    /**
     * Started for a result, with the flag used both as an extra and as the request code;
     * impression may be null, which onCreate treats as adding a new tag.
     */
    public static void start(Activity context, int flag, ArrayList<TagBean> tags, UserBean friend, TagBean impression) {
        Intent intent = new Intent(context, ImpressionActivity.class);
        intent.putExtra("flag", flag);
        intent.putExtra("tag", impression);
        intent.putExtra("friend", friend);
        intent.putExtra("tags", tags);
        context.startActivityForResult(intent, flag);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_impression);
        ButterKnife.inject(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("正在加载");
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setTitle(R.string.title_activity_impression);
        setSupportActionBar(toolbar);
        // Five dp converted to pixels, used as the right and top margin of every tag view built by
        // addTag.
        margin = PxUtils.dip2px(this, 5);
        tagBean = getIntent().getParcelableExtra("tag");
        friend = getIntent().getParcelableExtra("friend");
        // friend and tags are read without null checks just below, so callers must pass both.
        tagList = getIntent().getParcelableArrayListExtra("tags");
        if (tagBean != null) {
            tagInput.setText(tagBean.getName());
        }
        toolbar.setTitle(friend.getName());
        tagSection.setText(friend.getName() + " 的印象");
        notifyTagChange();
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (progressDialog.isShowing()) progressDialog.show();
                // With an existing tag, non-empty input that differs from it is sent as a modify,
                // unchanged input does nothing, and empty input deletes the tag; without one,
                // non-empty input is added and empty input just closes the screen.
                if (tagBean != null) {
                    //修改印象
                    if (getTag().length() > 0) {
                        if (!getTag().equals(tagBean.getName())) {
                            modify();
                        }
                    } else {
                        //删除印象
                        delete();
                    }
                } else {
                    //添加印象
                    if (getTag().length() > 0)
                        add();
                    else
                        finish();
                }
            }
        });
    }

    /**
     * Fetches the friend's tag list and the user's own tag for that friend, then puts that tag in
     * the input and appends the list to the tag row.
     */
    void getFriendTag() {
        API.otherTags(getQueue(), friend.getId(), new MyCallback.Callback2<ArrayList<TagBean>, TagBean>() {
            @Override
            public Object run(ArrayList<TagBean> tags, TagBean tag) {
                tagBean = tag;
                tagList = tags;
                if (tagBean != null) {
                    tagInput.setText(tagBean.getName());
                }
                notifyTagChange();
                return null;
            }
        });
    }

    /**
     * Appends one view per entry of tagList in list order, passing each position so the view
     * carries its index.
     */
    void notifyTagChange() {
        for (int i = 0; i < tagList.size(); i++) {
            TagBean tagBean = tagList.get(i);
            addTag(tagBean.getName(), i);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a clickable tag view that wraps its text, with margin on the right and top, and
     * stores index with setTag before adding it to tagsView.
     */
    void addTag(String tagName, int index) {
        TextView tag = new TextView(this);
        tag.setText(tagName);
        tag.setTextColor(getResources().getColorStateList(R.drawable.selector_btn_gray_to_red));
        tag.setBackgroundResource(R.drawable.selector_btn_tag);
        tag.setClickable(true);
        FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = margin;
        layoutParams.topMargin = margin;
        tag.setLayoutParams(layoutParams);
        tag.setTag(index);
        tagsView.addView(tag);
    }

    /**
     * On success clears tagBean, drops the first entry of tagList and returns both through done;
     * on failure only a toast is shown and the screen stays open.
     */
    void delete() {
        progressDialog.show();
        API.deleteTag(getQueue(), tagBean.getId(), new MyCallback.Callback1<Boolean>() {
            @Override
            public Object run(Boolean aBoolean) {
                progressDialog.dismiss();
                tagBean = null;
                tagList.remove(0);
                done();
                return null;
            }
        }, new MyCallback.Callback1<String>() {
            @Override
            public Object run(String status) {
                if (status != null) {
                    ToastUtils.show("删除失败");
                } else {
                    ToastUtils.show("删除失败");
                }
                progressDialog.dismiss();
                return null;
            }
        });
    }

    /**
     * Sends the trimmed input as a one-element tag array for the friend; on success the server's
     * list and new tag replace the local ones before done returns them.
     */
    void add() {
        progressDialog.show();
        API.addTag(getQueue(), friend.getId(), new String[]{getTag()}, new MyCallback.Callback2<ArrayList<TagBean>, TagBean>() {
            @Override
            public Object run(ArrayList<TagBean> tags, TagBean newTag) {
                ToastUtils.show("添加成功");
                progressDialog.dismiss();
                tagList = tags;
                tagBean = newTag;
                done();
                return null;
            }
        }, new MyCallback.Callback1<String>() {
            @Override
            public Object run(String status) {
                if (status != null) {
                    // The failure status arrives as text and is parsed as an integer; codes other
                    // than ERROR_NOT_FIREND only close the progress dialog.
                    int statusCode = Integer.valueOf(status);
                    switch (statusCode) {
                        case ERROR_NOT_FIREND:
                            ToastUtils.show("不是好友不能够添加印象");
                            break;
                    }
                }
                progressDialog.dismiss();
                return null;
            }
        });
    }

    /**
     * Renames the current tag to the trimmed input; the callbacks match add except that no success
     * toast is shown.
     */
    void modify() {
        progressDialog.show();
        API.modifyTag(getQueue(), tagBean.getId(), friend.getId(), getTag(), new MyCallback.Callback2<ArrayList<TagBean>, TagBean>() {
            @Override
            public Object run(ArrayList<TagBean> tags, TagBean tag) {
                progressDialog.dismiss();
                tagList = tags;
                tagBean = tag;
                done();
                return null;
            }
        }, new MyCallback.Callback1<String>() {
            @Override
            public Object run(String status) {
                progressDialog.dismiss();
                if (status != null) {
                    int statusCode = Integer.valueOf(status);
                    switch (statusCode) {
                        case ERROR_NOT_FIREND:
                            ToastUtils.show("不是好友不能够添加印象");
                            break;
                    }
                }
                return null;
            }
        });
    }

    /**
     * Trimmed, so "  funny " gives "funny" and "   " gives "", which onClick treats as empty
     * input.
     */
    String getTag() {
        return tagInput.getText().toString().trim();
    }

    /**
     * Returns the current tag under myTagBean, null after a delete, and the list under tagList
     * with RESULT_OK, then closes the screen.
     */
    public void done() {
        Intent intent = new Intent();
        intent.putExtra("myTagBean", tagBean);
        intent.putParcelableArrayListExtra("tagList", tagList);
        setResult(RESULT_OK, intent);
        finish();
    }

}
