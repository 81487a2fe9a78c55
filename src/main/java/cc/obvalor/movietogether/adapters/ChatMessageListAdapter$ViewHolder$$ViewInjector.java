/*
 * Fills ChatMessageListAdapter.ViewHolder from an inflated row. inject finds each required view by
 * id in source through the ButterKnife Finder, casts it, and assigns the matching holder field.
 * reset sets those same fields back to null. ButterKnife.inject in the holder's constructor
 * reaches this class.
 */
package cc.obvalor.movietogether.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.obvalor.movietogether.R;

public class ChatMessageListAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final cc.obvalor.movietogether.adapters.ChatMessageListAdapter.ViewHolder target, Object source) {
    View view;
    // The description string names the field in the error raised when source has no view with this
    // id.
    view = finder.findRequiredView(source, R.id.iv_userhead, "field 'avatar'");
    target.avatar = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_sendtime, "field 'tvSendTime'");
    target.tvSendTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_chatcontent, "field 'tvContent'");
    target.tvContent = (TextView) view;
  }

  public static void reset(cc.obvalor.movietogether.adapters.ChatMessageListAdapter.ViewHolder target) {
    target.avatar = null;
    target.tvSendTime = null;
    target.tvContent = null;
  }
}
