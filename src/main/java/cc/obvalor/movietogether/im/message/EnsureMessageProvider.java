/*
 * Renders EnsureMessage items in a chat as one centered line of text with no avatar and no
 * progress indicator, and supplies a bold, colored summary line. newView inflates the row and
 * stores a ViewHolder in the view's tag. bindView reads that tag back, so any view passed to
 * bindView must come from newView. The text depends only on whether the current user sent the
 * message.
 */
package cc.obvalor.movietogether.im.message;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.obvalor.movietogether.R;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

@ProviderTag( messageContent = EnsureMessage.class, showProgress = false, showPortrait = false, centerInHorizontal = true)
    public class EnsureMessageProvider extends IContainerItemProvider.MessageProvider<EnsureMessage> {

        @Override
        public View newView(Context context, ViewGroup viewGroup) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_im_ensure_enlist, null);
            ViewHolder holder = new ViewHolder(view);
            view.setTag(holder);
            return view;
        }

        @Override
        public void bindView(View view, int position, EnsureMessage ensureMessage, UIMessage uiMessage) {
            ViewHolder holder = (ViewHolder)view.getTag();
            // A null content leaves whatever text the recycled view showed for its last message.
            if ( ensureMessage != null ) {
                if ( uiMessage.getMessageDirection() == Message.MessageDirection.SEND ) {
                    String phone = ensureMessage.getEnlistUserPhone();
                    // A sent message without an enlist phone shows no text. The phone is only
                    // checked here and is never displayed.
                    if ( TextUtils.isEmpty(phone)) {
                        holder.textView.setText(null);
                        return;
                    }
                    // On the sender side this is a fixed two-line text saying the user accepted
                    // the other side's enlistment and that chatting can start.
                    holder.textView.setText(new SpannableString("您已接受对方的报名\n现在可以开始聊天了"));
                } else {
                    // Any direction other than SEND takes this branch and shows a text saying the
                    // other side accepted the user's enlistment.
                    holder.textView.setText("对方已接受您的报名");
                }
            }
        }

        @Override
        public Spannable getContentSummary(EnsureMessage ensureMessage) {
            SpannableString spannableString = new SpannableString("你收到一条约会相关消息");
            // The argument is never read, so every message, including a null one, gets the same
            // summary; both spans cover the whole string, from 0 to its length.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#D99E71")), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan( Typeface.BOLD), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        }

        @Override
        public void onItemClick(View view, int position, EnsureMessage ensureMessage, UIMessage uiMessage) {

        }

        @Override
        public void onItemLongClick(View view, int position, EnsureMessage ensureMessage, UIMessage uiMessage) {

        }

        static class ViewHolder {
            @InjectView(R.id.textView)
            TextView textView;

            ViewHolder(View view) {
                ButterKnife.inject(this,view);
            }
        }
}
