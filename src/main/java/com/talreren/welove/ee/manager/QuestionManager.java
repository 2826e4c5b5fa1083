/*
 * Wraps each question-related server endpoint in one method: it builds a relative URL and a list
 * of name-value form parameters, then hands both to a resolve helper inherited from BaseManager
 * and returns its TaskResult. The helper chosen matches the declared result type. resolveEntity
 * builds one entity from the given builder, sometimes from a named field. resolveEntityList and
 * resolveEntityTypeList yield lists taken from a named field. resolveBaseType yields one named
 * value, and resolveVoid is used where nothing is read back. Methods keep no state of their own
 * beyond the shared instance, so each call stands alone.
 */
package com.talreren.welove.ee.manager;

import com.talreren.sdk.manager.BaseManager;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.entity.Account;
import com.talreren.welove.ee.entity.AnswerDetail;
import com.talreren.welove.ee.entity.BothStandPointData;
import com.talreren.welove.ee.entity.ContactLevel;
import com.talreren.welove.ee.entity.FateQuesAns;
import com.talreren.welove.ee.entity.MultipleChoiceQuestionDetail;
import com.talreren.welove.ee.entity.OpenQuestionDetail;
import com.talreren.welove.ee.entity.QuestionDetail;
import com.talreren.welove.ee.entity.Questions;
import com.talreren.welove.ee.entity.RegisterQuestionDetail;
import com.talreren.welove.ee.entity.SettingQuestionsDetail;
import com.talreren.welove.ee.entity.StandPointData;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * Description ： Question相关的接口
 */
public class QuestionManager extends BaseManager {

    /**
     * The single shared instance; the constructor is private, so other classes reach the methods
     * only through getInstance.
     */
    private static QuestionManager mQuestionManager;

    private QuestionManager() {
    }

    public static QuestionManager getInstance() {
        // Created on the first call and the same object returned on every later call.
        if (mQuestionManager == null) {
            mQuestionManager = new QuestionManager();
        }
        return mQuestionManager;
    }

    /**
     * 拿到自己的观点题目以及答案
     *
     * @return
     */
    public TaskResult<ArrayList<QuestionDetail>> getMyViewpointQueAns() {

        // No parameters are sent; the request carries only the endpoint path.
        String url = "question/getViewQueMyAnsUniteEE.do";
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // questionList is the field name handed to resolveEntityList, the same key used by
        // getViewQueAllAns, getMatchQuestion and getLookQueAns.
        return resolveEntityList(url, params, false, QuestionDetail.getBuilder(), "questionList");
    }

    /**
     * 拿到观点题目和所有人的答案
     *
     * @param objMemberId
     * @return
     */
    public TaskResult<ArrayList<QuestionDetail>> getViewQueAllAns(String objMemberId) {

        String url = "question/getViewQueAllAnsTransferEE.do";
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // objMemberId is a String here and is added unchanged, unlike the int member ids elsewhere
        // in this class, which are turned into text with + "".
        params.add(new BasicNameValuePair("objMemberId", objMemberId));

        return resolveEntityList(url, params, false, QuestionDetail.getBuilder(), "questionList");
    }

    /**
     * 设置观点题目答案
     *
     * @param viewQuestionIdAnswerIdStr
     * @return
     */
    public TaskResult<Account> setMyViewpointAnswer(String viewQuestionIdAnswerIdStr) {
        String url = "question/setViewQueAnsEE.do";
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // All question and answer pairs travel as one string prepared by the caller; this method
        // neither builds nor checks its format.
        params.add(new BasicNameValuePair("viewQuestionIdAnswerIdStr", viewQuestionIdAnswerIdStr));
        // The response is parsed with the Account builder, so setting answers yields an Account
        // rather than a void result.
        return resolveEntity(url, params, false, Account.getBuilder());

    }

    /**
     * 想看的题目
     *
     * @return
     */
    public TaskResult<Account> getLookQuestions() {
        String url = "question/getLookQuestionsEE.do";
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // Same Account builder as setMyViewpointAnswer, but with an empty parameter list.
        return resolveEntity(url, params, false, Account.getBuilder());

    }

