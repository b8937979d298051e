/*
 * Stand-in for the QQ sign-in SDK's result listener. A sign-in service is not rebuilt here: see
 * Tencent.
 */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
