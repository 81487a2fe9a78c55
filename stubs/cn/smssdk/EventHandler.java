// Stand-in for the SMS verification SDK's event handler (cn.smssdk); written from this app's callers.
package cn.smssdk;

public interface EventHandler {
    /**
     * result is SMSSDK.RESULT_COMPLETE or SMSSDK.RESULT_ERROR; on an error data is the Throwable.
     * Called on the main thread.
     */
    void afterEvent(int event, int result, Object data);
}
