/*
 * Handles JPush broadcasts and routes push notifications into the app. Registration,
 * unregistration and custom-message broadcasts are only logged. For a received or opened
 * notification, onReceive parses the JSON extras into mContentType, from messageFlag, and
 * mPushMsgEntity, from the mc object with content set to the alert text. The helper methods read
 * these instance fields, so the fields must be set before a helper runs. The static mHasMainLoaded
 * flag decides whether the data goes to a newly started activity or to an in-app MSGTAG_ACTION
 * broadcast carrying MSG_TAG, MSG_ENTITY and IS_CLICK_TAG.
 */
package com.talreren.welove.ee.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONException;
import org.json.JSONObject;
import com.talreren.sdk.platformtools.ZAApplicationContext;
import com.talreren.sdk.util.DebugUtils;
import com.talreren.welove.ee.activity.KnowStepSimpleDialogActivity;
import com.talreren.welove.ee.activity.MainActivity;
import com.talreren.welove.ee.activity.login.NewLoginActivity;
import com.talreren.welove.ee.app.TalrerenApplication;
import com.talreren.welove.ee.entity.PushMsgEntity;

/**
 * 推送消息的广播接收者
 * <p/>
 * 接受 推送未读消息标签;
 * <p/>
 * chatFlag='聊天'
 * inviteFlag='约会'
 * questionFlag='提问'
 * answerFlag='回答'
 * avatarFlag='头像'
 * identPhotoFlag='真人照片'
 * shareInfoFlag='活动流'
 * principleFlag='恋爱'
 */
public class PushReceiver extends BroadcastReceiver {

    private PushMsgEntity mPushMsgEntity;
    private String mContent;
    private String mContentType;
    /**
     * Public static flag that this class only reads, to choose between starting an activity and
     * broadcasting to an already loaded main screen.
     */
    public static boolean mHasMainLoaded = false;

