/*
 * Binds the toolbar, the add-friend-or-chat button and the bottom bar of OthersTimelineActivity to
 * their views by id, failing with the quoted field name if one is missing, and reset sets all
 * three fields back to null.
 */
package cc.obvalor.movietogether;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class OthersTimelineActivity$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, final OthersTimelineActivity target, Object source)
    {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = (Toolbar) view;
        view = finder.findRequiredView(source, R.id.btnAddFriend, "field 'btnAddFriendOrChat'");
        target.btnAddFriendOrChat = (TextView) view;
        view = finder.findRequiredView(source, R.id.bottomBar, "field 'bottomBar'");
        target.bottomBar = view;
    }

    public static void reset(OthersTimelineActivity target)
    {
        target.toolbar = null;
        target.btnAddFriendOrChat = null;
        target.bottomBar = null;
    }
}
