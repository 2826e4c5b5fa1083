/*
 * Collects the relative request paths of the server endpoints the client calls, one public static
 * final String per endpoint, with no methods and no mutable state. Each path is a module segment
 * such as account, payment, match, question, member, photo, contact, message, push, sys or
 * application, followed by an action name ending in .do. No scheme or host appears in any value,
 * so a base address has to be put in front of a path before a request can be sent. Similar names
 * can map to distinct paths: for example, ADD_FREE_ANSWERS ends in addFreeAnsNewEE.do while
 * ADD_FREE_ANSWERS_NEW ends in addFreeAnsNewEEE.do.
 */
package com.talreren.welove.ee.constant;

/**
 * Every field is a compile-time constant String, so javac copies its value into each class that
 * reads it. After editing a path, recompile every class that uses it, or those classes keep
 * sending the old value. A value only names an action on the server, so any change here must match
 * a path the server actually serves. Near-identical values are easy to confuse; for instance,
 * VERIFY_CORRECT_OF_CODE (account/registUniteEE.do) and REGISTER_UNITE_URL
 * (account/registUniteNewEE.do) differ only by New. The class holds no instance data, so there is
 * no reason to create an instance.
 */
public class Url {

    /**
     * 获取软件服务条款url
     */
    public static final String GET_SERVICE_URL = "payment/getServiceInfoTransferEE.do";
    /**
     * 检测当前版本号
     */
    public static final String GET_VERSION_INFO = "/application/getVersionInfoEE.do";

    /**
     * 本地推送任务
     */
    public static final String GET_LOCAL_PUSH = "push/getPushTaskEE.do";

    /**
     * 会员EE版退出
     */
    public static final String MEMBEREXITEE = "account/accountExitEE.do";

    /**
     * 物理实体数据字典信息
     */
    public static final String SYS_DATA_DICTIONARY ="application/getDictionaryUniteEE.do";

    /**
     * 会员EE版异常信息反馈
     */
    public static final String ADDFEEDBACKINFO = "application/addFeedbackInfoTransferEE.do";

    /**
     * 统一获取验证码
     */
    public static final String GET_VERIFY_URL = "account/getUserVerifyCodeEE.do";
    /**
     * 校验验证码
     */
    public static final String VERIFY_CORRECT_OF_CODE = "account/registUniteEE.do";
    /**
     * 套餐列表页面
     */
    public static final String PRODUCT_PACKAGELIST_URL = "payment/getProductPackageListForUseEE.do";
    /**
     * 验证订单
     */
    public static final String VERIFY_ORDER_URL = "payment/verifyOrderTransferEE.do";

    /**
     * 给更多用户发言权人群推送接口url
     */
    public static final String INSERT_MOBILERECORD = "sys/insertMobileRecordEE.do";

    /**
     * 获取用户推送信息
     */
    public static final String GET_QUESTION_PUSH_INFOEE = "question/getQuestionPushInfoEE.do";
    /**
     * 统一注册url
     */
    public static final String REGISTER_UNITE_URL = "account/registUniteNewEE.do";

    /**
     * EE统一登录
     */
    public static final String LOGIN_UNITE="account/loginUniteEE.do";

    /**
     * EE统一登录注册
     */
    public static final String LOGIN_OR_REGISTER_UNITE_URL = "account/loginUniteNewEE.do";

    /**
     * 注册非主账号用户
     */
    public static final String REGIST_NOT_COMPANY_USER="account/registNonMainUserEE.do";


    /**
     * 获取匹配列表
     */
    public static final String GET_MATCHLIST_URL = "match/getMatchRecommendListEE.do";
    /**
     * Eee校验验证码
     */
    public static final String EE_CHECKVERIFYCODE="account/checkVerifyCodeEE.do";

    /**
     * 普通用户注册时验证昵称是否重复
     */
    public static final String EE_VALIDATE="account/registCheckEE.do";

    /**
     * 忘记密码
     */
    public static final String FIND_PASSWORD_URL = "account/updatePassWordEE.do";
    /**
     * 保存推尺推荐信息
     */
    public static final String SET_MATH_QUESTION = "match/setMathQuestionEE.do";
    /**
     * 获取已匹配列表
     */
    public static final String GET_MATCHEDPERSONLIST = "match/getRecHisListNewEE.do";
    /**
     * 删除联系人
     */
    public static final String DELETECONTACTER = "match/deleteContacterTransferEE.do";
    /**
     * 更新标签
     * */
    public static final String UPDATE_NEW_LABEL_URL = "match/updateNewTagsEE.do";
    /**
     * 解锁联系方式
     */
    public static final String GET_CONTACT_LEVEL = "match/getContactDetailNewEE.do";

