/*
 * Shows the user's own impression tags as a row of tappable views and lets the user report any of
 * them. onCreate prepares the progress dialog, the shared report-reason list and its adapter, then
 * initData starts the requests for the tags and for the reasons. Tapping a tag records it as
 * reportTag and opens a dialog, built once and reused, that lists the reasons through the same
 * adapter. Send posts the tag id with the selected reason.
 */
package cc.obvalor.movietogether;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.obvalor.movietogether.adapters.ReportAdapter;
import cc.obvalor.movietogether.beans.ReportBean;
import cc.obvalor.movietogether.beans.TagBean;
import cc.obvalor.movietogether.network.API;
import cc.obvalor.movietogether.utils.MyCallback;
import cc.obvalor.movietogether.utils.PxUtils;
import cc.obvalor.movietogether.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

public class ImpressionMangeActivity extends BaseActivity {

    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.tagsView)
    FlowLayout tagsView;
    /**
     * Filled by getMyImpression; positions in it match the index stored on each tag view.
     */
    private List<TagBean> impressionList;
    private int margin;
    private ProgressDialog progressDialog;
    private AlertDialog dialog;
    private ReportAdapter adapter;
    private TagSelectOnClick tagSelectOnClick;
    /**
     * Tag last tapped; report sends its id.
     */
    private TagBean reportTag;
    private ArrayList<ReportBean> reportList;

    public static void start(Context context) {
        Intent intent = new Intent(context, ImpressionMangeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_impression_manger);
        ButterKnife.inject(this);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setTitle(R.string.title_activity_impression_mange);
        setSupportActionBar(toolbar);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("正在加载");
        reportList = new ArrayList<>();
        impressionList = new ArrayList<>();
        // The adapter wraps reportList itself, so getReportList refreshes it by clearing and
        // refilling that list rather than replacing it.
        adapter = new ReportAdapter(_this, reportList);
        margin = PxUtils.dip2px(this, 5);
        // One listener shared by every tag view; it tells the tags apart by the index each view
        // holds.
        tagSelectOnClick = new TagSelectOnClick();
        initData();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The progress dialog is dismissed only by the tags callback; the report list request does not
     * touch it.
     */
    void initData() {
        progressDialog.show();
        getMyImpression();
        getReportList();
    }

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
        tag.setOnClickListener(tagSelectOnClick);
        tagsView.addView(tag);
    }


    /**
     * Appends the fetched tags to impressionList and adds a view for each at its list position; a
     * null result shows an error toast instead.
     */
    void getMyImpression() {
        API.tags(getQueue(), new MyCallback.Callback1<ArrayList<TagBean>>() {
            @Override
            public Object run(ArrayList<TagBean> tags) {
                progressDialog.dismiss();
                if (tags != null) {
                    impressionList.addAll(tags);
                    for (int i = 0; i < impressionList.size(); i++) {
                        TagBean tagBean = impressionList.get(i);
                        addTag(tagBean.getName(), i);
                    }
                } else {
                    ToastUtils.show("获取个人信息失败");
                }
                return null;
            }
        });
    }

    /**
     * A null result leaves the previous reasons and the adapter unchanged.
     */
    void getReportList() {
        API.getReportList(getQueue(), new MyCallback.Callback1<ArrayList<ReportBean>>() {
            @Override
            public Object run(ArrayList<ReportBean> reports) {
                if (reports != null) {
                    reportList.clear();
                    reportList.addAll(reports);
                    adapter.notifyDataSetChanged();
                }
                return null;
            }
        });
    }

    /**
     * Posts the tapped tag's id with the reason chosen in the adapter; on success the report
     * dialog closes, on failure it stays open so the user can send again.
     */
    void report() {
        API.reports(getQueue(), reportTag.getId(), adapter.getSelectComplain(), new MyCallback.Callback1<Boolean>() {
            @Override
            public Object run(Boolean success) {
                progressDialog.dismiss();
                if (success) {
                    ToastUtils.show("举报成功！");
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                } else {
                    ToastUtils.show("举报失败！");
                }
                return null;
            }
        });
    }

    class TagSelectOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The view tag is the Integer index set in addTag, so it picks the matching entry of
            // impressionList.
            int index = (int) v.getTag();
            reportTag = impressionList.get(index);
            // While no dialog exists, a tap with no reasons loaded only shows a toast and a later
            // tap tries again; once the dialog exists it is shown again only if reasons are
            // present.
            if (dialog == null) {
                if (reportList.size() > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(_this);
                    View view = getLayoutInflater().inflate(R.layout.dialog_report, null);
                    // The holder is not kept; its constructor binds the dialog views and wires the
                    // buttons and list, which is all the dialog needs.
                    new ViewHolder(view);
                    builder.setView(view);
                    builder.create();
                    dialog = builder.show();
                } else {
                    ToastUtils.show("缺少举报选项,暂时无法使用举报功能");
                }
            } else if(reportList.size() > 0){
                dialog.show();
            }
        }

        /**
         * Binds the report dialog's controls, listens to both buttons itself, and shows the shared
         * adapter in a vertical list.
         */
        class ViewHolder implements View.OnClickListener {
            @InjectView(R.id.recyclerView)
            RecyclerView recyclerView;
            @InjectView(R.id.cancleBtn)
            TextView cancleBtn;
            @InjectView(R.id.sendBtn)
            TextView sendBtn;

            ViewHolder(View view) {
                ButterKnife.inject(this, view);
                cancleBtn.setOnClickListener(this);
                sendBtn.setOnClickListener(this);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(_this);
                recyclerView.setAdapter(adapter);
                recyclerView.setLayoutManager(linearLayoutManager);
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.cancleBtn:
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        break;
                    case R.id.sendBtn:
                        // Send needs a reason chosen in the adapter; the progress dialog shown
                        // here is dismissed by report's callback.
                        if (adapter.getSelectComplain() != null) {
                            progressDialog.show();
                            report();
                        } else {
                            ToastUtils.show("必须选择一个举报信息!");
                        }
                        break;
                }
            }
        }
    }
}
