// Stand-in for the outside Tencent (QQ) SDK: only the members the app calls.
package com.tencent.tauth.http;

public interface Callback {

	void onSuccess(Object obj);

	void onFail(int ret, String msg);

	void onCancel(int flag);
}
