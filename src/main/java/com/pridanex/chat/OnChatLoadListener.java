/*
 * Callback for when the chat module has finished loading.
 */
package com.pridanex.chat;

/**
 * 聊天模块加载完成的回调
 */
public interface OnChatLoadListener {

    void onChatLoaded();

}
