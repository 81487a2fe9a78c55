package cc.obvalor.movietogether.im;

import android.content.Context;
import android.net.Uri;

import cc.obvalor.movietogether.AppContext;
import cc.obvalor.movietogether.beans.GroupBean;
import cc.obvalor.movietogether.beans.UserBean;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

/**
 * Tells the IM kit who users and groups are, from the local database (the users and groups the
 * app has saved) and, for the signed-in user, from AppContext. Unknown ids give null.
 */
public class RongCloudEvent implements RongIM.UserInfoProvider, RongIM.GroupInfoProvider {

    private static RongCloudEvent instance;

    /**
     * Makes the instance the kit's user and group info provider. Called once the kit is
     * initialised; the data come from AppContext.getDB().
     */
    public static void init(Context context) {
        instance = new RongCloudEvent();
        RongIM.setUserInfoProvider(instance);
        RongIM.setGroupInfoProvider(instance);
    }

    public static RongCloudEvent getInstance() {
        return instance;
    }

    @Override
    public UserInfo getUserInfo(String userId) {
        UserBean user = AppContext.getDB().getUser(userId);
        if (user == null) {
            // The signed-in user is not in the database unless its own timeline was opened.
            UserBean me = AppContext.getCurrentUser();
            if (me == null || !userId.equals(me.getId())) {
                return null;
            }
            user = me;
        }
        String avatarUrl = user.getAvatarUrl();
        return new UserInfo(userId, user.getName(), avatarUrl == null ? Uri.EMPTY : Uri.parse(avatarUrl));
    }

    /**
     * Named as GroupDetailActivity names groups in the kit's cache.
     */
    @Override
    public Group getGroupInfo(String groupId) {
        GroupBean group = AppContext.getDB().getGroup(groupId);
        if (group == null) {
            return null;
        }
        return new Group(groupId, "[小组] " + group.getName(), Uri.parse(group.getLogo()));
    }
}
