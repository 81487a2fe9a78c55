/*
 * Adds a "buy ticket" button with a fixed icon and title to the chat input's extension panel. A
 * tap asks the hosting ConversationActivity to show its ticket-buying dialog.
 */
package cc.obvalor.movietogether.im.plugin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import cc.obvalor.movietogether.ConversationActivity;
import cc.obvalor.movietogether.R;

import io.rong.imkit.RongContext;
import io.rong.imkit.widget.provider.InputProvider;

public class BuyTicketProvider extends InputProvider.ExtendProvider {

    public BuyTicketProvider(RongContext context) {
        super(context);
    }

    @Override
    public Drawable obtainPluginDrawable(Context context) {
        return ContextCompat.getDrawable(getContext(), R.drawable.ic_im_buy_ticket);
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return "买票";
    }

    @Override
    public void onPluginClick(View view) {
        // The cast requires the current fragment's activity to be a ConversationActivity; in any
        // other activity, a click throws ClassCastException.
        ConversationActivity conversationActivity = (ConversationActivity)getCurrentFragment().getActivity();
        conversationActivity.showBuyTicketsDialog();
    }
}