    /**
     * Extra keys shared by the activity intents and the MSGTAG_ACTION broadcast. IS_CLICK_TAG is
     * false for a received notification and true for an opened one.
     */
    public final static String IS_CLICK_TAG = "isClick";
    public final static String MSGTAG_ACTION = "con.talreren.welove.ee.MESSAGE";
    public final static String MSG_TAG = "msg_tag";
    public final static String MSG_ENTITY = "msg_entity";
    /**
     * Names matching the messageFlag values in the class comment; this class passes the flag
     * through unchanged under MSG_TAG.
     */
    public final static String CHAT_FLAG = "chatFlag";
    public final static String INVITE_FLAG = "inviteFlag";
    public final static String QUESTION_FLAG = "questionFlag";
    public final static String ANSWER_FLAG = "answerFlag";
    public final static String ACTIVITY_FLAG = "shareInfoFlag";
    public final static String AVATARFLAG_TAG = "avatarFlag";
    public final static String PRINCIPLE_FLAG = "principleFlag";
    public final static String IDENTIFICATION_FLAG = "identPhotoFlag";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Logs the action together with every extra through printBundle.
        DebugUtils.debug("Push onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle) + " bundle:" + bundle.toString());

        //处理注册广播
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            // The registration id is only logged; nothing is stored here.
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            DebugUtils.debug("Push 接收Registration Id : " + regId);
        }
        //处理取消注册广播
        else if (JPushInterface.ACTION_UNREGISTER.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            DebugUtils.debug("Push 接收UnRegistration Id : " + regId);
            //EXTRA_REGISTRATION_ID, Unregister Id
        }
        //处理自定义消息
        else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            DebugUtils.debug("Push 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
        }
        //处理通知消息
        else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            DebugUtils.debug("Push 接收到推送下来的通知");
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            DebugUtils.debug("Push 接收到推送下来的通知的ID: " + notifactionId);
            // The alert text later overwrites the entity's content, whatever the mc object held.
            String msgContent = bundle.getString(JPushInterface.EXTRA_ALERT);
            if (bundle.get(JPushInterface.EXTRA_EXTRA) != "{}") {
                try {
                    // Malformed extras throw JSONException, which is caught and printed, so no
                    // activity or broadcast follows. A missing messageFlag gives an empty string.
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    // 1.通过返回的json 格式确定push 类型
                    mContentType = json.optString("messageFlag", "");
                    // 2.构建push实体对象
                    mPushMsgEntity = (PushMsgEntity) PushMsgEntity.getBuilder().create(json.optJSONObject("mc"));
                    // 3.赋值content  (极光push 赋值push内容)
                    mPushMsgEntity.content = msgContent;
                    // Before the main screen has loaded, the message is shown in
                    // KnowStepSimpleDialogActivity. Afterwards it is broadcast with IS_CLICK_TAG
                    // false so the running screen can react without a tap.
                    if (!mHasMainLoaded) {
                        jumpToKnowStepSimpleDialogActivity(context, mPushMsgEntity);
                    } else {
                        Intent mMsgIntent = new Intent(MSGTAG_ACTION);
                        mMsgIntent.putExtra(MSG_TAG, mContentType);
                        mMsgIntent.putExtra(IS_CLICK_TAG, false);
                        mMsgIntent.putExtra(MSG_ENTITY, mPushMsgEntity);
                        // setPackage limits delivery to receivers in this app's own package.
                        mMsgIntent.setPackage(ZAApplicationContext.getContext().getPackageName());
                        ZAApplicationContext.getContext().sendBroadcast(mMsgIntent);
                    }
                    //EXTRA_ALERT, Push content
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        //处理点击后的响应事件
        else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            DebugUtils.debug("Push 用户点击打开了通知");
            mContent = bundle.getString(JPushInterface.EXTRA_ALERT);
            DebugUtils.debug("Push 用户点击打开了通知: " + mContent);
            if (bundle.get(JPushInterface.EXTRA_EXTRA) != "{}") {
                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    // 1.通过返回的json 格式确定push 类型
                    mContentType = json.optString("messageFlag", "");
                    // 2.构建push实体对象
                    mPushMsgEntity = (PushMsgEntity) PushMsgEntity.getBuilder().create(json.optJSONObject("mc"));
                    // 3.赋值content
                    mPushMsgEntity.content = mContent;
                    // Opening a notification with no account leads to the login screen, and the
                    // parsed message is not passed along.
                    if (TalrerenApplication.getAccount() != null) {
                        intent_MainActivity(context);
                    } else {
                        intent_loginActivity(context);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            DebugUtils.debug("Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * Reads mContentType and mPushMsgEntity from the fields rather than the entity parameter; the
     * caller passes that same entity. NEW_TASK is required to start an activity from a receiver
     * context.
     */
    private void jumpToKnowStepSimpleDialogActivity(Context context, PushMsgEntity entity) {
        Intent knowIntent = new Intent(context, KnowStepSimpleDialogActivity.class);
        knowIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putString(PushReceiver.MSG_TAG, mContentType);
        bundle.putSerializable(PushReceiver.MSG_ENTITY, mPushMsgEntity);
        knowIntent.putExtras(bundle);
        context.startActivity(knowIntent);
    }

    /**
     * Starts the login screen with no message extras.
     */
    private void intent_loginActivity(Context context) {
        Intent loginIntent = new Intent(context, NewLoginActivity.class);
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(loginIntent);
    }

    /**
     * If the main screen has not loaded, the message travels as extras on the MainActivity intent
     * with IS_CLICK_TAG true. Otherwise MainActivity is brought forward without extras, and the
     * message follows as a package-scoped MSGTAG_ACTION broadcast, also marked as a click.
     */
    private void intent_MainActivity(Context context) {
        if (!mHasMainLoaded) {
            Intent mainIntent = new Intent(context, MainActivity.class);
            mainIntent.putExtra(PushReceiver.MSG_TAG, mContentType);
            mainIntent.putExtra(PushReceiver.IS_CLICK_TAG, true);
            mainIntent.putExtra(PushReceiver.MSG_ENTITY, mPushMsgEntity);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mainIntent);
        } else {
            Intent mainIntent = new Intent(context, MainActivity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mainIntent);

            Intent mIntent = new Intent(MSGTAG_ACTION);
            mIntent.putExtra(IS_CLICK_TAG, true);
            mIntent.putExtra(MSG_TAG, mContentType);
            mIntent.putExtra(MSG_ENTITY, mPushMsgEntity);
            mIntent.setPackage(ZAApplicationContext.getContext().getPackageName());
            ZAApplicationContext.getContext().sendBroadcast(mIntent);
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // Each extra is read with its expected type: the notification id as int, the
        // connection-change key as boolean, and everything else as a string, since
        // Bundle.getString returns null for a value of another type.
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
}
