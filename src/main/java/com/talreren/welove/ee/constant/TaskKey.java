/*
 * Integer ids for request tasks, running from 1000 to 1092 in declaration order and grouped, as
 * the doc comments note, into initialization and version checks, registration and login, profile
 * and avatar updates, viewpoints and questions, matching, messages, payments and settings. As
 * compile-time constants they are copied into the code that reads them, so a changed value takes
 * effect there only after that code is recompiled, and they can serve as switch case labels. The
 * numbers overlap those in IntentCode: 1001 is both VERSION_CHECK and LOGIN_AND_REGIST_RES_CODE,
 * so an int alone does not show which class it came from.
 */
package com.talreren.welove.ee.constant;

/**
 * 各请求任务的标识
 */
public class TaskKey {
	/**
	 * 初始化2个：字典表，地区表
	 */
	public final static int DATA_DICTIONARY_INIT = 1000;

	/**
	 * Ids 1001 and 1002 have no doc comments, so their names are their only description; they sit
	 * between the initialization id 1000 and registration at 1003.
	 */
	public final static int VERSION_CHECK = 1001;

	public final static int VERSION_APK_DOWNLOAD = 1002;

	/**
	 * 注册
	 */
	public final static int ACCOUNT_REGIST = 1003;
	/**
	 * 登录
	 */
	public final static int ACCOUNT_LOGIN = 1004;

	/**
	 * Facebook帐号登录
	 */
	public final static int FACEBOOK_LOGIN = 1005;
	/**
	 * 设置用户信息
	 */
	public final static int SET_MEMBER_INFO = 1006;
	/**
	 * 更新用户信息
	 */
	public final static int UPDATE_MEMBER_INFO = 1007;

	/** 设置虚拟头像 */
	public final static int SET_VIRTUAL_PHOTO = 1008;
	/**
	 * 设置对象心理
	 */
	public final static int SET_OBJECT_INFO = 1009;
	/**
	 * 更新对象心理
	 */
	public final static int UPDATE_OBJECT_INFO = 1010;
	/**
	 * 设置昵称
	 */
	public final static int SET_NICKNAME = 1011;

	/** 获取我的观点对应的问题和答案 */
	public static final int GET_MY_VIEWPOINT_QUE_ANS = 1012;
	/** 设置我的观点对应的答案 */
	public static final int SET_MY_VIEWPOINT_ANSWER = 1013;
	/** 获取我的资料 */
	public static final int GET_MEMBERINFO = 1014;
	/** 获取第三方资料 */
	public static final int GET_MEMBERINFO_INFO = 1015;
	/** 获取推荐 */
	public static final int GET_MATCH_RECOMMEND = 1016;

	/** 获取匹配问题 */
	public static final int GET_MATCH_Questions = 1017;
	/** 设置黑名单 */
	public static final int BLACK_MEMBER = 1018;
	/** 获取观点问题的全部答案 */
	public static final int GET_VIEWQUEALLANS = 1019;
	/** 获取观点 */
	public static final int THIRDPARTY_ADDVIEWANSWERGETALLANS = 1020;
	/** 注册问题 */
	public final static int MY_UPDATEREGISTERQUESTIONANSWER = 1021;
	/** 更新用户信息 */
	public final static int UPDATEMEMBERINFO = 1022;
	/** 设置我的头像 */
	public final static int SETMYAVATAR = 1023;
	/** 删除我的头像 */
	public final static int DELETEMYAVATAR = 1024;
	/** 设置注册问题 */
	public final static int SET_REGISTERQUESTIONANSWER = 1025;
	/** 请求--上传用户头像 **/
	public final static int UPLOADMYAVATAR = 1026;
	/** 获取配对用户信息 **/
	public final static int GETMATCHEDPERSONS = 1027;
	/** 删除收到的心动联系人 **/
	public final static int DELETECONTACTER = 1028;
	/** 获取未读私信总数 **/
	public final static int GET_MSGNOREADCOUNT = 1029;
	/** 获取消息列表 **/
	public final static int GET_MSGPAGEDATA = 1030;
	/** 请求--发送勾搭 **/
	public final static int ADDGREET = 1031;
	/** 请求--更新已读消息状态 **/
	public final static int UPDATEMSGREADSTATUS = 1032;
	/** 请求--意见反馈 **/
	public final static int FEEDBACK = 1033;
	/** 请求--单身要素 **/
	public final static int SET_SELF_EVALUATE = 1034;
	/** 请求--题目 **/
	public final static int GET_LOOK_QUESTIONS = 1035;
	/** 请求--题目选项 **/
	public final static int SET_LOOK_QUESTIONS = 1036;
	/** 请求--题目 **/
	public final static int GET_QUESTIONS = 1037;
	/** 请求--单题题目图片的选项 **/
	public final static int GET_FREE_QUE_TOME = 1038;
	/** 请求--添加单题—填空题 **/
	public final static int ADD_FREE_ANSWERS = 1039;
	/** 请求--单题观点页面 **/
	public final static int ADD_FREE_QUE = 1040;
	/** 请求--单题填空题观点页面 **/
	public final static int GET_OBJ_FREE_ANSWER = 1041;
	/** 获取可以设置的观点 **/
	public final static int GET_STANDPOINT_DATA = 1042;
	/** 设置观点 **/
	public final static int SET_STANDPOINT = 1043;
	/** 获取双方观点 **/
	public final static int GET_BOTH_STANDPOINT = 1044;
	/** 添加开放题 **/
	public final static int ADD_OPEN_QUESTION = 1045;
	/** 获取开放题 **/
	public final static int GET_OPEN_QUE_TOME = 1046;
	/** 添加开放题答案 **/
	public final static int ADD_OPEN_ANSWERS = 1047;
	/** 获取开放题答案 **/
	public final static int GET_OBJ_OPEN_ANSWER = 1048;
	/** 缘分密度获取缘分的问题和答案 **/
	public final static int GET_FATE_QUES_ANS = 1049;

