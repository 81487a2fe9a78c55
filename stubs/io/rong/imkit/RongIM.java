// Stand-in for the RongCloud IM kit's RongIM (io.rong.imkit), written from this app's calls.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The IM kit: the in-process client (RongIMClient), the message templates and plugin panel items
 * of the conversation screen, the info providers behind RongContext's caches, and the start of
 * the conversation screen.
 */
public class RongIM {

    private static RongIM sInstance;

    UserInfoProvider mUserInfoProvider;
    GroupInfoProvider mGroupInfoProvider;
    private final Map<Class<?>, IContainerItemProvider.MessageProvider> mTemplates = new HashMap<>();
    private final Map<Conversation.ConversationType, InputProvider.ExtendProvider[]> mExtendProviders = new HashMap<>();

    /**
     * Starts the kit afresh: an empty IM, no templates, no plugins, no info providers.
     */
    public static void init(Context context) {
        sInstance = new RongIM();
        RongContext.init(context);
        RongIMClient.init(context);
    }

    public static RongIM getInstance() {
        return sInstance;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        RongIMClient.registerMessageType(type);
    }

    /**
     * The template draws the content class named by its ProviderTag.
     */
    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        sInstance.mTemplates.put(tag.messageContent(), provider);
    }

    /**
     * The registered template of a content class, or null.
     */
    public IContainerItemProvider.MessageProvider getMessageTemplate(Class<?> contentType) {
        return mTemplates.get(contentType);
    }

    /**
     * The plugin panel of conversations of this type lists these items.
     */
    public void resetInputExtensionProvider(Conversation.ConversationType type, InputProvider.ExtendProvider[] providers) {
        mExtendProviders.put(type, providers);
    }

    public InputProvider.ExtendProvider[] getInputExtensionProviders(Conversation.ConversationType type) {
        InputProvider.ExtendProvider[] providers = mExtendProviders.get(type);
        return providers == null ? new InputProvider.ExtendProvider[0] : providers;
    }

    /**
     * See RongIMClient.connect: the token is "im:" followed by the user id.
     */
    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.getInstance().setOnReceiveMessageListener(listener);
    }

    public static void setUserInfoProvider(UserInfoProvider provider) {
        sInstance.mUserInfoProvider = provider;
    }

    public static void setGroupInfoProvider(GroupInfoProvider provider) {
        sInstance.mGroupInfoProvider = provider;
    }

    public RongIMClient getRongIMClient() {
        return RongIMClient.getInstance();
    }

    /**
     * Ends the IM session of the connected user; nothing is pushed in-process, so this is a
     * disconnect.
     */
    public void logout() {
        disconnect();
    }

    public void disconnect() {
        getRongIMClient().disconnect();
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetId, title);
    }

    /**
     * Opens the conversation screen through rong://&lt;package&gt;/conversation/&lt;type&gt;?targetId=..&amp;title=..
     * A missing title of a private or group chat is taken from the info caches.
     */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        if (TextUtils.isEmpty(title)) {
            if (type == Conversation.ConversationType.PRIVATE) {
                UserInfo userInfo = RongContext.getInstance().getUserInfoCache().get(targetId);
                title = userInfo == null ? null : userInfo.getName();
            } else if (type == Conversation.ConversationType.GROUP) {
                Group group = RongContext.getInstance().getGroupInfoCache().get(targetId);
                title = group == null ? null : group.getName();
            }
        }
        Uri.Builder builder = new Uri.Builder().scheme("rong").authority(context.getPackageName())
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId);
        if (title != null) {
            builder.appendQueryParameter("title", title);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        RongContext.getInstance().getUserInfoCache().put(userInfo.getUserId(), userInfo);
    }

    public void refreshGroupInfoCache(Group group) {
        RongContext.getInstance().getGroupInfoCache().put(group.getId(), group);
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }
}
