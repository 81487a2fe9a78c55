// Stand-in for the RongCloud IM kit's RongContext (io.rong.imkit), written from this app's calls.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.LruCache;

import io.rong.imlib.model.Group;
import io.rong.imlib.model.PublicServiceInfo;
import io.rong.imlib.model.UserInfo;

/**
 * The IM kit's context (the application's) with its info caches. A user or group missing from its
 * cache is asked of the info provider set on RongIM; RongIM.refresh*InfoCache replaces an entry.
 */
public class RongContext extends ContextWrapper {

    private static RongContext sInstance;

    private final LruCache<String, UserInfo> mUserInfoCache = new LruCache<String, UserInfo>(256) {
        @Override
        protected UserInfo create(String userId) {
            RongIM.UserInfoProvider provider = RongIM.getInstance().mUserInfoProvider;
            return provider == null ? null : provider.getUserInfo(userId);
        }
    };

    private final LruCache<String, Group> mGroupInfoCache = new LruCache<String, Group>(64) {
        @Override
        protected Group create(String groupId) {
            RongIM.GroupInfoProvider provider = RongIM.getInstance().mGroupInfoProvider;
            return provider == null ? null : provider.getGroupInfo(groupId);
        }
    };

    /** Keyed by ConversationKey.getKey(). */
    private final LruCache<String, PublicServiceInfo> mPublicServiceInfoCache = new LruCache<String, PublicServiceInfo>(64);

    private RongContext(Context base) {
        super(base);
    }

    static void init(Context context) {
        sInstance = new RongContext(context.getApplicationContext());
    }

    public static RongContext getInstance() {
        return sInstance;
    }

    public LruCache<String, UserInfo> getUserInfoCache() {
        return mUserInfoCache;
    }

    public LruCache<String, Group> getGroupInfoCache() {
        return mGroupInfoCache;
    }

    public LruCache<String, PublicServiceInfo> getPublicServiceInfoCache() {
        return mPublicServiceInfoCache;
    }
}
