// Stand-in for the Tencent QQ share SDK (com.tencent.tauth.IUiListener), used by com.pridanex.utils.ShareToQQ.
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
