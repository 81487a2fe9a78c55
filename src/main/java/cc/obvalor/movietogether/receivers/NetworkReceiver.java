package cc.obvalor.movietogether.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cc.obvalor.movietogether.mqtt.PushService;

/**
 * Listens for connectivity changes. When the network is back, it asks PushService to start
 * again, which connects the push client for the logged-in user or re-subscribes the existing one.
 */
public class NetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            PushService.actionStart(context);
        }
    }
}
