/*
 * Keeps one shared IMChatManager instance, created on the first getInstance call and reused by
 * every later call.
 */
package com.talreren.welove.ee.manager;

import com.talreren.sdk.manager.BaseManager;

/**
 * 聊天管理类
 *
 */
public class IMChatManager extends BaseManager {
    private static IMChatManager mChatManager;

    private IMChatManager() {

    }

    public static IMChatManager getInstance() {
        if (mChatManager == null) {
            mChatManager = new IMChatManager();
        }
        return mChatManager;
    }

}
