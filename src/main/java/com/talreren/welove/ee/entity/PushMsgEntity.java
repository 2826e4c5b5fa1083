/*
 * Parses a push message payload from JSON, mapping short keys onto named fields, with the same
 * builder and clone pattern as the other entities: getBuilder() hands out one empty shared
 * instance whose create(JSONObject) calls the JSON constructor.
 */
package com.talreren.welove.ee.entity;

import org.json.JSONObject;
import com.talreren.sdk.entity.Entity;

import java.io.Serializable;

/**
 * 推送消息内容
 * 
 */
public class PushMsgEntity extends Entity implements Entity.Builder<PushMsgEntity>, Serializable,Cloneable {
    private static final long serialVersionUID = 4173178582102256119L;
    public String objMemberId;
    public String lovelLevel;
    public String indexLevel;
    public String objNickName;
    public String fullAvatar;
    public String questionInfo;
    public String content;
    public String jid;
    
    public PushMsgEntity(JSONObject json) {
        if (json == null) {
            return;
        }

        // Each key has an explicit fallback, so an object missing "lol" gives lovelLevel "0" and
        // one missing "inl" gives indexLevel "0000"; the string fields otherwise default to "".
        // content has no key here and stays null, as does every field when json is null.
        this.objMemberId = json.optString("oid", "");
        this.lovelLevel= json.optString("lol", "0");

        this.indexLevel= json.optString("inl", "0000");
        this.objNickName = json.optString("nin", "");
        this.fullAvatar= json.optString("avatarURL", "");
        this.questionInfo= json.optString("questionInfo", "");
        this.jid = json.optString("jid","");        
    }

    public PushMsgEntity() {
    }

    @Override
    public PushMsgEntity create(JSONObject jsonObject) {
        return new PushMsgEntity(jsonObject);
    }

    private static PushMsgEntity mBuilder;

    public static Entity.Builder<PushMsgEntity> getBuilder() {
        if (mBuilder == null) {
            mBuilder = new PushMsgEntity();
        }
        return mBuilder;
    }
    
    @Override
    public Object clone() {
        PushMsgEntity o = null;  
        try  
        {  
            o = (PushMsgEntity) super.clone();  
        }  
        catch (CloneNotSupportedException e)  
        {  
            throw new InternalError(e.toString());  
        }  
         return o;  
    }
}
