// Stand-in for the QQ SDK's result listener (com.tencent.tauth); written from this app's callers.
package com.tencent.tauth;

public interface IUiListener {
    /**
     * o is a JSONObject with the answer.
     */
    void onComplete(Object o);

    void onError(UiError uiError);

    void onCancel();
}