	/** 获取用户联系方式 */
	public final static int GET_CONTACT_LEVEL = 1050;

	/** 请求--用户点击facebook获取url **/
	public final static int GET_FACEBOOK_URL = 1051;

	/** 请求--更新自评观点 **/
	public final static int UPDATE_SELF_EVALUATE = 1052;
	/** 请求-- 领取服务 **/
	public static final int VERIFY_ORDER = 1053;
	/** 获取我的认证服务 */
	public final static int GET_SERVICE_INFO = 1054;
	/** 注册后直接登录 */
	public final static int REGISTER_LOGIN = 1055;
	/** 获取验证码 */
	public final static int GET_VERIFY_CODE = 1056;
	/** 注册 */
	public final static int REGISTER = 1056;
	/** 忘记密码 */
	public final static int FIND_PASSWORD = 1057;
	/** 同意新浪微博授权 */
	public final static int LOGIN_SINAWEIBO = 1058;
	/** 判断用户是否录入手机号 **/
	public final static int VERIFY_CODE_CORRECT = 1059;
	
	/** 支付宝--创建订单*/
	public final static int ALIPAY_CREATE_ORDER = 1060;
	/** 支付宝--检查订单支付结果 */
	public final static int ALIPAY_VERIFY_ORDER = 1061;
	
	
	/**获取聊天消息内容**/
	public final static int GET_CHAT_MSGPAGEDATA = 1062;
	/**获取聊天历史记录消息内容**/
	public final static int GET_CHAT_MSG_HISTORY_PAGEDATA = 1063;
	
	/** 获取可以设置的兴趣观点**/
	public final static int GET_INTEREST_QUESTION_TREE = 1064;
	/** 设置性别**/
	public final static int SET_GENDER = 1065;
	/** 设置兴趣**/
	public final static int SET_INTEREST_QUESTION = 1066;
	/** 设置性格观点**/
	public final static int SET_EVALUATION_QUESTION = 1067;
	/** 设置统一配对问题 **/
	public final static int SET_MATH_QUESTION = 1068;
	/** 更新新标签 **/
	public final static int UPDATE_NEW_LABEL_URL = 1069;
	/** 获取我的配对列表 **/
	public final static int GET_MATCHLIST_URL = 1070;
	/** 获取我的配对历史列表 **/
	public final static int GET_MATCHLISTHISTORY_URL = 1071;
	/** 建立我的亲密关系 **/
	public final static int CREATE_FRIEND_RELATIONSHIP = 1072;
	/** 获取推广广告 **/
	public final static int GET_PUSH_AD = 1073;
	/** 手机信号数据（包括wifi） **/
	public static final int COMMIT_DEVICE_INFO = 1074;
	/**GCM验证 **/
	public static final int EE_VALIDATE = 1075;
	/**GCM验证码验证 **/
	public static final int EE_CHECK_VERIFYCODE = 1076;
	/**转向自己 **/
	public static final int TURN_ME=1077;
	/**转向别人 **/
	public static final int TURN_HIM=1078;
	/**获取商品列表 **/
	public static final int GET_PRODUCT_LIST=1079;
	/**获取兴趣词组二级标签观点 **/
	public static final int GET_TUFOQUESTION_OPTION=1080;
	/** 获取统一配对问题**/
	public static final int GET_QUESTIONBYIDANDSTEP = 1081;
	/**提交配对问题答案**/
	public static final int SET_TOFUQUESTIONANSWER=1082;
	/**判断是否已有用户 **/
	public static final int REGIST_NOT_COMPANY_USER=1083;
	/** 注销 **/
	public static final int LOGINOUT= 1084;
	/** 获取用户头像列表 **/
	public static final int GET_MEMBERAVATARLIST= 1085;
	/** 获取隐藏安排 **/
	public static final int GET_HIDDEN_USERLIST= 1086;
	/** 设置下轮设置 **/
	public static final int UPDATE_TURN_USER= 1087;
	/** 获取匹配设置列表**/
	public static final int GET_SETTING_MATCH_QUESTIONS= 1088;
	/** 获取照片状态 **/
	public static final int GET_IDENTITY_PHOTO_STATE= 1089;
	/** 获取开始提示照片 **/
	public static final int GET_START_PHOTO= 1090;
	/** 获取问题推送 **/
	public static final int GET_QUESTION_PUSHINFO= 1091;
	/** 获取本地推送 **/
	public static final int GET_LOCAL_PUSH= 1092;
}