    /**
     * 创建和好友的关系
     */
    public static final String CREATE_FRIEND_RELATIONSHIP = "message/createFriendsRelationshipEE.do";
    /**
     * 保存推荐对象
     */
    public static final String SET_EVALUATION_QUESTION = "question/setEvaluationQuestionEE.do";
    /**
     * 获取推荐回掉信息
     */
    public static final String GET_MATCH_RECOMMEND = "match/getMatchRecommendTransferEE.do";

    /**
     * 获取推荐隐藏方式
     */
    public static final String GET_HIDDEN_USERLIST = "match/getHiddenListForUserEE.do";

    /**
     * 保存谈婚论嫁问题
     */
    public static final String SET_INTEREST_QUESTION = "question/setInterestQuestionEE.do";
    /**
     * 根据步骤获取社保通的相关信息
     */
    public static final String GET_QUESTIONBYSTEPANDID = "question/getQuestionByStepAndIdEE.do";
    /**
     * App启动图
     */
    public static final String GET_START_PHOTO = "account/getStartPhotoEE.do";

    /**
     * 图片接口获取列表
     */
    public static final String GET_MEMBERAVATARLIST = "photo/getMemberAvatarListEE.do";
    /**
     * 图片接口设置头像
     */
    public static final String SET_MYAVATAR = "photo/setMemberAvatarEE.do";
    /**
     * 上传会员头像
     */
    public static final String UPLOAD_MEMBER_AVATAR = "photo/uploadMemberAvatarNewLOLEE.do";
    /**
     * 获取社保通的问题
     */
    public static final String GET_QUESTIONUNITE_TREE_BY_STEP = "question/getQuestionUniteTreeByStepNewEE.do";
    /**
     *设置社保通address
     */
    public static final String SET_TOFUQUESTIONANSWER="member/setTofuQuestionAnswerEE.do";

    /**
     *更新社保通address
     */
    public static final String UPDATE_USERMATE="question/updateUserMateEE.do";
    /**
     * 获取聊天信息
     */
    public static final String GET_USER_MSG_URL = "/message/getChatInformationEE.do";
    /**
     * 获取Dre3用户信息以及相关Remark等
     */
    public static final String GET_CHAT_USER_INFO_LIST = "/match/getChatUserInformationListTransferEE.do";

    /**
     *获取恋爱标准之我的观点
     */
    public static final String GET_STANDPOINT_DATA = "question/getAllPrincipleNewEE.do";
    /**
     *  获取问题
     */

    public static final String GET_QUESTIONS = "question/getQuestionListNewEE.do";
    /**
     * 设置限制条件k
     */
    public static final String SET_STANDPOINT = "question/setMyPrincipleNewEE.do";
    /**
     * 获取双方的恋爱标准
     */
    public static final String GET_BOTH_STANDPOINT="question/getAllPrincipleTransferNewEE.do";
    /**
     * 	获取我的问答信息
     */
    public static final String GET_MATCH_QUESTION="question/getObjMemberLookQusTransferEE.do";
    /**
     * 设置我的问答信息
     */
    public static final String SET_LOOK_QUESTIONS="question/setLookQueAnsUniteEE.do";
    /**
     * 得到已匹配对象的问题
     */
    public static final String GET_LOOK_QUESTIONS="question/getLookQuestionsEE.do";
    /**
     * 设置对方问答信息
     */
    public static final String SET_OBJECT_INFO = "member/setObjectInfoEE.do";
    /**
     * 前世因果 手动写入观点
     */
    public static final String SET_MY_VIEWPOINT_ANSWER = "question/setViewQueAnsEE.do";
    /**
     * 前世因果 接口
     */
    public static final String GET_FATE_QUESTION_ANSWER = "question/getObjMemberLookQusAllAnsTransferEE.do";

    /**
     * 详细信息页面提交接
     */
    public static final String SET_USERINFO_UNITE = "member/setUserInfoUniteEE.do";
    /**
     * 社保通的图片上传--性别的设置
     */
    public static final String SET_GENDER_UNITE="member/setGenderUniteEE.do";
    /**
     *昵称接口
     */
    public static final String SET_NICKNAME_UNITE="member/setNickNameUniteEE.do";
    /**
     * 获取社保通之限制性条件结果
     */
    public static final String GET_MATE_QUESTIONS = "question/getMateQuestionsEE.do";
    /**
     * question/getViewQueAllAnsTransferEE.do
     */
    public static final String GET_VIEWQUEALLANS = "question/getViewQueAllAnsTransferEE.do";
    /**
     * 获取Facebook主页地址
     */
    public static final String GET_FACEBOOK_URL = "contact/getFacebookMainPageUrlTransferEE.do";

