/*
 * String keys, each glossed by its own comment, under which level values, a like-or-hate type, a
 * history flag and another user's id, avatar URL and nickname are stored and read back.
 */
package com.talreren.welove.ee.constant;

public class BundleKeys {
    /** 紧密度等级 */
    public static final String INDEXLEVEL = "indexLevel";
    /** 恋爱等级 */
    public static final String LOVELEVEL = "loveLevel";
    
    /** 喜欢或讨厌的类型 */
    public static final String LIKE_HATE_TYPE = "like_hate_type";
    /** 匹配给我们派发的 好可爱 True ; 好讨厌 False  */
    public static final String OBJ_HISTORY = "obj_history";
    /** 异性ID **/
    public static final String OBJ_ID      = "objId";
    /** 异性头像URL**/
    public static final String OBJ_IMAGE_URL     = "obj_image_url";
    /** 异性昵称**/
    public static final String OBJ_NICKNAME     = "objNickName";
}
