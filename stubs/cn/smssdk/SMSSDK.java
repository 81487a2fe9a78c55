// Stand-in for the SMS verification SDK (cn.smssdk.SMSSDK); written from this app's callers.
package cn.smssdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * "Sends" verification codes by a fixed rule instead of an SMS: the code for a number is its
 * last four digits (13800138000 gets 8000). The number must be at least four digits and digits
 * only; otherwise the request fails. Registered handlers hear the outcome on the main thread.
 */
public class SMSSDK {
    public static final int EVENT_GET_VERIFICATION_CODE = 1;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 2;
    public static final int RESULT_ERROR = 0;
    public static final int RESULT_COMPLETE = 1;

    private static final String TAG = "SMSSDK";
    private static final List<EventHandler> handlers = new ArrayList<EventHandler>();

    private SMSSDK() {
    }

    public static void registerEventHandler(EventHandler handler) {
        synchronized (handlers) {
            handlers.add(handler);
        }
    }

    public static void unregisterEventHandler(EventHandler handler) {
        synchronized (handlers) {
            handlers.remove(handler);
        }
    }

    public static void getVerificationCode(String zone, String phone) {
        String code = codeFor(phone);
        if (code == null) {
            deliver(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR,
                    new IllegalArgumentException("手机号码格式不正确: " + phone));
            return;
        }
        Log.i(TAG, "SMS to +" + zone + " " + phone + ": verification code " + code);
        deliver(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, null);
    }

    /**
     * The code the rule gives for a number, or null when the number has none.
     */
    static String codeFor(String phone) {
        if (phone == null || phone.length() < 4) {
            return null;
        }
        for (int i = 0; i < phone.length(); i++) {
            if (!Character.isDigit(phone.charAt(i))) {
                return null;
            }
        }
        return phone.substring(phone.length() - 4);
    }

    private static void deliver(final int event, final int result, final Object data) {
        final List<EventHandler> targets;
        synchronized (handlers) {
            targets = new ArrayList<EventHandler>(handlers);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (EventHandler handler : targets) {
                    handler.afterEvent(event, result, data);
                }
            }
        });
    }
}