    /**
     * 写入想看的题目答案
     *
     * @param lookQuestionIdAnswerIdStr
     * @return
     */
    public TaskResult<Integer> setLookQuestions(String lookQuestionIdAnswerIdStr) {
        String url = "question/setLookQueAnsUniteEE.do";
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // As in setMyViewpointAnswer, every pair is packed by the caller into a single string
        // field.
        params.add(new BasicNameValuePair("lookQuestionIdAnswerIdStr", lookQuestionIdAnswerIdStr));
        // resolveBaseType reads back only the value named gotoStep, hence TaskResult<Integer>;
        // getQuestionTree and getLookQueAns take an int argument of the same name.
        return resolveBaseType(url, params, false, "gotoStep");

    }

    /**
     * 获取注册时题目
     *
     * @return
     */
    public TaskResult<Questions> getQuestions() {
        String url = "question/getQuestionListNewEE.do";
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // No parameters; the whole response is built into one Questions object.
        return resolveEntity(url, params, false, Questions.getBuilder());

    }

    /**
     * 地图-设置想问题目
     *
     * @param objMemberId
     * @param questionId1
     * @param questionId2
     * @param questionId3
     * @param questionId4
     * @param questionId5
     * @return
     */
    public TaskResult<Void> addFreeQue(int objMemberId, int questionId1, int questionId2, int questionId3, int questionId4, int questionId5) {
        String url = "question/addFreeQueNewEE.do";
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // Every slot is an int turned into decimal text, so a member id of 42 is sent as "42";
        // there are always exactly six fields, the target member and five question ids.
        params.add(new BasicNameValuePair("objMemberId", objMemberId + ""));
        params.add(new BasicNameValuePair("questionId1", questionId1 + ""));
        params.add(new BasicNameValuePair("questionId2", questionId2 + ""));
        params.add(new BasicNameValuePair("questionId3", questionId3 + ""));
        params.add(new BasicNameValuePair("questionId4", questionId4 + ""));
        params.add(new BasicNameValuePair("questionId5", questionId5 + ""));
        // resolveVoid is used, so the caller learns only whether the call succeeded, not any
        // stored data.
        return resolveVoid(url, params, false);

    }

