/*
 * An Android service that owns the push connection for the signed-in user. Callers start or stop
 * it through actionStart and actionStop, which both use startService and differ only by an int
 * extra that onStartCommand switches on. Starting creates the MqttClient and routes each received
 * message to MqttUtils.show. Stopping clears notifications, unsubscribes and closes the client. A
 * connectivity receiver is registered on first start and unregistered in onDestroy.
 */
package cc.obvalor.movietogether.mqtt;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import cc.obvalor.movietogether.AppContext;
import cc.obvalor.movietogether.beans.SysMsgBean;
import cc.obvalor.movietogether.beans.UserBean;
import cc.obvalor.movietogether.receivers.NetworkReceiver;

public class PushService extends Service {

    private static final String ACTION = "action";
    private static final int FLAG_START = 0;
    private static final int FLAG_STOP = 1;

    private NetworkReceiver networkReceiver;

    private MyBinder myBinder = new MyBinder();
    private MqttClient client;
    private UserBean userBean;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, PushService.class);
        intent.putExtra(ACTION, FLAG_START);
        context.startService(intent);
    }

    public static void actionStop(Context context) {
        Intent intent = new Intent(context, PushService.class);
        intent.putExtra(ACTION, FLAG_STOP);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // onStart runs because the default onStartCommand calls it, and the override below still
        // returns through super.onStartCommand.
        super.onStart(intent, startId);
        // create and register the network receiver once
        if (networkReceiver == null) {
            networkReceiver = new NetworkReceiver();
            registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restarted sticky service can get a null intent, in which case nothing is started or
        // stopped.
        if (intent != null) {
            // An intent without the extra counts as a start.
            int action = intent.getIntExtra(ACTION, FLAG_START);
            switch (action) {
                case FLAG_START:
                    if (client == null) {
                        userBean = AppContext.getCurrentUser();
                        // With no signed-in user client stays null, so a later start tries again.
                        if (userBean != null) {
                            client = MqttClient.getInstance(userBean.getId());
                            client.setResponse(new MqttClient.Response<SysMsgBean>() {
                                @Override
                                public void run(SysMsgBean sysMsg) {
                                    if (sysMsg != null) {
                                        MqttUtils.show(PushService.this, sysMsg);
                                    }
                                }
                            });
                        }
                    } else {
                        // A client already exists, so only its notification subscription is
                        // renewed and the outcome is ignored.
                        client.reConnect(new MqttClient.Response<Boolean>() {
                            @Override
                            public void run(Boolean param) {
                            }
                        });
                    }
                    break;
                case FLAG_STOP:
                    NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // cancelAll removes every notification this app has posted, not just push
                    // ones.
                    mNotifyMgr.cancelAll();
                    if (client != null) {
                        client.removeSubcribe();
                        client.close();
                        // Both calls above have cleared the singleton, so nulling client lets the
                        // next start build a fresh one.
                        client = null;
                    }
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return myBinder;
    }

    @Override
    public void onDestroy() {
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        if (client != null) {
            client.close();
        }
        super.onDestroy();
    }

    /**
     * Returned from onBind so bound components can reach the running service directly.
     */
    class MyBinder extends Binder {
        public PushService getService() {
            return PushService.this;
        }
    }
}
