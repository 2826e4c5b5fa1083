/*
 * Builds name-value parameter lists for account, registration, profile, questionnaire, match and
 * push endpoints and hands each to the inherited resolve helpers, which return a TaskResult typed
 * by the builder or key passed in. The one AccountManager instance is created lazily and reached
 * through getInstance. Four login-style methods share one success rule: a result code of 1 with
 * non-null data stores the Account in TalrerenApplication, copies its member id and cookie into
 * ZAApplicationContext and marks the user logged in. logout clears the account and login flag and
 * releases the shared HTTP client and executor without calling the server, while loginOut only
 * calls the server. Apart from these, the methods keep no local state; they send their parameters
 * and return the result unchanged.
 */
package com.talreren.welove.ee.manager;

import cn.jpush.android.api.JPushInterface;

import com.talreren.sdk.manager.BaseManager;
import com.talreren.sdk.platformtools.ZAApplicationContext;
import com.talreren.sdk.task.TaskResult;
import com.talreren.sdk.util.DebugUtils;
import com.talreren.sdk.util.ScreenUtils;
import com.talreren.welove.ee.activity.MainActivity;
import com.talreren.welove.ee.app.TalrerenApplication;
import com.talreren.welove.ee.entity.Account;
import com.talreren.welove.ee.entity.EEValidateDetail;
import com.talreren.welove.ee.entity.LocalPushDetail;
import com.talreren.welove.ee.entity.MatchInfoList;
import com.talreren.welove.ee.entity.MatchItemDetail;
import com.talreren.welove.ee.entity.MatchItemDetailList;
import com.talreren.welove.ee.entity.MatchedPersons;
import com.talreren.welove.ee.entity.PushAdDetail;
import com.talreren.welove.ee.entity.RegisterComplete;
import com.talreren.welove.ee.entity.RequsetPushResult;
import com.talreren.welove.ee.entity.UserInfo;
import com.talreren.welove.ee.entity.VerifyCodeDetail;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class AccountManager extends BaseManager {
	
	/**
	 * Single shared instance; the private constructor below leaves getInstance as the only way to
	 * obtain it.
	 */
	private static AccountManager mAccountManager;
	
	private AccountManager() {}
	
	public static AccountManager getInstance() {
		// The first call creates the instance and later calls return the same object.
		if (mAccountManager == null) {
			mAccountManager = new AccountManager();
		}
		return mAccountManager;
	}
	
	/**
	 * 退出账户 , 释放账户有关的资源
	 * @return
	 */
	public TaskResult<Void> logout(boolean isAutoLogin) {
		//暂停JPush
		if (!JPushInterface.isPushStopped(getContext())) {
			// Push is stopped only if it is still running, so a repeated logout skips this call.
			JPushInterface.stopPush(getContext());
		}
		// Records the caller's auto-login choice in preferences; it is written even though the
		// account is cleared next.
		PreferencesHelper.setAutoLogin(isAutoLogin);
		// Clearing the account and the login flag undoes what the success branch of the login
		// methods set.
		TalrerenApplication.setAccount(null);
		ZAApplicationContext.setUserLogin(false);
		// Releases the HTTP client and executor service held by ZAApplicationContext as part of
		// ending the session.
		ZAApplicationContext.releaseHttpClient();
		ZAApplicationContext.releaseExecutorService();
		
		// Resets MainActivity's data through a static call, so no live activity instance is
		// needed.
		MainActivity.resetData();
		
		PreferencesHelper.removeMemberInfo();
		// The returned TaskResult is newly created and carries no data, since logout never
		// contacts the server.
		return new TaskResult<Void>();
	}

	/**
	 * 用户登录-Facebook: 本应用帐号已存在(以Facebook为桥梁直接登录)
	 * @param facebookId
	 * @return
	 */
	public TaskResult<Account> login(String facebookId) {
		// Shares its endpoint with sinaWeiboLogin; the two requests differ only in the parameter
		// name, facebookId here and sinaWeiboId there.
		String url = "account/loginUniteEE.do";
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("facebookId", facebookId));
		TaskResult<Account> result = resolveEntity(url, params, false, Account.getBuilder());
		// Session state is set only when the code is 1 and an Account was parsed; any other code,
		// or code 1 with null data, returns the result and leaves session state as it was.
		if (result.getCode() == 1 && result.getData() != null) {
			Account data =  result.getData();
			// The same five steps appear in all four login-style methods, so a change to what a
			// session stores must be made in each of them.
			TalrerenApplication.setAccount(data);
			ZAApplicationContext.setMemberId(data.memberId);
			ZAApplicationContext.setUserLogin(true);
			ZAApplicationContext.addCookie(data.cookieName, data.cookieValue);
			DebugUtils.info(data.toString());
		}
		return result;
	}
	/**
	 * 用户登录: 本应用帐号已存在
	 * @param userName
	 * @param userPwd
	 * @return
	 */
	public TaskResult<Account> selfRegisterOrLogin(String userName, String userPwd) {
		// Username-and-password login on the newer endpoint; isNewApp is always sent as the string
		// 1.
		String url = "account/loginUniteNewEE.do";
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("username", userName));//用户名
		params.add(new BasicNameValuePair("password", userPwd));//密码
		params.add(new BasicNameValuePair("isNewApp", "1"));//1代表新的产品应用
		// Screen width in pixels from the current display metrics, sent as decimal text, e.g. 1080
		// becomes "1080"; mContext comes from BaseManager.
		int width = ScreenUtils.screenDisplayMetrics(mContext).widthPixels;
		params.add(new BasicNameValuePair("screenWidth", width + ""));//屏幕宽度
		
		TaskResult<Account> result = resolveEntity(url, params, false, Account.getBuilder());
		// Same success rule as login: code 1 with non-null data sets up the session.
		if (result.getCode() == 1 && result.getData() != null) {
			Account data =  result.getData();
			TalrerenApplication.setAccount(data);
			ZAApplicationContext.setMemberId(data.memberId);
			ZAApplicationContext.setUserLogin(true);
			ZAApplicationContext.addCookie(data.cookieName, data.cookieValue);
			DebugUtils.info(data.toString());
		}
		return result;
	}
	
	
	/**
	 * 用户登录-新浪微博通行证: 本应用帐号已存在(以SinaWeibo通行证为桥梁直接登录)
	 * @param sinaId
	 * @return
	 */
	public TaskResult<Account> sinaWeiboLogin(String sinaId) {
		// Same endpoint as login, with the identity sent under sinaWeiboId instead of facebookId.
		String url = "account/loginUniteEE.do";
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("sinaWeiboId", sinaId));
		TaskResult<Account> result = resolveEntity(url, params, false, Account.getBuilder());
		if (result.getCode() == 1 && result.getData() != null) {
			Account data =  result.getData();
			TalrerenApplication.setAccount(data);
			ZAApplicationContext.setMemberId(data.memberId);
			ZAApplicationContext.setUserLogin(true);
			ZAApplicationContext.addCookie(data.cookieName, data.cookieValue);
			DebugUtils.info(data.toString());
		}
		return result;
	}
	
	/**
	 * 注册:搜狐通行证
	 * @param userName
	 * @param password
	 * @param verifyCode
	 * @return
	 */
	public TaskResult<Void> register(String userName, String password, String verifyCode) {
		// Shares its endpoint with registerNew but sends username and verifyCode and resolves to
		// Void, so no Account is returned and no session is set up.
		String url = "account/registUniteNewEE.do";
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("username", userName));//用户名（手机号/SohuID）
		params.add(new BasicNameValuePair("password", password));//密码（搜狐通行证密码）
		params.add(new BasicNameValuePair("verifyCode", verifyCode));//验证码
		TaskResult<Void> result= resolveVoid(url, params, false);
		return result;
	}
	
	/**
	 * 注册(检测玩帐号有效性后创建帐户) 或 登录 (EE)  只带客户登录
	 * @param phoneNumber
	 * @param password
	 * @param companyName
	 * @param isCmpReg
	 * @return
	 */
	public TaskResult<Account> registerNew(String phoneNumber, String password, String companyName, int isCmpReg){
		// Unlike register on the same endpoint, parses an Account and, on success, applies the
		// same session setup as the login methods.
		String url = "account/registUniteNewEE.do";
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("phoneNumber", phoneNumber));//用户名（手机号/SohuID）
		params.add(new BasicNameValuePair("password", password));//密码（搜狐通行证密码）
		params.add(new BasicNameValuePair("companyName", companyName));//公司名
		// isCmpReg is an int turned into text, so 0 is sent as "0" and 1 as "1"; no range check is
		// made here.
		params.add(new BasicNameValuePair("isCmpReg", isCmpReg + ""));//公司注册标识，默认0：普通注册，1：公司注册
		params.add(new BasicNameValuePair("isNewApp", "1"));//1代表新的产品应用
		TaskResult<Account> result= resolveEntity(url, params, false, Account.getBuilder());
		
		// 登录成功
		if (result.getCode() == 1 && result.getData() != null) {
			Account data =  result.getData();
			TalrerenApplication.setAccount(data);
			ZAApplicationContext.setMemberId(data.memberId);
			ZAApplicationContext.setUserLogin(true);
			ZAApplicationContext.addCookie(data.cookieName, data.cookieValue);
			DebugUtils.info(data.toString());
		}
		
		return result;
	}
	
	/***
	 * 获取验证码 - 用于注册，修改密码
	 * @param verifyType  验证类型  1: 客户手机注册; 11: 修改密码;12: 激活用户; 21: 邮箱验证 22：邮箱修改
	 * @param phone
	 * @return
	 */
	public TaskResult<VerifyCodeDetail> getVerifyCode(int verifyType, String phone) {
		// verifyType is sent as text, and only type 11 adds updatePasswordFlag=1; for every other
		// type the request carries just verifyType and username.
		String url = "account/getUserVerifyCodeEE.do";
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("verifyType", verifyType + ""));
		params.add(new BasicNameValuePair("username", phone));
		if (verifyType == 11) {
			params.add(new BasicNameValuePair("updatePasswordFlag", "1"));
		}
		TaskResult<VerifyCodeDetail> result= resolveEntity(url, params, false, VerifyCodeDetail.getBuilder());
		
		return result;
	}
	
	
	/**
	 * 找回密码:搜狐通行证
	 * @param username
	 * @param password
	 * @param verifyCode
	 * @param random
	 * @return
	 */
	public TaskResult<Void> findPassword(String username, String password, String verifyCode, String random) {
		// Sends the new password together with the code; the caller's random string is sent under
		// the name randomInt.
		String url = "account/updatePassWordEE.do";
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("username", username));//用户名（搜狐通行证/手机号）
		params.add(new BasicNameValuePair("password", password));//新密码
		params.add(new BasicNameValuePair("verifyCode", verifyCode));//验证码
		params.add(new BasicNameValuePair("randomInt", random));//随机数
		TaskResult<Void> result= resolveVoid(url, params, false);
		return result;
	}
	
	/**
	 * 校验验证码
	 * @param username
	 * @param password
	 * @param verifyCode
	 * @return
	 */
	public TaskResult<Void> verifyTheCode(String username, String password, String verifyCode) {
		// Posts to registUniteEE.do, the endpoint without New in its name, with the same three
		// fields as register, and returns only the Void result.
		String url = "account/registUniteEE.do";
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("username", username));//用户名（手机号/SohuID）
		params.add(new BasicNameValuePair("password", password));//密码（搜狐通行证密码）
		params.add(new BasicNameValuePair("verifyCode", verifyCode));//验证码
		TaskResult<Void> result= resolveVoid(url, params, false);
		return result;
	}
	
	
	/**
	 * 用户注册完善信息
	 * @param askJson
	 * @param isCmpReg
	 * @param moduleCompleteTime
	 * @return
	 */
	public TaskResult<RegisterComplete> setInfo(String askJson, String isCmpReg, long moduleCompleteTime) {
		// String concatenation turns a null askJson or isCmpReg into the text "null";
		// moduleCompleteTime is sent as its decimal digits.
		String url = "question/setRegQuestionEE.do";
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("askJson", askJson + ""));
		params.add(new BasicNameValuePair("isCmpReg", isCmpReg + ""));
		params.add(new BasicNameValuePair("moduleCompleteTime", moduleCompleteTime + ""));
		return resolveEntity(url, params, false, RegisterComplete.getBuilder());
	}
	
	
	/**
	 * setInterestQuestion(兴趣爱好与生活状态)
	 * @param askJson
	 * @return
	 */
	public TaskResult<Integer> setInterestQuestion(String askJson) {
		// Passes gotoStep as the key to resolveBaseType, as do setEvaluationQuestion,
		// setMathQuestion, setVirtualPhoto, setGender and setNickname.
		String url = "question/setInterestQuestionEE.do";
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("askJson", askJson + ""));
		return resolveBaseType(url, params, false, "gotoStep");
	}
	
	/**
	 * setEvaluationQuestion(核心价值与生活态度4）
	 * @param askJson
	 * @return
	 */
	public TaskResult<Integer> setEvaluationQuestion(String askJson) {
		// Differs from setInterestQuestion only in the endpoint.
		String url = "question/setEvaluationQuestionEE.do";
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("askJson", askJson + ""));
		return resolveBaseType(url, params, false, "gotoStep");
	}
	
	/**
	 * setMathQuestion(个人匹配取向 15）
	 * @param askJson
	 * @return
	 */
	public TaskResult<Integer> setMathQuestion(String askJson) {
		// Unlike the other question setters, this one posts under match/ rather than question/.
		String url = "match/setMathQuestionEE.do";
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("askJson", askJson + ""));
		return resolveBaseType(url, params, false, "gotoStep");
	}
	
	/**
	 * 修改个人资料
	 * @param dataType  字段类型
	 * @param dataValue  字段对应值
	 * @return
	 */
	public TaskResult<Void> updateInfo(int dataType, int dataValue) {
		// Both the field selector and its value are ints, so only numeric values can be set
		// through this call.
		String url = "member/updateMemberInfoEE.do";
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("dataType", dataType + ""));
		params.add(new BasicNameValuePair("dataValue", dataValue + ""));
		return resolveVoid(url, params, false);
	}
	
	
	/**
	 * setVirtualPhoto(设置虚拟头像)
	 * @param photoId
	 * @return
	 */
	public TaskResult<Integer> setVirtualPhoto(int photoId) {
		// Sends photoId as text and returns the gotoStep value like the other setup setters.
		String url = "member/setUserPhotoUniteEE.do";
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("photoId", photoId + ""));
		return resolveBaseType(url, params, false, "gotoStep");
	}
	
	
	/**
	 * 设置对方信息(接受14个参数)
	 * @return
	 */
	public TaskResult<Account> setObjectInfo(int objBeginAge, int objEndAge, int objBeginHeight, int objEndHeight, int objBeginSalary, int objEndSalary,
			int objMarriage, int objSmoking, int objDrinking, int objWorkCity, int objEducation, int objIfPet, int objBelief, int objChildren) {
		// The fourteen preferences are sent as separate pairs in signature order, the ranges as
		// begin and end values; the parsed Account is returned without being stored in
		// TalrerenApplication.
		String url = "member/setObjectInfoEE.do";
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("objBeginAge", objBeginAge + ""));
		params.add(new BasicNameValuePair("objEndAge", objEndAge + ""));
		params.add(new BasicNameValuePair("objBeginHeight", objBeginHeight + ""));
		params.add(new BasicNameValuePair("objEndHeight", objEndHeight + ""));
		params.add(new BasicNameValuePair("objBeginSalary", objBeginSalary + ""));
		params.add(new BasicNameValuePair("objEndSalary", objEndSalary + ""));
		params.add(new BasicNameValuePair("objMarriage", objMarriage + ""));
		params.add(new BasicNameValuePair("objSmoking", objSmoking + ""));
		params.add(new BasicNameValuePair("objDrinking", objDrinking + ""));
		params.add(new BasicNameValuePair("objWorkCity", objWorkCity + ""));
		params.add(new BasicNameValuePair("objEducation", objEducation + ""));
		params.add(new BasicNameValuePair("objIfPet", objIfPet + ""));
		params.add(new BasicNameValuePair("objBelief", objBelief + ""));
		params.add(new BasicNameValuePair("objChildren", objChildren + ""));
		
		return resolveEntity(url, params, false, Account.getBuilder());
	}
	
	
	/**
	 * 修改对方信息
	 * @return
	 */
	public TaskResult<Void> updateObjectInfo(int dataType, int dataValue, int maxDataValue) {
		// Adds maxDataValue to the pair that updateInfo sends, as an upper value next to
		// dataValue.
		String url = "member/updateObjectInfoEE.do";
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("dataType", dataType + ""));
		params.add(new BasicNameValuePair("dataValue", dataValue + ""));
		params.add(new BasicNameValuePair("maxDataValue", maxDataValue + ""));
		return resolveVoid(url, params, false);
	}
	
	
	/**
	 * setGender
	 * @return
	 */
	public TaskResult<Integer> setGender(int gender) {
		// gender is sent as the text of its int value.
		String url = "member/setGenderUniteEE.do";
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("gender", gender + ""));
		return resolveBaseType(url, params, false, "gotoStep");
	}
	
	
	/**
	 * setNickName
	 * @param nickName
	 * @return
	 */
	public TaskResult<Integer> setNickname(String nickName) {
		// nickName is passed as given, without the string conversion that the int setters use.
		String url = "member/setNickNameUniteEE.do";
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("nickName", nickName));
		return resolveBaseType(url, params, false, "gotoStep");
	}
	
	
	/**
	 * 设置自评 setEvalute
	 * @param questionIdEvaluationIdStr
	 * @return
	 */
	public TaskResult<Account> setSelfEvalute(String questionIdEvaluationIdStr) {
		// Sends all question and evaluation ids as one preformatted string; the parsed Account is
		// returned without updating the stored account.
		String url = "member/setEvaluationEE.do";
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("questionIdEvaluationIdStr", questionIdEvaluationIdStr));
		return resolveEntity(url, params, false, Account.getBuilder());
	}
	
	
	/**
	 * 修改自评 updateEvalute
	 * @param questionId
	 * @param evaluationId
	 * @return
	 */
	public TaskResult<Void> updateSelfEvalute(int questionId, int evaluationId) {
		// Changes one question's evaluation per call, in contrast to the single combined string of
		// setSelfEvalute.
		String url = "member/updateEvaluationEE.do";
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("questionId", questionId + ""));
		params.add(new BasicNameValuePair("evaluationId", evaluationId + ""));
		
		return resolveVoid(url, params, false);
	}
	
	
	/**
	 * 获取用户信息详情信息 - 包括在 我的信息页面，信息展示页面 上部分弹出的提示信息和播放语音的接口一样，都是调用该接口。<br/>
	 * @param objMemberId - 对方用户id
	 * @return
	 */
	public TaskResult<UserInfo> getMemberInfo(String objMemberId) {
		// Sends only objMemberId; the overload below adds screenWidth.
		String url = "member/getUserDetailNewEE.do";
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("objMemberId", objMemberId));
		return resolveEntity(url, params, false, UserInfo.getBuilder());
	}
	
	
	/**
	 * 获取用户信息详情信息 - 提供屏幕宽度
	 * @param objMemberId
	 * @param screenWidth
	 * @return
	 */
	public TaskResult<UserInfo> getMemberInfo(String objMemberId, int screenWidth) {
		// Same endpoint and builder as the one-argument form, plus screenWidth as text.
		String url = "member/getUserDetailNewEE.do";
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("objMemberId", objMemberId));
		params.add(new BasicNameValuePair("screenWidth", screenWidth + ""));
		return resolveEntity(url, params, false, UserInfo.getBuilder());
	}
	
	
	
	/**
	 * 获取对象列表信息 : 数据迁移
	 * @param matchOperateType  0 - 首页每日推荐 ; 1 - 搜索结果; 2 -  重新搜索 ;3 - 换一个; 4 - 上一个
	 * @return
	 */
	public TaskResult<MatchInfoList> getMatchRecommend(int matchOperateType) {
		// matchOperateType is sent as text; values outside the 0 to 4 listed above are not checked
		// here.
		String url = "match/getMatchRecommendTransferEE.do";
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("matchOperateType", matchOperateType + ""));
		TaskResult<MatchInfoList> result = resolveEntity(url, params, false, MatchInfoList.getBuilder());
		return result;
	}
	
	
	/**
	 * 获取已匹配对象信息
	 * @return
	 */
	public TaskResult<ArrayList<MatchedPersons>> getMatchedPersons(int pageNo, int pageSize) {
		// pageNo and pageSize go as text, and resultList is passed as the key for the list.
		String url = "match/getRecHisListNewEE.do";
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		
		params.add(new BasicNameValuePair("pageNo", pageNo + ""));
		params.add(new BasicNameValuePair("pageSize", pageSize + ""));
		TaskResult<ArrayList<MatchedPersons>> result = resolveEntityList(url, params, false, MatchedPersons.getBuilder(), "resultList");
		return result;
	}
	
	/**
	 * 获取已匹配对象信息 - 数据迁移
	 * @param memberId
	 * @return
	 */
	public TaskResult<ArrayList<MatchItemDetail>> getNewMatchedPersons(String memberId, int pageNo, int pageSize) {
		// memberId+"" turns a null id into the text "null".
		String url = "match/getMatchRecommendListEE.do";
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("memberId", memberId+""));
		params.add(new BasicNameValuePair("pageNo", pageNo + ""));
		params.add(new BasicNameValuePair("pageSize", pageSize + ""));
		TaskResult<ArrayList<MatchItemDetail>> result = resolveEntityList(url, params, false, MatchItemDetail.getBuilder(), "resultList");
		return result;
	}
	
	/**
	 * 新的Match接口，和Home接口一样
	 * @param memberId
	 * @return
	 */
	public TaskResult<MatchItemDetailList> getNewMatchedPersonsNew(String memberId, int pageNo, int pageSize) {
		// Same endpoint and parameters as getNewMatchedPersons, but the whole reply is parsed into
		// MatchItemDetailList instead of a list taken from resultList.
		String url = "match/getMatchRecommendListEE.do";
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("memberId", memberId+""));
		params.add(new BasicNameValuePair("pageNo", pageNo + ""));
		params.add(new BasicNameValuePair("pageSize", pageSize + ""));
		TaskResult<MatchItemDetailList> result = resolveEntity(url, params, false, MatchItemDetailList.getBuilder());
		return result;
	}
	
	/**
	 * 获取首页推送
	 * @return
	 */
	public TaskResult<PushAdDetail> getPushAdDetail(){
		// Sends an empty parameter list, so the request is identified by the endpoint alone.
		String url = "account/getShareInfoListEE.do";
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		TaskResult<PushAdDetail> result = resolveEntity(url, params, false, PushAdDetail.getBuilder());
		return result;
	}
	
	/**
	 * 获取后台远程本地通知
	 * @return
	 */
	public TaskResult<LocalPushDetail> getLocalPushDetail(){
		// Like getPushAdDetail, sends no parameters.
		String url = "push/getPushTaskEE.do";
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		TaskResult<LocalPushDetail> result = resolveEntity(url, params, false, LocalPushDetail.getBuilder());
		return result;
	}
	
	/***
	 * EE注册登录服务
	 * @param isCmpReg 是否为公司注册 0:否 1是
	 * @param phoneNumber 手机号
	 * @param verifyCode  验证码
	 * @return
	 */
	public TaskResult<EEValidateDetail> eeValidate(int isCmpReg, String phoneNumber, String verifyCode){
		// Sends the registration check with isNewApp=1; isCmpReg is prefixed with an empty string,
		// giving its decimal text.
		String url = "account/registCheckEE.do";
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("isCmpReg", "" + isCmpReg));
		params.add(new BasicNameValuePair("phoneNumber", phoneNumber));
		params.add(new BasicNameValuePair("verifyCode", verifyCode));
		params.add(new BasicNameValuePair("isNewApp", "1"));//1代表新的产品应用
		TaskResult<EEValidateDetail> result = resolveEntity(url, params, false, EEValidateDetail.getBuilder());
		return result;
	}
	
	/***
	 * 接触绑定,检测验证码
	 * @param phoneNumber
	 * @param verifyCode 验证码
	 * @param random 随机数
	 * @param isCmpReg EE注册类型
	 * @return
	 */
	public TaskResult<Void> eeCheckVerifyCode(String phoneNumber, String verifyCode, String random, int isCmpReg) {
		// Like findPassword, sends randomInt with the code, but adds isCmpReg and isNewApp and
		// changes no password.
		String url = "account/checkVerifyCodeEE.do";
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("phoneNumber", phoneNumber));//用户名（手机号/SohuID）
		params.add(new BasicNameValuePair("verifyCode", verifyCode));//验证码
		params.add(new BasicNameValuePair("randomInt", random));
		params.add(new BasicNameValuePair("isCmpReg", "" + isCmpReg));
		params.add(new BasicNameValuePair("isNewApp", "1"));//1代表新的产品应用
		TaskResult<Void> result= resolveVoid(url, params, false);
		return result;
	}
	
	/***
	 * 注册非同事帐号
	 * @param nonMainUserNo
	 * @param nonMainUserName
	 * @param nonMainCompanyName
	 * @param nonMainGender
	 * @return
	 */
	public TaskResult<Void> registNotCompanyUser(String nonMainUserNo, String nonMainUserName, String nonMainCompanyName, String nonMainGender) {
		// All four values, gender included, are sent as strings exactly as given.
		String url = "account/registNonMainUserEE.do";
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("nonMainUserNo", nonMainUserNo));
		params.add(new BasicNameValuePair("nonMainUserName", nonMainUserName));
		params.add(new BasicNameValuePair("nonMainCompanyName", nonMainCompanyName));
		params.add(new BasicNameValuePair("nonMainGender", nonMainGender));
		return resolveVoid(url, params, false);
	}
	
	
	
	//注销
	/***
	 * @param memberExitId
	 * @return
	 */
	public TaskResult<Void> loginOut(String memberExitId) {
		// Only notifies the server with memberExitId; local session state is left as it is, which
		// logout clears.
		String url = "account/accountExitEE.do";
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("memberExitId", memberExitId));
		TaskResult<Void> result = resolveVoid(url, params, false);
		return result;
	}
	
	/***
	 * Title：getQuestionPush
	 * Description：获取问题推送数据   
	 * @param oid  你的Id
	 * @param jid  对方的Id
	 * @param pushFlag   推送的标识
	 * @return 返回匹配度，和匹配等级
	 */
	public TaskResult<RequsetPushResult> getQuestionPushInfoEE(String oid,String jid, String pushFlag) {
		// oid and jid are sent as the two member ids with pushFlag, and the reply is parsed into
		// RequsetPushResult.
		String url = "question/getQuestionPushInfoEE.do";
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("oid", oid));
		params.add(new BasicNameValuePair("jid", jid));
		params.add(new BasicNameValuePair("pushFlag", pushFlag));
		TaskResult<RequsetPushResult> result = resolveEntity(url, params, false, RequsetPushResult.getBuilder());
		return result;
	}
	
}
