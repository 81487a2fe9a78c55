/*
 * Lists notices that a user has applied to join one of the viewer's activities. onCreate sets up
 * the toolbar and a RecyclerView whose DateInfoAdapter is given the list field, then loads the
 * data once through requestList. requestList calls API.dateRequests. On a non-null reply it
 * rebuilds that same ArrayList in place and tells the adapter to redraw.
 */
package cc.obvalor.movietogether;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.obvalor.movietogether.adapters.DateInfoAdapter;
import cc.obvalor.movietogether.beans.DateBean;
import cc.obvalor.movietogether.beans.DateInfoBean;
import cc.obvalor.movietogether.beans.UserBean;
import cc.obvalor.movietogether.network.API;
import cc.obvalor.movietogether.utils.MyCallback;
import cc.obvalor.movietogether.utils.PxUtils;
import cc.obvalor.movietogether.utils.RecyclerViewFooter;

import java.util.ArrayList;

public class DateInfoActivity extends BaseActivity {

  @InjectView(R.id.toolbar) Toolbar toolbar;
  @InjectView(R.id.recyclerView) RecyclerView recyclerView;
  @InjectView(R.id.emptyView) TextView emptyView;

  DateInfoAdapter adapter;
  //普通布局
  private RecyclerView.LayoutManager layoutManager;
  //底部加载控件
  private RecyclerViewFooter footer;
  /**
   * The adapter receives this same instance, so requestList must change it in place with clear and
   * add; assigning a new list would leave the adapter showing the old one.
   */
  ArrayList<DateInfoBean> list = new ArrayList<>();

  public static void start(Context context){
    Intent intent = new Intent(context,DateInfoActivity.class);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_date_info);
    ButterKnife.inject(this);
    // Sets a left inset of 0 and a right inset of 10dp, converted to pixels for the screen density
    // by PxUtils.dip2px.
    toolbar.setContentInsetsAbsolute(0,PxUtils.dip2px(this,10));
    toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
    toolbar.setCollapsible(true);
    toolbar.setTitle("活动消息");
    setSupportActionBar(toolbar);

    //recyclerView复合控件填充参数
    layoutManager = new LinearLayoutManager(this);
    recyclerView.setLayoutManager(layoutManager);
    adapter = new DateInfoAdapter(this,getQueue(),list);
    adapter.setEmptyView(emptyView);
    recyclerView.setAdapter(adapter);
    footer = RecyclerViewFooter.create(recyclerView, new Runnable() {
      @Override
      public void run() {
      }
    });


    // The list stays empty until this request's callback runs.
    requestList();
  }

  public void requestList(){

    API.dateRequests(getQueue(), new MyCallback.Callback1<Object[]>() {
      @Override
      public Object run(Object[] param) {
        // A null reply leaves the list and the adapter untouched. In both branches load-more is
        // switched off, so the footer asks for no further page.
        if(param==null){
          footer.setCanLoadMore(false);
        }else{
          footer.setCanLoadMore(false);
          list.clear();
          // The reply holds two lists that pair up by index: param[0] holds users and param[1]
          // holds dates, and entry i of each makes one row. The date list therefore needs at least
          // as many entries as the user list, or get(i) throws.
          ArrayList<UserBean> userBeanArrayList = (ArrayList<UserBean>) param[0];
          ArrayList<DateBean> dateBeanArrayList = (ArrayList<DateBean>) param[1];
          for(int i=0;i<userBeanArrayList.size();i++){
            DateInfoBean dateInfoBean = new DateInfoBean();
            // Each row gets type 0 and the date's title between # marks; a date titled Movie gives
            // "有人申请参加你的活动 #Movie#".
            dateInfoBean.setType(0);
            dateInfoBean.setUser(userBeanArrayList.get(i));
            dateInfoBean.setDate(dateBeanArrayList.get(i));
            dateInfoBean.setContent("有人申请参加你的活动 #"+dateInfoBean.getDate().getTitle()+"#");
            list.add(dateInfoBean);
          }
          // A single full refresh runs after the whole list is rebuilt, not one per added row.
          adapter.notifyDataSetChanged();
        }
        return null;
      }
    });
  }

}
