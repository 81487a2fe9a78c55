/*
 * Shows the user's chat entries loaded from ChatDB, followed by three fixed entries for friend
 * requests, group join requests and finding contacts. When its view is created it fills the list,
 * attaches the adapter and fetches pending group requests to update the second fixed entry.
 * addChatItem puts new entries at the front and saves the whole list back to ChatDB.
 */
package cc.obvalor.movietogether.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.obvalor.movietogether.BaseActivity;
import cc.obvalor.movietogether.MainActivity;
import cc.obvalor.movietogether.R;
import cc.obvalor.movietogether.adapters.ChatItemAdapter;
import cc.obvalor.movietogether.beans.ChatItemBean;
import cc.obvalor.movietogether.beans.UserBean;
import cc.obvalor.movietogether.itemdecorations.DividerItemDecoration;
import cc.obvalor.movietogether.network.API;
import cc.obvalor.movietogether.utils.ChatDB;
import cc.obvalor.movietogether.utils.MyCallback;
import cc.obvalor.movietogether.utils.ToastUtils;

import java.util.ArrayList;

     public class CopyChatItemFragment extends Fragment {
    private MainActivity parent;
    @InjectView(R.id.recyclerView)
    RecyclerView recyclerView;
    ChatItemAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private ArrayList<ChatItemBean> list;
    /**
     * Fixed entries appended after the stored ones; index 1 is the group-request entry that
     * refreshStaticItems rewrites.
     */
    ChatItemBean staticChatItemBean[] =new ChatItemBean[3];
    private int friendRequestCount = 0;
    private int groupRequestCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        ButterKnife.inject(this,view);
        // The host must be a MainActivity; refreshStaticItems uses its request queue.
        parent = (MainActivity) getActivity();
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),null));
        list = ChatDB.getChatItemList();
        for(int i=0;i<3;i++){
            staticChatItemBean[i] = new ChatItemBean();
        }
        staticChatItemBean[0].setType("friendRequest");
        staticChatItemBean[0].setName("好友请求");
        staticChatItemBean[0].setContent("暂时没有好友请求");
        staticChatItemBean[1].setType("groupRequest");
        staticChatItemBean[1].setName("申请加入群聊");
        staticChatItemBean[1].setContent("暂时没有小组加入请求");
        staticChatItemBean[2].setType("contactFriends");
        staticChatItemBean[2].setName("查找通讯录好友");
        staticChatItemBean[2].setContent("看哪些好友在使用App");
        for(int i=0;i<3;i++){
           // Appended after the stored items, so the fixed entries sit at the end of the list.
           list.add(staticChatItemBean[i]);
        }
        adapter = new ChatItemAdapter(getActivity(),((BaseActivity)getActivity()).getQueue(),list);
        recyclerView.setAdapter(adapter);
        refreshStaticItems();
        refreshChatItemContent();
        return view;
    }


    public void addChatItem(ChatItemBean chatItemBean){
        // An entry matching both type and id is treated as a duplicate and leaves the list, the
        // saved copy and the adapter untouched.
        for(ChatItemBean item:list){
            if((item.getType().equals(chatItemBean.getType()))&&(item.getId().equals(chatItemBean.getId()))){
                return;
            }
        }
        // New entries go first, and the full list, fixed entries included, is saved before the
        // adapter is notified.
        list.add(0,chatItemBean);
        ChatDB.saveChatItemList(list);
        adapter.notifyDataSetChanged();
    }

    public void refreshChatItemContent(){
        for(ChatItemBean chatItem:list){
            if(chatItem.getType().equals("user")){
            }else if(chatItem.getType().equals("group")){

        }

    }
    }

    public void refreshStaticItems(){
        //获取小组请求列表
        API.groupRequests(parent.getQueue(), new MyCallback.Callback1<Object[]>() {
            @Override
            public Object run(Object[] param) {
                // A null result means the request failed, so only a toast is shown.
                if (param == null) {
                    ToastUtils.show("获取小组请求列表失败");
                } else {
                    // The first array element is read as the list of requesting users.
                    ArrayList<UserBean> userBeans = (ArrayList<UserBean>) param[0];
                    groupRequestCount = userBeans.size();
                    // Only the first requester's name is shown, e.g. three requests still show
                    // just the first name; with none, the default text stays.
                    if(groupRequestCount>0){
                        staticChatItemBean[1].setContent(userBeans.get(0).getName()+" 正在请求加入你的小组");
                        adapter.notifyDataSetChanged();
                    }
                }
                return null;
            }
        });
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the injected RecyclerView once the view is gone.
        ButterKnife.reset(this);
    }
}
