/*
 * Stand-in for the QQ sign-in SDK's result listener (obfuscated name b). A sign-in service is not
 * rebuilt here: see c.
 */
package com.tencent.tauth;

public interface b {
	void onComplete(Object response);

	void onError(d error);

	void onCancel();
}
