/*
 * Shows the live messages of one chat room inside a MovieActivity and lets the user move on to the
 * full conversation screen. When its view is created, it captures RongIMClient's current receive
 * listener by reflection and joins the room. Once the join succeeds, it installs its own listener,
 * which buffers incoming chatroom text messages newest first and copies them into the adapter's
 * list on the UI thread. The enter-room button quits the room, hands receipt back to the captured
 * listener and opens the conversation from cached or fetched room data. List scrolling drives the
 * activity's header while activable is true.
 */
package cc.obvalor.movietogether.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.obvalor.movietogether.AppContext;
import cc.obvalor.movietogether.BaseActivity;
import cc.obvalor.movietogether.MovieActivity;
import cc.obvalor.movietogether.R;
import cc.obvalor.movietogether.adapters.ChatMessageListAdapter;
import cc.obvalor.movietogether.beans.ChatMessageBean;
import cc.obvalor.movietogether.beans.RoomBean;
import cc.obvalor.movietogether.im.RongCloudEvent;
import cc.obvalor.movietogether.network.API;
import cc.obvalor.movietogether.utils.DatabaseHelper;
import cc.obvalor.movietogether.utils.MyCallback;
import cc.obvalor.movietogether.utils.QuickReturnUtils;

import com.android.volley.RequestQueue;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatFragment extends Fragment  {
    //属性定义区
    RoomBean roomBean;
    String movieId;
    RequestQueue requestQueue;
    @InjectView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Backing list shared with the adapter; it is only replaced as a whole, on the UI thread, from
     * toUpdateList.
     */
    ArrayList<ChatMessageBean> list = new ArrayList<ChatMessageBean>();
    ChatMessageListAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    @InjectView(R.id.textView21)
    View btnEnterRoom;
    MovieActivity parent;
    /**
     * Set true as soon as the join call answers, whether it succeeded or failed.
     */
    private boolean isEnterRoom;
    /**
     * Listener that was installed before this fragment replaced it, read by reflection; it is put
     * back when the user leaves for the conversation and in onDestroy, and stays null if the
     * reflective read fails.
     */
    private RongIMClient.OnReceiveMessageListener uiOnReceiveMessageListener = null;
    private RongIMClient.OnReceiveMessageListener movieOnReceiveMessageListener = new RongIMClient.OnReceiveMessageListener() {
        @Override
        public boolean onReceived(Message message, int left) {
            // Only chatroom text messages are buffered; any other message adds nothing but can
            // still trigger the refresh below when it is the last of its batch.
            if (message.getConversationType().equals(Conversation.ConversationType.CHATROOM)&&message.getContent() instanceof TextMessage) {
                final ChatMessageBean chatMessageBean = new ChatMessageBean();
                UserInfo userInfo = RongCloudEvent.getInstance().getUserInfo(message.getSenderUserId());
                // a sender the app has not saved yet has no info: the message shows without name and avatar
                if (userInfo != null) {
                    chatMessageBean.setName(userInfo.getName());
                    chatMessageBean.setAvatarUrl(userInfo.getPortraitUri().toString());
                }
                chatMessageBean.setText(((TextMessage) message.getContent()).getContent());
                chatMessageBean.setIsComMeg(message.getMessageDirection().equals(Message.MessageDirection.RECEIVE));
                // Inserting at index 0 keeps the newest message first, e.g. A then B arriving
                // gives [B, A].
                toUpdateList.add(0,chatMessageBean);
            }
            // The visible list is swapped only when left reaches 0, and on the UI thread, where the
            // adapter must be touched. Example: a batch of 3 arriving with left = 2, 1, 0 refreshes
            // the list once, on the last.
            if(left==0){
                parent.runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        list.clear();
                        list.addAll(toUpdateList);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
            return true;
        }
    };
    private ProgressDialog progressDialog;
    /**
     * Written from the receive callback and copied from inside a Runnable posted to the UI thread,
     * so every add, clear and copy goes through the synchronized wrapper.
     */
    private List<ChatMessageBean> toUpdateList = Collections.synchronizedList(new ArrayList<ChatMessageBean>());
    /**
     * Gates whether list scrolling moves the activity's header; toggled through setActivable.
     */
    private boolean activable=true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with arguments holding a parcelable "room" and a string
        // "movieId", or these reads fail or leave nulls.
        roomBean = getArguments().getParcelable("room");
        movieId = getArguments().getString("movieId");
        // The hosting activity must be a BaseActivity, otherwise this cast throws.
        requestQueue =  ((BaseActivity)getActivity()).getQueue();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat, container, false);
        ButterKnife.inject(this,view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Also cast to MovieActivity for scrollHeader, userEntherRoom and runOnUiThread; another
        // host activity throws here.
        parent = (MovieActivity) getActivity();
        connectChatRoom();
        progressDialog = new ProgressDialog(parent);
        progressDialog.setMessage("正在进入聊天室...");
        adapter = new ChatMessageListAdapter(parent, parent.getQueue(), list);
        recyclerView.setAdapter(adapter);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        // The loading row stays visible until the join succeeds and connectChatRoom's callback
        // turns it off.
        adapter.setLoadingMore(true);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(activable){
                    // The value from QuickReturnUtils.getScrollY is negated before reaching the
                    // header, e.g. 120 is passed on as -120.
                    int scrollY = -QuickReturnUtils.getScrollY(recyclerView, 1);
                    parent.scrollHeader(scrollY);
                }
                 //可滚动
            }
        });
        btnEnterRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed only when a conversation is actually started in
                // cacheToDBAndStartChatRoomActivity.
                progressDialog.show();
                RongIM.getInstance().getRongIMClient().quitChatRoom(roomBean.getId(), new RongIMClient.OperationCallback() {
                    /**
                     * 调用成功
                     */
                    @Override
                    public void onSuccess() {
                    }
                    /**
                     * // 调用失败
                     * @param errorCode
                     */
                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
                // Receipt is handed back to the captured listener before the conversation opens,
                // so this fragment's buffer stops collecting messages.
                RongIMClient.getInstance().setOnReceiveMessageListener(uiOnReceiveMessageListener);
                cacheToDBAndStartChatRoomActivity(roomBean.getId(), movieId);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        parent.userEntherRoom();
    }

    /**
     * Scans RongIMClient's declared fields for one named exactly "sReceiveMessageListener" and
     * keeps its value; any exception is printed and leaves uiOnReceiveMessageListener unchanged.
     */
    public void getUiOnReceiveMessageListener() {
        try {
            Class<?> obj = Class.forName(RongIMClient.getInstance().getClass().getName());
            Field[] f = obj.getDeclaredFields();
            for(Field field:f){
                field.setAccessible(true);
                if(field.getName().equals("sReceiveMessageListener")){
                    uiOnReceiveMessageListener = (RongIMClient.OnReceiveMessageListener) field.get(RongIMClient.getInstance());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void connectChatRoom()
    {
        RongIMClient rongIMClient = RongIMClient.getInstance();
        // Captured only once: after a successful join the installed listener is this fragment's
        // own, so reading it again would lose the one to restore.
        if(uiOnReceiveMessageListener==null){
            getUiOnReceiveMessageListener();
        }
        rongIMClient.joinChatRoom(roomBean.getId(), 10, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                isEnterRoom = true;
                adapter.setLoadingMore(false);
                // This fragment's listener takes over only after a successful join, and the buffer
                // is emptied so the list starts from this join.
                RongIMClient.getInstance().setOnReceiveMessageListener(movieOnReceiveMessageListener);
                toUpdateList.clear();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                isEnterRoom = true;
            }
        });
    }
    @Override
    public void onDestroy() {
        // Puts the captured listener back so messages stop reaching this fragment once it is
        // destroyed.
        RongIMClient.getInstance().setOnReceiveMessageListener(uiOnReceiveMessageListener);
        super.onDestroy();
    }
    public void  cacheToDBAndStartChatRoomActivity(String groupId,final String movieId){
        DatabaseHelper db = AppContext.getDB();
         // This local roomBean, looked up by groupId, shadows the field.
         RoomBean roomBean = db.getChatroom(groupId);
        // A cached room lacking a movieId counts as a miss and is fetched again; if the fetch
        // yields null, the dialog stays up and no conversation opens.
        if (roomBean != null&&roomBean.getMovieId()!=null) {
            progressDialog.dismiss();
            RongIM.getInstance().startConversation(getActivity(), Conversation.ConversationType.CHATROOM,roomBean.getId(),roomBean.getName());
        } else {
            API.IMteamInfo(parent.getQueue(), groupId, new MyCallback.Callback1<RoomBean>() {
                @Override
                public Object run(RoomBean param) {
                    if (param != null) {
                        // Saved together with movieId, so the next entry into this room takes the
                        // cached path above.
                        AppContext.getDB().saveChatroom(param, movieId);
                        progressDialog.dismiss();
                        RongIM.getInstance().startConversation(getActivity(), Conversation.ConversationType.CHATROOM,param.getId(), param.getName());
                    }
                    return null;
                }
            });


        }
    }

    public void refreshUserInfo() {
    }


    /**
     * Read and written by the host to pause or resume header scrolling.
     */
    public boolean isActivable() {
        return activable;
    }

    public void setActivable(boolean activable) {
        this.activable = activable;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
    public void scrollView(float scrollY){
        // Keeps the first visible item at the top and sets its offset to scrollY truncated toward
        // zero, e.g. 35.7 becomes 35.
        int firstPos = linearLayoutManager.findFirstVisibleItemPosition();
        linearLayoutManager.scrollToPositionWithOffset(firstPos, (int) scrollY);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the injected views so none outlive this fragment's view.
        ButterKnife.reset(this);
    }
}