    /**
     * 设置社保通之标记恋爱标准已答
     */
    public static final String SET_REGISTERQUESTIONANSWER = "question/setRegisterQuestionAnswerTransferEE.do";
    /**
     * 修改账号时提交
     */
    public static final String MY_UPDATEREGISTERQUESTIONANSWER = "question/updateRegisterQuestionAnswerTransferEE.do";
    /**
     * 保存恋爱标准问题答案  ---路由层
     */
    public static final String EE_SETREGQUESTION = "question/setRegQuestionEE.do";
    /**
     * 首页获取来信数量
     */
    public static final String GET_MSGNOREADCOUNT = "contact/getMsgNoReadCountNewEE.do";
    /**
     * 获取消息列表
     */
    public static final String GET_MSGPAGEDATA = "contact/getMsgPageDataNewEE.do";
    /**
     * 打招呼
     */
    public static final String ADDGREET = "contact/addGreetTransferEE.do";
    /**
     * 标记不合适
     */
    public static final String ADD_BLACKMEMBER = "contact/setBlackMemberTransferEE.do";
    /**
     * 更新来信状态
     */
    public static final String UPDATEMSGREADSTATUS = "contact/updateMsgReadStatusNewEE.do";
    /**
      获取两方的观点
     */
    public static final String GET_MY_VIEWPOINT_QUE_ANS = "question/getViewQueMyAnsUniteEE.do";
    /**
     * 查询谈婚论嫁问题列表
     */
    public static final String GET_FREE_QUE_TOME = "question/getFreeQueNewEE.do";
    /**
     * 查询公开提问问题列表
     */
    public static final String GET_OPEN_QUE_TOME = "question/getOpenQueNewEE.do";
    /**
     * 发起自由提问问题内容
     */
    public static final String ADD_FREE_QUE = "question/addFreeQueNewEE.do";
    /**
     * 发起公开提问问题内容
     */
    public static final String ADD_OPEN_QUE = "question/addOpenQueNewEE.do";
    /**
     * 回答自由提问问题列表
     */
    public static final String GET_OBJ_FREE_ANSWER = "question/getAnswerMyFreeQuestionNewEE.do";
    /**
     * 回答公开提问问题列表
     */
    public static final String GET_OBJ_OPEN_ANSWER = "question/getAnswerMyOpenQuestionNewEE.do";
    /**
     * 回答自由提问问题内容
     */
    public static final String ADD_FREE_ANSWERS = "question/addFreeAnsNewEE.do";
    /**
     * 回答自由提问问题内容
     */
    public static final String ADD_FREE_ANSWERS_NEW = "question/addFreeAnsNewEEE.do";
    /**
     * 回答公开提问问题内容
     */
    public static final String ADD_OPEN_ANSWERS = "question/addOpenAnsNewEE.do";
    /**
     * 增加问答点评
     */
    public static final String THIRDPARTY_ADDVIEWANSWERGETALLANS = "question/addViewAnswerGetAllAnsTransferEE.do";

    /**
     * 获取分享信息列表
     */
    public static final String GET_PUSH_AD = "account/getShareInfoListEE.do";

    /**
     *  限制性条件配置请求地址
     */
    public static final String GET_TUFOQUESTION_OPTION = "member/getTofuQuestionOptionEE.do";

    /**
     * 上传身份照
     */
    public static final String UPLOAD_IDENTPHOTO = "photo/uploadIdentPhotoEE.do";
    /**
     * 身份照认证状态
     */
    public static final String IDENTITY_PHOTO_STATE = "photo/getCreditEE.do";

    /**
     * 获取讨论色
     */
    public static final String TURN_ME="contact/getMyTurnMsgEE.do";

    /**
     * 获取他人说
     */
    public static final String TURN_HIM="contact/getHimTurnMsgEE.do";

    /**
     * 设置个人基对外基本信息
     */
    public static final String UPDATE_MEMBER_INFO="member/updateMemberInfoEE.do";
    /**
     * 对外单选题
     */
    public static final String SET_SELF_EVALUATE="member/setEvaluationEE.do";

    /**
     * 保存自我评价新的接口
     */
    public static final String UPDATE_SELF_EVALUATE="member/updateEvaluationEE.do";

    /**
     * 保存择偶标准新的接口
     */
    public static final String UPDATE_OBJECT_INFO="member/updateObjectInfoEE.do";

    /**
     * 我也想说
     */
    public static final String UPDATE_TURN_USER="question/updateTurnUserEE.do";

    /**
     * 删除掉一张图片
     */
    public static final String DELETE_MYAVATAR="photo/removeMemberPhotoEE.do";

    /**
     * 支付宝 钱包支付
     */
    //向客户端返回商品的刊登、购买、退款等情况
    public static final String ALIPAY_RETURN = "payment/alipayReturnAndroidTransferEE.do";
    //向支付宝发送支付信息
    public static final String ALIPAY_CREATE_ORDER = "payment/createAlipayOrderTransferEE.do";


    //个人照片上传--ee

    public static final String SET_VIRTUAL_PHOTO = "member/setUserPhotoUniteEE.do";
    /**
     * 获取会员详细信息
     */
    public static final String GET_MEMBER = "member/getUserDetailNewEE.do";

}
