/*
 * Binds the toolbar and the fragment container of ProfileSettingActivity to their views by id,
 * failing with the field name if one is missing, and reset clears both fields.
 */
package cc.obvalor.movietogether;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

public class ProfileSettingActivity$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, final ProfileSettingActivity target, Object source)
    {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = (Toolbar) view;
        view = finder.findRequiredView(source, R.id.fragment_container, "field 'fragmentContainer'");
        target.fragmentContainer = (FrameLayout) view;
    }

    public static void reset(ProfileSettingActivity target)
    {
        target.toolbar = null;
        target.fragmentContainer = null;
    }
}
