package cc.obvalor.movietogether;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;

import cc.obvalor.movietogether.utils.LruImageLoader;
import cc.obvalor.movietogether.utils.MyCallback;

import com.android.volley.RequestQueue;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every screen: the shared request queue and image loader, a main-thread message channel
 * (handler) for the screen's own delayed work and for broadcasts to every open screen, and the
 * toolbar's up arrow closing the screen.
 */
public class BaseActivity extends AppCompatActivity {

    private static final String TAG = "BaseActivity";

    /**
     * Broadcast to close every open screen.
     */
    private static final int MSG_CLOSE_ALL = 100;

    private static final List<BaseActivity> liveActivities = new ArrayList<>();

    public BaseActivity _this;
    protected RequestQueue queue;
    protected LruImageLoader imageLoader;

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_CLOSE_ALL) {
                finish();
            }
            handler(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _this = this;
        queue = AppContext.getRequestQueue();
        imageLoader = LruImageLoader.create(queue);
        synchronized (liveActivities) {
            liveActivities.add(this);
        }
    }

    @Override
    protected void onDestroy() {
        synchronized (liveActivities) {
            liveActivities.remove(this);
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public RequestQueue getQueue() {
        return queue;
    }

    /**
     * Called on the main thread with each message sent to this screen or broadcast. Subclasses
     * override it and call super for what they don't handle.
     */
    public void handler(Message msg) {
        Log.d(TAG, getClass().getSimpleName() + ": message " + msg.what + " reached the base handler");
    }

    public void sendMsg(Message msg) {
        mHandler.sendMessage(msg);
    }

    public void sendMsgDelayed(int what, long delayMillis) {
        mHandler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public void sendMsgDelayed(Message msg, long delayMillis) {
        mHandler.sendMessageDelayed(msg, delayMillis);
    }

    /**
     * Sends a copy of msg to every screen open now, on its main thread. Safe to call from any
     * thread.
     */
    public static void broadcast(Message msg) {
        List<BaseActivity> receivers;
        synchronized (liveActivities) {
            receivers = new ArrayList<>(liveActivities);
        }
        for (BaseActivity activity : receivers) {
            activity.mHandler.sendMessage(Message.obtain(msg));
        }
    }

    public void loadImage(String url, ImageView imageView) {
        imageLoader.get(url, imageView);
    }

    public void loadImage(String url, MyCallback.Callback1<Bitmap> callback) {
        imageLoader.getBitamp(url, callback);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
