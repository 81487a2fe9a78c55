/*
 * Binds the share window's six views: inject finds each required id in source through the finder
 * and casts it to RelativeLayout on the target's matching field. reset sets those same six fields
 * back to null.
 */
package cc.obvalor.movietogether;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

public class ShareWindowActivity$$ViewInjector
{
  /**
   * Each findRequiredView call fails for an id that is not present, so this must run after the
   * share layout is set.
   */
  public static void inject(ButterKnife.Finder finder, final ShareWindowActivity target, Object source)
  {
    View view = finder.findRequiredView(source, R.id.aboveLayout, "field 'aboveLayout'");
    target.aboveLayout = ((RelativeLayout)view);
    view = finder.findRequiredView(source, R.id.weiboBtn, "field 'weiboBtn'");
    target.weiboBtn = ((RelativeLayout)view);
    view = finder.findRequiredView(source, R.id.wechatFBtn, "field 'wechatFBtn'");
    target.wechatFBtn = ((RelativeLayout)view);
    view = finder.findRequiredView(source, R.id.wechatCBtn, "field 'wechatCBtn'");
    target.wechatCBtn = ((RelativeLayout)view);
    view = finder.findRequiredView(source, R.id.qqBtn, "field 'qqBtn'");
    target.qqBtn = ((RelativeLayout)view);
    view = finder.findRequiredView(source, R.id.rootView, "field 'rootView'");
    target.rootView = ((RelativeLayout)view);
  }

  public static void reset(ShareWindowActivity target)
  {
    target.aboveLayout = null;
    target.weiboBtn = null;
    target.wechatFBtn = null;
    target.wechatCBtn = null;
    target.qqBtn = null;
    target.rootView = null;
  }
}
