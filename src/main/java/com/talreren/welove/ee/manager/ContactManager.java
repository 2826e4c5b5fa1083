/*
 * Sends contact requests to block or unblock a member, delete a contact and fetch a Facebook page
 * URL through the inherited resolve helpers, using one lazily created instance.
 */
package com.talreren.welove.ee.manager;

import com.talreren.sdk.manager.BaseManager;
import com.talreren.sdk.task.TaskResult;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 接触
 *  
 */
public class ContactManager extends BaseManager {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static ContactManager mContactManager;

    private ContactManager() {
    }

    public static ContactManager getInstance() {
        if (mContactManager == null) {
            mContactManager = new ContactManager();
        }
        return mContactManager;
    }

    /**
     * 屏蔽,取消屏蔽会员
     * 
     * @param objMemberId
     * @param operationType
     * @return
     */
    public TaskResult<Void> blackMember(int objMemberId, int operationType) {
        // Both ints are sent as text; one call serves blocking and unblocking, chosen by
        // operationType.
        String url = "contact/setBlackMemberTransferEE.do";
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("objMemberId", objMemberId + ""));
        params.add(new BasicNameValuePair("operationType", operationType + ""));
        return resolveVoid(url, params, false);
    }

    /**
     * 删除配对成功，建立关系 私聊联系人
     * 
     * @param objMemberId
     * @return
     */
    public TaskResult<Void> deleteContacter(String objMemberId) {
        // Here the member id is a String, while the other two methods take an int.
        String url = "match/deleteContacterTransferEE.do";
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("objMemberId", objMemberId));
        return resolveVoid(url, params, false);
    }

    /**
     * 获取对方facebook信息
     * 
     * @param objMemberId
     * @return
     */
    public TaskResult<String> getFacebookMainPageUrl(int objMemberId) {
        String url = "contact/getFacebookMainPageUrlTransferEE.do";
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("objMemberId", objMemberId + ""));
        // Passes facebookMainPageUrl as the key for the String result.
        return resolveBaseType(url, params, false, "facebookMainPageUrl");
    }
}