    /**
     * 地图-获取想问问题
     *
     * @param objMemberId
     * @return
     */
    public TaskResult<ArrayList<Integer>> getFreeQuesToMe(int objMemberId) {
        String url = "question/getFreeQueNewEE.do";
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("objMemberId", objMemberId + ""));
        // resolveEntityTypeList reads the field questionIds into plain Integer values, not
        // QuestionDetail objects.
        return resolveEntityTypeList(url, params, false, "questionIds");
    }

    /**
     * 地图-添加想问问题的答案
     *
     * @param objMemberId
     * @param questionId1
     * @param answerId1
     * @param questionId2
     * @param answerId2
     * @param questionId3
     * @param answerId3
     * @param questionId4
     * @param answerId4
     * @param questionId5
     * @param answerId5
     * @param answerTypes
     * @return
     */
    public TaskResult<Void> addFreeAnswers(int objMemberId, int questionId1, String answerId1, int questionId2, String answerId2, int questionId3, String answerId3, int questionId4, String answerId4, int questionId5, String answerId5, String answerTypes) {
        String url = "question/addFreeAnsNewEEE.do";
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // Eleven numbered fields plus answerTypes are always sent, so a caller with fewer than
        // five answers still fills every slot.
        params.add(new BasicNameValuePair("objMemberId", objMemberId + ""));
        params.add(new BasicNameValuePair("questionId1", questionId1 + ""));
        // The answer for slot n goes under the key answerOrderIdN, not answerIdN, so the wire name
        // differs from the Java parameter name. Answer values are Strings; + "" leaves their text
        // unchanged but turns a null into the text null.
        params.add(new BasicNameValuePair("answerOrderId1", answerId1 + ""));
        params.add(new BasicNameValuePair("questionId2", questionId2 + ""));
        params.add(new BasicNameValuePair("answerOrderId2", answerId2 + ""));
        params.add(new BasicNameValuePair("questionId3", questionId3 + ""));
        params.add(new BasicNameValuePair("answerOrderId3", answerId3 + ""));
        params.add(new BasicNameValuePair("questionId4", questionId4 + ""));
        params.add(new BasicNameValuePair("answerOrderId4", answerId4 + ""));
        params.add(new BasicNameValuePair("questionId5", questionId5 + ""));
        params.add(new BasicNameValuePair("answerOrderId5", answerId5 + ""));
        // answerTypes is added as given, without the + "" used for the other fields.
        params.add(new BasicNameValuePair("answerTypes", answerTypes));
        return resolveVoid(url, params, false);

    }

    /**
     * 地图-得到对方的想问问题答案
     *
     * @param objMemberId
     * @param flag
     * @return
     */
    public TaskResult<AnswerDetail> getObjFreeAns(int objMemberId, int flag) {
        String url = "question/getAnswerMyFreeQuestionNewEE.do";
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("objMemberId", objMemberId + ""));
        // Both ints are sent as decimal text; the values flag may take are not checked in this
        // method.
        params.add(new BasicNameValuePair("flag", flag + ""));
        return resolveEntity(url, params, false, AnswerDetail.getBuilder());
    }

    /**
     * 地图-获取自己和对方的立场数据
     *
     * @return
     */
    public TaskResult<StandPointData> getStandPointData() {
        String url = "question/getAllPrincipleNewEE.do";
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // Unlike getBothStandPoint, no member id is sent; the request has no parameters at all.
        return resolveEntity(url, params, false, StandPointData.getBuilder());
    }

    /**
     * 地图-设置自己的立场数据
     *
     * @param objMemberId
     * @param hopePrincipleDecimalId
     * @param hatePrincipleDecimalId
     * @return
     */
    public TaskResult<Void> setStandPoint(int objMemberId, int hopePrincipleDecimalId, int hatePrincipleDecimalId) {
        String url = "question/setMyPrincipleNewEE.do";
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("objMemberId", objMemberId + ""));
        // The two principle ids are passed as decimal text with no range check here; the reply
        // carries no data back.
        params.add(new BasicNameValuePair("hopePrincipleDecimalId", hopePrincipleDecimalId + ""));
        params.add(new BasicNameValuePair("hatePrincipleDecimalId", hatePrincipleDecimalId + ""));
        return resolveVoid(url, params, false);
    }

    /**
     * 地图-两个人的立场数据
     *
     * @param objMemberId
     * @return
     */
    public TaskResult<BothStandPointData> getBothStandPoint(int objMemberId) {
        String url = "question/getAllPrincipleTransferNewEE.do";
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("objMemberId", objMemberId + ""));
        // Takes the other member's id and builds a BothStandPointData, the two-member form of
        // getStandPointData.
        return resolveEntity(url, params, false, BothStandPointData.getBuilder());
    }

    /**
     * 第三方一直观点问题录入信息后自动吐出TA对所有问题的回答
     * 兼容：自己查看自己的回答情况
     *
     * @return
     */
    public TaskResult<QuestionDetail> thirdpartyAddViewAnswerGetAllAns(String objMemberId, int questionId, int answerId) {
        String url = "question/addViewAnswerGetAllAnsTransferEE.do";
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // objMemberId is a String passed unchanged, while questionId and answerId are ints turned
        // into text.
        params.add(new BasicNameValuePair("objMemberId", objMemberId));
        params.add(new BasicNameValuePair("questionId", questionId + ""));
        params.add(new BasicNameValuePair("answerId", answerId + ""));
        // allAnswer is passed as the field name for the QuestionDetail builder; no other call in
        // this class uses that key.
        return resolveEntity(url, params, false, QuestionDetail.getBuilder(), "allAnswer");
    }

    /**
     * 根据问题questionId修改对应答案answerId
     *
     * @param questionId
     * @param answerId
     * @return
     */
    public TaskResult<Void> updateRegisterQuestionAnswer(int questionId, int answerId) {
        String url = "question/updateRegisterQuestionAnswerTransferEE.do";
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // Same two fields as setRegisterQuestionAnswer; only the endpoint path differs, so the two
        // methods are not interchangeable.
        params.add(new BasicNameValuePair("questionId", questionId + ""));
        params.add(new BasicNameValuePair("answerId", answerId + ""));
        return resolveVoid(url, params, false);
    }

    /**
     * 获取匹配的问题
     *
     * @param objMemberId 对方的id
     * @return
     */
    public TaskResult<ArrayList<QuestionDetail>> getMatchQuestion(String objMemberId) {
        String url = "question/getObjMemberLookQusTransferEE.do";
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("objMemberId", objMemberId));
        // Reads questionList into QuestionDetail items, the same parsing as getMyViewpointQueAns,
        // with the other member's id added.
        return resolveEntityList(url, params, false, QuestionDetail.getBuilder(), "questionList");
    }

    /**
     * 获取天生一对问题的匹配数据
     *
     * @param objMemberId
     * @return
     */
    public TaskResult<FateQuesAns> getFateQuesAns(String objMemberId) {
        String url = "question/getObjMemberLookQusAllAnsTransferEE.do";
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // objMemberId goes unchanged as a String; the whole response becomes one FateQuesAns.
        params.add(new BasicNameValuePair("objMemberId", objMemberId));
        return resolveEntity(url, params, false, FateQuesAns.getBuilder());
    }

    /**
     * 添加注册问题答案
     *
     * @param questionId
     * @param answerId
     * @return
     */
    public TaskResult<Void> setRegisterQuestionAnswer(int questionId, int answerId) {
        String url = "question/setRegisterQuestionAnswerTransferEE.do";
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // Same fields as updateRegisterQuestionAnswer, sent to the set endpoint instead of the
        // update one.
        params.add(new BasicNameValuePair("questionId", questionId + ""));
        params.add(new BasicNameValuePair("answerId", answerId + ""));
        return resolveVoid(url, params, false);
    }

    /**
     * 发送问题
     *
     * @param objMemberId
     * @param questionDesc1
     * @param questionDesc2
     * @param questionDesc3
     * @return
     */
    public TaskResult<Void> addOpenQue(int objMemberId, String questionDesc1, String questionDesc2, String questionDesc3) {

        String url = "question/addOpenQueNewEE.do";
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("objMemberId", objMemberId + ""));
        // Exactly three question texts are always sent; + "" keeps each text unchanged but turns a
        // null into the text null.
        params.add(new BasicNameValuePair("questionDesc1", questionDesc1 + ""));
        params.add(new BasicNameValuePair("questionDesc2", questionDesc2 + ""));
        params.add(new BasicNameValuePair("questionDesc3", questionDesc3 + ""));
        // resolveVoid, so no ids of the created questions come back to the caller.
        return resolveVoid(url, params, false);

    }


    /**
     * 获得想问问题以及对方的答案
     *
     * @param objMemberId
     * @return
     */
    public TaskResult<OpenQuestionDetail> getOpenQueToMe(int objMemberId) {

        String url = "question/getOpenQueNewEE.do";
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // Only the target member id is sent; the response is built into the same
        // OpenQuestionDetail type that getObjOpenAns returns.
        params.add(new BasicNameValuePair("objMemberId", objMemberId + ""));
        return resolveEntity(url, params, false, OpenQuestionDetail.getBuilder());

    }

    /**
     * 添加想问问题答案
     *
     * @param objMemberId
     * @param questionId1
     * @param answerDesc1
     * @param questionId2
     * @param answerDesc2
     * @param questionId3
     * @param answerDesc3
     * @return
     */
    public TaskResult<String> addOpenAnswers(int objMemberId, int questionId1, String answerDesc1, int questionId2, String answerDesc2, int questionId3, String answerDesc3) {
        String url = "question/addOpenAnsNewEE.do";
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // Pairs each question id with a free-text answer, three pairs in fixed numbered slots, the
        // open-question counterpart of addFreeAnswers.
        params.add(new BasicNameValuePair("objMemberId", objMemberId + ""));
        params.add(new BasicNameValuePair("questionId1", questionId1 + ""));
        params.add(new BasicNameValuePair("answerDesc1", answerDesc1 + ""));
        params.add(new BasicNameValuePair("questionId2", questionId2 + ""));
        params.add(new BasicNameValuePair("answerDesc2", answerDesc2 + ""));
        params.add(new BasicNameValuePair("questionId3", questionId3 + ""));
        params.add(new BasicNameValuePair("answerDesc3", answerDesc3 + ""));
        // resolveBaseType reads back only the value named viewAnswerFlag, typed here as String
        // rather than Integer.
        return resolveBaseType(url, params, false, "viewAnswerFlag");

    }

    /**
     * 拿到对方的想问问题答案
     *
     * @param objMemberId
     * @param flag
     * @return
     */
    public TaskResult<OpenQuestionDetail> getObjOpenAns(int objMemberId, int flag) {

        String url = "question/getAnswerMyOpenQuestionNewEE.do";

        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // Same two fields as getObjFreeAns, but this endpoint's reply is built as
        // OpenQuestionDetail instead of AnswerDetail.
        params.add(new BasicNameValuePair("objMemberId", objMemberId + ""));
        params.add(new BasicNameValuePair("flag", flag + ""));
        return resolveEntity(url, params, false, OpenQuestionDetail.getBuilder());
    }

    /**
     * 获取联系
     *
     * @param objMemberId
     */
    public TaskResult<ContactLevel> getContactLevel(int objMemberId) {
        // Uses the match/ path rather than question/, although it sits in this class.
        String url = "match/getContactDetailNewEE.do";
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("objMemberId", objMemberId + ""));
        return resolveEntity(url, params, false, ContactLevel.getBuilder());
    }

    /**
     * 含有关键问题，返回树状问题
     *
     * @param isCmpReg
     * @param gotoStep
     * @return
     */
    public TaskResult<RegisterQuestionDetail> getQuestionTree(String isCmpReg, int gotoStep) {
        String url = "question/getQuestionUniteTreeByStepNewEE.do";
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // isCmpReg is already a String; + "" changes it only when it is null, which becomes the
        // text null.
        params.add(new BasicNameValuePair("isCmpReg", isCmpReg + ""));
        params.add(new BasicNameValuePair("gotoStep", gotoStep + ""));
        // The reply is built as RegisterQuestionDetail, the type getQuestionTree_isRelateOther
        // also returns.
        return resolveEntity(url, params, false, RegisterQuestionDetail.getBuilder());
    }

    /**
     * 根据关键问题的答案，返回关联问题
     *
     * @param questionId
     * @param questionValue
     * @return
     */
    public TaskResult<RegisterQuestionDetail> getQuestionTree_isRelateOther(int questionId, String questionValue) {
        // Same endpoint as getQuestionTree and getLookQueAns; the three differ in what they send
        // (isCmpReg with gotoStep, questionId with questionValue, or gotoStep alone) and in how
        // the reply is read.
        String url = "question/getQuestionUniteTreeByStepNewEE.do";
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("questionId", questionId + ""));
        // questionValue is a String added unchanged; it carries the answer to the key question.
        params.add(new BasicNameValuePair("questionValue", questionValue));
        return resolveEntity(url, params, false, RegisterQuestionDetail.getBuilder());
    }

    /**
     * 获取用户想看的问题
     *
     * @param gotoStep
     * @return
     */
    public TaskResult<ArrayList<QuestionDetail>> getLookQueAns(int gotoStep) {
        String url = "question/getQuestionUniteTreeByStepNewEE.do";
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("gotoStep", gotoStep + ""));
        // Same endpoint again, but the reply is read as a list from questionList instead of one
        // RegisterQuestionDetail.
        return resolveEntityList(url, params, false, QuestionDetail.getBuilder(), "questionList");
    }

    /**
     * 获取想知道的里面扩展的问题
     *
     * @param questionId
     * @return
     */
    public TaskResult<MultipleChoiceQuestionDetail> getTufoQuestionOption(int questionId) {
        // Sits under the member/ path; the method name and the endpoint name are spelled
        // differently, so search by both when tracing calls.
        String url = "member/getTofuQuestionOptionEE.do";
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("questionId", questionId + ""));
        // The MultipleChoiceQuestionDetail is built from the field named questions.
        return resolveEntity(url, params, false, MultipleChoiceQuestionDetail.getBuilder(), "questions");
    }

    /**
     * 提交想知道的扩展问题答案
     *
     * @param askJson
     * @return
     */
    public TaskResult<Void> setTofuQuestionAnswer(String askJson) {
        String url = "member/setTofuQuestionAnswerEE.do";
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // The answers arrive as one prepared JSON string and are sent unchanged under askJson.
        params.add(new BasicNameValuePair("askJson", askJson));
        // This and editSettingMathConditions are the only calls in this class that pass true as
        // the third argument to a resolve helper.
        return resolveVoid(url, params, true);
    }

    /**
     * 获取关键问题或者普通问题
     *
     * @param questionStep
     * @param questionId
     * @return
     */
    public TaskResult<MultipleChoiceQuestionDetail> getQuestionByStepAndId(int questionStep, int questionId) {
        String url = "question/getQuestionByStepAndIdEE.do";
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("questionStep", questionStep + ""));
        // Both ints are sent as decimal text; the entity is built from the field named question.
        params.add(new BasicNameValuePair("questionId", questionId + ""));
        return resolveEntity(url, params, false, MultipleChoiceQuestionDetail.getBuilder(), "question");
    }

    /**
     * 根据问题的id获取相应的问题以及答案
     *
     * @param questionId
     * @return
     */
    public TaskResult<MultipleChoiceQuestionDetail> getSettingQuestionsItemById(int questionId) {
        String url = "question/getQuestionByStepAndIdEE.do";
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // Same endpoint and field as getQuestionByStepAndId, but questionStep is left out, so only
        // the question id goes to the server.
        params.add(new BasicNameValuePair("questionId", questionId + ""));
        return resolveEntity(url, params, false, MultipleChoiceQuestionDetail.getBuilder(), "question");
    }

    /**
     * 修改问题对应的条件
     *
     * @param askJson
     * @return
     */
    public TaskResult<Void> editSettingMathConditions(String memberId, String askJson) {
        String url = "question/updateUserMateEE.do";
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // memberId and askJson are Strings added unchanged; as in setTofuQuestionAnswer, the edits
        // come as one prepared JSON string.
        params.add(new BasicNameValuePair("memberId", memberId));
        params.add(new BasicNameValuePair("askJson", askJson));
        return resolveVoid(url, params, true);
    }

    /**
     * 刷新turn用户队列的问题
     *
     * @param objMemberId 对方的id
     * @return
     */
    public TaskResult<Void> updateTurnUser(int objMemberId) {
        String url = "question/updateTurnUserEE.do";
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // Only the other member's id is sent, as decimal text; nothing is read back.
        params.add(new BasicNameValuePair("objMemberId", objMemberId + ""));
        return resolveVoid(url, params, false);
    }

    /**
     * 获取设置问题
     *
     * @return
     */
    public TaskResult<SettingQuestionsDetail> getSettingQuestions(String memberId) {
        String url = "question/getMateQuestionsEE.do";
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // memberId goes unchanged; the whole reply becomes one SettingQuestionsDetail.
        params.add(new BasicNameValuePair("memberId", memberId));
        return resolveEntity(url, params, false, SettingQuestionsDetail.getBuilder());
    }
}
