/*
 * Forwards every incoming IM message to BaseActivity.broadcast, wrapped in an android.os.Message
 * whose what is 145 and whose obj is the original message; returning true reports the message as
 * handled.
 */
package cc.obvalor.movietogether.receivers;

import cc.obvalor.movietogether.BaseActivity;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

public class IMMessageReceiver implements RongIMClient.OnReceiveMessageListener {

    private RongIMClient mRongIMClient;

    public IMMessageReceiver(RongIMClient client) {
        mRongIMClient = client;
    }

    @Override
    public boolean onReceived(Message message, int left) {
        android.os.Message msg = new android.os.Message();
        msg.what = 145;
        msg.obj = message;
        BaseActivity.broadcast(msg);
        return true;
    }
}
