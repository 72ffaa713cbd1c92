// Stand-in for the QQ open SDK's listener (sign-in service, not available here): the answer of a QQ request.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
