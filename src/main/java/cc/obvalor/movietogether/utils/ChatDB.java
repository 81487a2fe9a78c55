/*
 * Persists chat data through K.load and K.save under keys scoped to the current user's token id.
 * Example: token id 7, type bind and id 42 give the key 7_bind_42.chat, and the item list for that
 * user uses 7_chat_items.chat.
 */
package cc.obvalor.movietogether.utils;

import cc.obvalor.movietogether.AppContext;
import cc.obvalor.movietogether.beans.ChatItemBean;
import cc.obvalor.movietogether.beans.ChatMessageBean;

import java.util.ArrayList;

public class ChatDB {


    /**
     * 获取模块下，聊天内容的存储数据
     * 如：获取绑定者，与关联用户的聊天内容
     *
     * @param type 如bind
     * @param id   如user_id
     */
    public static ArrayList<ChatMessageBean> getChatList(String type, String id) {
        // The loaded list is cast unchecked from ArrayList.class, so element types are not checked
        // here.
        ArrayList<ChatMessageBean> list = K.load(AppContext.getContext(), AppContext.getToken()
                .id + "_" + type + "_" + id + ".chat", ArrayList.class);
        // A null from K.load becomes a new empty list, so callers never get null.
        if (list == null) list = new ArrayList<>();
        return list;
    }

    /**
     * 保存模块下，聊天内容的存储数据
     *
     * @param type 模块，如bind
     * @param id   id，如user id
     */
    public static void saveChatList(String type, String id, ArrayList<ChatMessageBean> list) {
        K.save(AppContext.getContext(), AppContext.getToken().id + "_" + type + "_"
                + id + ".chat", list);
    }

    /**
     * 绑定人列表
     */
    public static ArrayList<ChatItemBean> getChatItemList() {
        ArrayList<ChatItemBean> list = K.load(AppContext.getContext(), AppContext.getToken()
                .id + "_chat_items.chat", ArrayList.class);
        if (list == null) list = new ArrayList<>();
        return list;
    }

    public static void saveChatItemList(ArrayList<ChatItemBean> list) {
        K.save(AppContext.getContext(), AppContext.getToken().id + "_chat_items.chat", list.subList(0, list.size() - 3));
    }
}
