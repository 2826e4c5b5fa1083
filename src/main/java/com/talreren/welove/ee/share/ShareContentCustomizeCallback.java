package com.talreren.welove.ee.share;

import cn.sharesdk.framework.Platform;

/**
 * 分享内容定制事件 Callback
 * 
 */
public interface ShareContentCustomizeCallback {
    /** 分享内容定制事件
     * @param platform 分享到的平台
     * @param paramsToShare 分享内容
     */
    public void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
