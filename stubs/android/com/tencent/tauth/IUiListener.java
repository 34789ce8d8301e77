// Stand-in for the QQ SDK, which no registry serves: hears how a QQ login ended.
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
