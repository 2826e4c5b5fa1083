/*
 * Builds paged queries for messages, chat users, chat history and forwarded messages, plus two
 * update calls. Each method sets a relative endpoint path, turns its arguments into string
 * name-value pairs, and passes both to a helper inherited from BaseManager. Queries call
 * resolveEntity with a flag of false and the builder of the result type, which types the returned
 * TaskResult. The read-status and friend-relationship updates call resolveVoid with a flag of
 * true. The manager is a lazily created singleton reached through getInstance, and no method keeps
 * state between calls.
 */
package com.talreren.welove.ee.manager;

import com.talreren.sdk.manager.BaseManager;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.entity.ChatMessageHistoryDetails;
import com.talreren.welove.ee.entity.ChatUsers;
import com.talreren.welove.ee.entity.MessageDetails;
import com.talreren.welove.ee.entity.MsgCount;
import com.talreren.welove.ee.entity.NewMessageDetails;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 消息的业务逻辑接口管理类</br>
 * 获取最新消息及获取消息详情
 *
 */
public class MessageManager extends BaseManager {
    /**
     * Holds the single instance and stays null until getInstance first runs.
     */
    private static MessageManager mMessageManager;

    private MessageManager() {

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static MessageManager getInstance() {
        if (mMessageManager == null) {
            mMessageManager = new MessageManager();
        }
        return mMessageManager;
    }

    /**
     * 获取未读消息数
     */
    public TaskResult<MsgCount> getMsgNotReadCount() {
        String url = "contact/getMsgNoReadCountNewEE.do";
        return resolveEntity(url, null, false,
                MsgCount.getBuilder());
    }

    /**
     * 分页获取消息列表
     */
    public TaskResult<MessageDetails> getMessageData(int pageNo, int pageSize) {
        String url = "contact/getMsgPageDataNewEE.do";
        ArrayList<BasicNameValuePair> params = new ArrayList<>();
        // Numbers become decimal strings by concatenation, so pageNo 2 and pageSize 20 are stored
        // as "2" and "20".
        params.add(new BasicNameValuePair("pageNo", pageNo + ""));
        params.add(new BasicNameValuePair("pageSize", pageSize + ""));
        return resolveEntity(url, params, false,
                MessageDetails.getBuilder());
    }

    /**
     * 分页获取聊天用户列表
     */
    public TaskResult<ChatUsers> getChatMessageData(int memberID, int pageNo, int pageSize) {
        String url = "/match/getChatUserInformationListTransferEE.do";
        ArrayList<BasicNameValuePair> params = new ArrayList<>();
        // Unlike getMessageData, the member id here is an explicit argument, and it is added
        // before the paging values.
        params.add(new BasicNameValuePair("memberId", memberID + ""));
        params.add(new BasicNameValuePair("pageNo", pageNo + ""));
        params.add(new BasicNameValuePair("pageSize", pageSize + ""));
        return resolveEntity(url, params, false,
                ChatUsers.getBuilder());
    }

    /**
     * 分页获取与对方的聊天记录
     */
    public TaskResult<ChatMessageHistoryDetails> getChatMessageHistoryData(int memberID, int targetMemberID, int pageNo, int pageSize) {
        String url = "/message/getChatInformationEE.do";
        ArrayList<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("memberId", memberID + ""));
        // objMemberId carries targetMemberID, so swapping the two int arguments swaps which id
        // goes under which key.
        params.add(new BasicNameValuePair("objMemberId", targetMemberID + ""));
        params.add(new BasicNameValuePair("pageNo", pageNo + ""));
        params.add(new BasicNameValuePair("pageSize", pageSize + ""));
        return resolveEntity(url, params, false, ChatMessageHistoryDetails.getBuilder());
    }

    /**
     * 点击消息修改状态为已读
     *
     * @return 接口返回信息
     */
    public TaskResult<Void> updateMsgReadStatus(int messegeId, int objMemberId) {
        String url = "contact/updateMsgReadStatusNewEE.do";
        ArrayList<BasicNameValuePair> params = new ArrayList<>();
        // The key keeps the spelling "messegeId" exactly as written; renaming the Java parameter
        // does not change it.
        params.add(new BasicNameValuePair("messegeId", messegeId + ""));
        params.add(new BasicNameValuePair("objMemberId", objMemberId + ""));
        // Updates go through resolveVoid with a flag of true and return TaskResult<Void>, so
        // callers get no parsed entity back.
        return resolveVoid(url, params, true);
    }

    /**
     * 设置与对方的好友关系
     */
    public TaskResult<Void> createFriendsRelationship(String memberId, String objMemberId) {
        String url = "message/createFriendsRelationshipEE.do";
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // The ids arrive as strings and are stored unconverted, unlike the int-based methods
        // above.
        params.add(new BasicNameValuePair("memberId", memberId));
        params.add(new BasicNameValuePair("objMemberId", objMemberId));
        return resolveVoid(url, params, true);
    }

    /**
     * 其他人给我转发了消息
     *
     * @param pageNo         页码
     * @param pageSize       每页条数
     */
    public TaskResult<NewMessageDetails> getTurnMeMessage(int pageNo, int pageSize) {
        String url = "contact/getMyTurnMsgEE.do";
        ArrayList<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("pageNo", pageNo + ""));
        params.add(new BasicNameValuePair("pageSize", pageSize + ""));
        // Both forwarded-message queries use the NewMessageDetails builder and the same paging
        // pairs; they differ only in endpoint path.
        return resolveEntity(url, params, false,
                NewMessageDetails.getBuilder());
    }

    /**
     * 我给其他人转发了消息
     *
     * @param pageNo         页码
     * @param pageSize       每页条数
     */
    public TaskResult<NewMessageDetails> getTurnHimMessage(int pageNo, int pageSize) {
        String url = "contact/getHimTurnMsgEE.do";
        ArrayList<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("pageNo", pageNo + ""));
        params.add(new BasicNameValuePair("pageSize", pageSize + ""));
        return resolveEntity(url, params, false,
                NewMessageDetails.getBuilder());
    }

}
