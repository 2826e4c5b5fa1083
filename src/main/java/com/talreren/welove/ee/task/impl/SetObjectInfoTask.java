/*
 * Saves partner requirements, made up of fourteen int fields, through AccountManager.setObjectInfo
 * and yields an Account. commit puts each value into one TaskParams under a key equal to its
 * parameter name. doInBackgroundForChildren reads them from element 0 with getInt and passes them
 * positionally. Age, height and salary each travel as separate begin and end values, and this
 * class does not check that a begin value is at most its end value.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.entity.Account;
import com.talreren.welove.ee.manager.AccountManager;

/**
 * Task - 设置择偶要求
 * 
 */
public class SetObjectInfoTask extends BaseTask<Account> {
    // 成员变量
    private AccountManager mAccountManager = null;

    public SetObjectInfoTask(Context context, TaskListener<Account> listener, Integer code) {
        super(context, listener, code);

        // 初始化变量
        mAccountManager = AccountManager.getInstance();
    }

    /**
     * @param paramsArr
     * @see com.talreren.sdk.task.BaseTask#doInBackgroundForChildren(com.talreren.sdk.task.TaskParams[])
     */
    @Override
    protected TaskResult<Account> doInBackgroundForChildren(TaskParams... paramsArr) {
        // All fourteen arguments are ints in a fixed order: begin and end age, begin and end
        // height, begin and end salary, then marriage, smoking, drinking, work city, education,
        // pet, belief and children. Because they share one type, swapping two reads compiles and
        // silently sends one field in another's place.
        return mAccountManager.setObjectInfo(paramsArr[0].getInt("objBeginAge"), paramsArr[0].getInt("objEndAge"), paramsArr[0].getInt("objBeginHeight"), paramsArr[0].getInt("objEndHeight"), paramsArr[0].getInt("objBeginSalary"), paramsArr[0].getInt("objEndSalary"), paramsArr[0].getInt("objMarriage"), paramsArr[0].getInt("objSmoking"), paramsArr[0].getInt("objDrinking"), paramsArr[0].getInt("objWorkCity"), paramsArr[0].getInt("objEducation"), paramsArr[0].getInt("objIfPet"), paramsArr[0].getInt("objBelief"), paramsArr[0].getInt("objChildren"));
    }

    /**
     * @param objBeginAge
     * @param objEndAge
     * @param objBeginHeight
     * @param objEndHeight
     * @param objMarriage
     * @param objEducation
     * @param objBeginSalary
     * @param objEndSalary
     * @param objIfPet
     * @param objWorkCity
     * @param objBelief
     * @param objSmoking
     * @param objDrinking
     * @param objChildren
     */
    public void commit(int objBeginAge, int objEndAge, int objBeginHeight, int objEndHeight, int objBeginSalary, int objEndSalary, int objMarriage, int objSmoking, int objDrinking, int objWorkCity, int objEducation, int objIfPet, int objBelief, int objChildren) {
        // The order of the puts does not matter because values are read back by key. Only the
        // order of the getInt calls in doInBackgroundForChildren fixes each value's position in
        // the setObjectInfo call.
        TaskParams taskParams = new TaskParams();
        taskParams.put("objBeginAge", objBeginAge);
        taskParams.put("objEndAge", objEndAge);

        taskParams.put("objBeginHeight", objBeginHeight);
        taskParams.put("objEndHeight", objEndHeight);

        taskParams.put("objBeginSalary", objBeginSalary);
        taskParams.put("objEndSalary", objEndSalary);

        taskParams.put("objMarriage", objMarriage);

        taskParams.put("objSmoking", objSmoking);
        taskParams.put("objDrinking", objDrinking);

        taskParams.put("objWorkCity", objWorkCity);
        taskParams.put("objEducation", objEducation);

        taskParams.put("objIfPet", objIfPet);
        taskParams.put("objBelief", objBelief);
        taskParams.put("objChildren", objChildren);

        TaskParams[] taskParamsArr = new TaskParams[1];
        taskParamsArr[0] = taskParams;
        execute(taskParamsArr);
    }
}
