// Stand-in for the chat SDK's EMCallBack (the real SDK is not available here): the callback a
// login reports to.
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
