// Stand-in for the Tencent QQ share SDK (com.tencent.tauth.UiError), used by com.pridanex.utils.ShareToQQ.
package com.tencent.tauth;

public class UiError {
}
