/*
 * Gathers app-wide values: gender codes, file paths, login settings, action names, extra keys,
 * main tab indices, message direction tags, screen-derived sizes and the Step enum of numbered
 * steps. Most fields are literals, but QUESTIONANSWERFILE, LineSep, DRAWER_DISTANCE and the two
 * half-screen sizes are computed in the static initializer from the application context, the
 * logged-in account and the display metrics.
 */
package com.talreren.welove.ee.constant;

import com.talreren.sdk.platformtools.ZAApplicationContext;
import com.talreren.sdk.util.ScreenUtils;
import com.talreren.welove.ee.app.TalrerenApplication;

/**
 * Literal fields such as MALE are inlined where used and do not load this class. Reading any
 * computed field runs all static initializers in textual order, so the context, the account with
 * its userInfo.memberInfo and the display metrics must exist by then; if a lookup throws, class
 * initialization fails and every later use of the computed fields fails too.
 */
public class Constants {
    public static final int  MALE                   = 0;
    public static final int  FEMALE                 = 1;
    public static final int  BLURRED_IMAGE_SIZE     = 170;
    public static final String    LOG_TAG                         = "welove";
    public static final String    MYPROFILE_QUESTIONLIST          = "QuestionList";
    public static final String    MYPROFILE_PHOTOS                = "myPhotos";
    public static final String    REDIRECT_URL                    = "http://redirect.example/";
    public static final String    APP_KEY                         = "YOUR_APP_KEY";
    public static final String    APP_NAME                        = "WeLove";
    public static final String    SCOPE                           = "email,direct_messages_read,friendships_groups_read,friendships_groups_write,statuses_to_me_read";
    public static final String    APPLICATIONFILE                 = "/data/data/com.talreren.welove.ee/files/welove.bat";
    /**
     * Built once at class load, so the name holds the gender the account had at that moment; with
     * gender 1 it ends in questionanswer_1.bat, and a later gender change leaves this path as it
     * was.
     */
    public static final String    QUESTIONANSWERFILE              = ZAApplicationContext.getContext().getFilesDir() +"/questionanswer_" + TalrerenApplication.getAccount().userInfo.memberInfo.gender + ".bat";
    public static final String    LineSep                         = System.getProperty("line.separator");   
    public static final String    AB_TEST                         = "ab_test";
    public static final String    SMALL_IMAGES                    = "s_images";
    public static final String    MIDDLE_IMAGES                   = "m_images";
    public static final String    RECEIVER_TAG                    = "com.freelove.message";
    public static final String    WELOVE_PATH                     = "talreren/welove/";
    /**
     * Screen width in pixels minus 60, read once at class load; a 1080-pixel-wide display gives
     * 1020.
     */
    public static final int    DRAWER_DISTANCE                 = ScreenUtils.screenDisplayMetrics(ZAApplicationContext.getContext()).widthPixels-60;
    public static final String   AVATAR_UPDATE                   = "com.talreren.avatar_update";
    public static final int    MAIN_TAB_RECOMMEND              = 0;
    public static final int    MAIN_TAB_MESSAGE                = 1;
    public static final int    MAIN_TAB_ME                     = 2;
    public static final int    MAIN_TAB_MORE                   = 3;
    public static final String    USERGUIDEFROM                   = "from";
    public static final String    EDIT_QUESTION                   = "EditQuestion";
    public static final String    EDIT_QUESTION_POSITION          = "EditQuestionPosition";
    public static final String    EDIT_QUESTION_TITLETYPE         = "EditQuestionTitleType";
    public static final String    EDIT_VIEWPOINT                  = "EditViewPointTaskType";
    public static final String    THIRDPARTY_PHOTOID              = "Thirdparty_photoid";
    public static final String    THIRDPARTY_ITEM                 = "thirdparty_item";
    public static final String    THIRDPARTY_ID                   = "Thirdparty_id";
	public static final int    MESSAGE_HIM_TAG	              = 1;//他发来的消息
	public static final int    MESSAGE_ME_TAG	              = 0;//我发送的消息
	public static final int    MESSAGE_CHAT_TAG	              = 2;//我和某人的聊天纪录
	public static final String RECOMMEND_TIP = "com.talreren.recommendtip_update";
	
	/** 屏幕宽高的一半*/
	public static final int SCREENWIDTH_HALF = ScreenUtils.screenDisplayMetrics(ZAApplicationContext.getContext()).widthPixels/2;
	/**
	 * Integer division truncates, so a height of 1920 gives 960 and 1281 gives 640; both halves
	 * are fixed when the class loads.
	 */
	public static final int SCREENHEIGHT_HALF = ScreenUtils.screenDisplayMetrics(ZAApplicationContext.getContext()).heightPixels/2;
    /**
     * toString returns the numeric code, so concatenation and String.valueOf yield the code
     * (GENDER gives "1"), while name() and Step.valueOf still use the constant names.
     */
    public static enum Step{
	 
    	/**
    	 * 枚举数字,用于标识步骤
    	 */
    	COMPLETE(-10),
    	/**
    	 * Codes 1 to 9 follow declaration order, so ordinal() equals the code for these, but
    	 * COMPLETE has ordinal 0 and code -10, and reordering the constants would change ordinals
    	 * without changing codes.
    	 */
    	GENDER(1),
    	NICKNAME(2),
    	IMPROVEPROFILE(3),
    	INTEREST(4),
    	EVALUATION(5),
    	MATECONDITION(6),
    	UPLOADAVATAR(7),
    	SELECTVIEWPOINT(8),
    	VIRTUALIMAGE(9);
    	
    	//成员变量  
    	private int nCode;  
   	  
    	//构造函数，枚举类型只能为私有  
    	private Step( int _nCode) {  
    	    this.nCode = _nCode;  
    	}  
   	  
    	@Override  
    	public String toString() {  
    	    return String.valueOf(this.nCode);  
    	} 
    }
}
