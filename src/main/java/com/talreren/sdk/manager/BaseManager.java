/*
 * Turns JSON responses from the shared HTTP client into TaskResult objects with one set of result
 * codes, so callers never handle network or parse exceptions themselves. Each protected resolve
 * method sends a GET or POST through ZAApplicationContext.getHttpClient(), logs the body, reads
 * status_fir, and then either fills data or records an error code and message. Code 1 means
 * success, -1 a server-reported failure, and -3 any thrown exception. The list methods also use -2
 * for an empty list, and the list methods and the uploadFile single-object methods accept 11 as
 * "no more data". The context and error-code map are read once in the constructor and shared by
 * every method.
 */
package com.talreren.sdk.manager;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;
import com.talreren.sdk.R;
import com.talreren.sdk.entity.Entity;
import com.talreren.sdk.entity.UploadFile;
import com.talreren.sdk.exception.HttpTimeoutException;
import com.talreren.sdk.exception.NetworkNotFoundException;
import com.talreren.sdk.platformtools.ZAApplicationContext;
import com.talreren.sdk.task.TaskResult;
import com.talreren.sdk.util.DebugUtils;
import com.talreren.sdk.util.StringUtils;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * 描述: 网络异常统一处理，connection异常，json解析异常，转为标准的Result返回
 */
public abstract class BaseManager {

    /**
     * Maps a server error code (status_sec, or status_fir as a fallback) to the text put in
     * TaskResult.errorMsg. Map.get returns null for a code with no entry, so errorMsg can be null
     * even on a -1 result.
     */
    protected Map<Integer, String> mErrorCodeMap = null;
    protected Context mContext;

    public BaseManager() {
        // Both fields are taken from ZAApplicationContext when the manager is built, so that
        // context must already hold them before any subclass is constructed.
        mContext = ZAApplicationContext.getContext();
        mErrorCodeMap = ZAApplicationContext.getErrorCodeMap();
    }

    protected Context getContext() {
        return mContext;
    }

    /**
     * Use this when only success or failure matters: no data is read, and only code, errorCode and
     * errorMsg are set.
     */
    protected TaskResult<Void> resolveVoid(String urlPath, ArrayList<BasicNameValuePair> params,
                                        boolean isGet) {
        TaskResult<Void> taskResult = new TaskResult<Void>();

        try {
            JSONObject jObject = null;
            if (isGet) {
                jObject = ZAApplicationContext.getHttpClient().get(urlPath, params).asJSONObject();
            } else {
                jObject = ZAApplicationContext.getHttpClient().post(urlPath, params).asJSONObject();
            }

            if (jObject != null) {
                // A null response skips this log, but the optInt call below then throws
                // NullPointerException, and the last catch turns that into code -3 with the
                // server_no_response message.
                DebugUtils.debug(urlPath + " ========>\n" + jObject.toString());
            }

            // optInt returns 0 when status_fir is missing or not numeric, so a response without it
            // takes the error branch.
            int status = jObject.optInt("status_fir");

            if (status == 1) {
                taskResult.setCode(1);
            } else {
                // 业务逻辑异常

                taskResult.setCode(-1);

                // status_sec is the finer error code. A value of 0 (absent) falls back to
                // status_fir. For example, {"status_fir":2} gives personalCode 2, while
                // {"status_fir":2,"status_sec":1003} gives 1003.
                int personalCode = jObject.optInt("status_sec");

                if (personalCode == 0) {
                    personalCode = jObject.optInt("status_fir");
                }

                taskResult.setErrorMsg(mErrorCodeMap.get(personalCode));
                taskResult.setErrorCode(personalCode);
            }
        } catch (HttpTimeoutException e) {
            // Timeout and missing network are handled the same way: code -3 with the
            // no_network_connected text. errorCode and the exception are left unset, unlike the
            // general catch below.
            DebugUtils.error(e.getMessage(), e);

            taskResult.setCode(-3);
            taskResult.setErrorMsg(mContext.getResources().getString(R.string.no_network_connected));;
        } catch (NetworkNotFoundException e) {
            DebugUtils.error(e.getMessage(), e);

            taskResult.setCode(-3);
            taskResult.setErrorMsg(mContext.getResources().getString(R.string.no_network_connected));;
        } catch (Exception e) {
            DebugUtils.error(e.getMessage(), e);

            // Any other failure, including JSON or null-pointer errors while reading the response,
            // also gives -3. errorCode is set to -1 and the exception is kept, so callers can tell
            // this case apart from the network cases.
            taskResult.setCode(-3);
            taskResult.setErrorCode(-1);
            taskResult.setException(e);
            taskResult.setErrorMsg(mContext.getResources().getString(R.string.server_no_response));
        }

        return taskResult;
    }

    /**
     * 请求数据是以Entity模式封装的
     */
    protected <T extends Entity> TaskResult<T> resolveEntity(String urlPath,
                                                             ArrayList<BasicNameValuePair> params, boolean isGet,
                                                             Entity.Builder<T> builder) {
        // Passing null as the field name makes the overload below build the entity from the whole
        // "data" object.
        return this.resolveEntity(urlPath, params, isGet, builder, null);
    }

    //这个是为了把这个http请求时的data值额外摘出一个字段出来
    protected <T extends Entity> TaskResult<T> resolveEntity(String urlPath,
                                                             ArrayList<BasicNameValuePair> params, boolean isGet,
                                                             Entity.Builder<T> builder, String JsonArrayName) {
        TaskResult<T> taskResult = new TaskResult<T>();

        try {
            JSONObject jObject = null;
            if (isGet) {
                jObject = ZAApplicationContext.getHttpClient().get(urlPath, params).asJSONObject();
            } else {
                jObject = ZAApplicationContext.getHttpClient().post(urlPath, params).asJSONObject();
            }

            if (jObject != null) {
                DebugUtils.debug(urlPath + " ========>\n" + jObject.toString());
            }

            JSONObject jsonData;

            // An empty name means "data" itself is the entity. Otherwise the entity is the object
            // nested under that name inside "data". If "data" is missing in that second case,
            // tmpObject is null and the call throws, which ends as code -3.
            if (StringUtils.isEmpty(JsonArrayName) ){
                jsonData = jObject.optJSONObject("data");
            } else {
                JSONObject tmpObject = jObject.optJSONObject("data");
                jsonData = tmpObject.optJSONObject(JsonArrayName);
            }

            int status = jObject.optInt("status_fir");

            if (status == 1) {
                taskResult.setCode(1);
                // jsonData is null when the chosen node is absent, and builder.create still
                // receives it. How that null is handled depends on the builder.
                taskResult.setData(builder.create(jsonData));
            } else {
                taskResult.setCode(-1);

                int personalCode = jObject.optInt("status_sec");

                if (personalCode == 0) {
                    personalCode = jObject.optInt("status_fir");
                }

                taskResult.setErrorMsg(mErrorCodeMap.get(personalCode));
                taskResult.setErrorCode(personalCode);

                // 业务异常情况下也尝试解析数据
                if (jsonData != null) {
                    // Even on a business failure, a present data node is still built into an
                    // entity, so callers may see both an error code and data.
                    taskResult.setData(builder.create(jsonData));
                }
            }
        } catch (HttpTimeoutException e) {
            DebugUtils.error(e.getMessage(), e);

            taskResult.setCode(-3);
            taskResult.setErrorMsg(mContext.getResources().getString(R.string.no_network_connected));;
        } catch (NetworkNotFoundException e) {
            DebugUtils.error(e.getMessage(), e);

            taskResult.setCode(-3);
            taskResult.setErrorMsg(mContext.getResources().getString(R.string.no_network_connected));;
        } catch (Exception e) {
            DebugUtils.error(e.getMessage(), e);

            taskResult.setCode(-3);
            taskResult.setErrorCode(-1);
            taskResult.setException(e);
            taskResult.setErrorMsg(mContext.getResources().getString(R.string.server_no_response));
        }

        return taskResult;
    }



    /**
     * 请求数据是以基本类型封装的, 从data节点中获取parameterName的值
     */
    protected <T> TaskResult<T> resolveBaseType(String urlPath,
                                                             ArrayList<BasicNameValuePair> params, boolean isGet,
                                                             String parameterName) {
        // Only status_fir == 1 counts as success here; a value of 11 goes to the error branch with
        // code -1.
        TaskResult<T> taskResult = new TaskResult<T>();

        try {
            JSONObject jObject = null;
            if (isGet) {
                jObject = ZAApplicationContext.getHttpClient().get(urlPath, params).asJSONObject();
            } else {
                jObject = ZAApplicationContext.getHttpClient().post(urlPath, params).asJSONObject();
            }

            if (jObject != null) {
                DebugUtils.debug(urlPath + " ========>\n" + jObject.toString());
            }

            int status = jObject.optInt("status_fir");

            if (status == 1) {
                taskResult.setCode(1);

                JSONObject dataObject = jObject.optJSONObject("data");
                if (dataObject != null) {
                    // opt returns the raw JSON value (for example Integer, String or JSONObject).
                    // Because of erasure the cast is unchecked, so a type mismatch only shows up
                    // as a ClassCastException where the caller uses the data. A missing "data"
                    // object leaves data unset.
                    taskResult.setData((T) dataObject.opt(parameterName));
                }

                // optString returns an empty string when "msg" is absent. The message is copied
                // only on success.
                String statusMsg = jObject.optString("msg");
                taskResult.setMsg(statusMsg);
            } else {
                taskResult.setCode(-1);

                int personalCode = jObject.optInt("status_sec");

                if (personalCode == 0) {
                    personalCode = jObject.optInt("status_fir");
                }

                taskResult.setErrorMsg(mErrorCodeMap.get(personalCode));
                taskResult.setErrorCode(personalCode);
            }
        } catch (HttpTimeoutException e) {
            DebugUtils.error(e.getMessage(), e);

            taskResult.setCode(-3);
            taskResult.setErrorMsg(mContext.getResources().getString(R.string.no_network_connected));;
        } catch (NetworkNotFoundException e) {
            DebugUtils.error(e.getMessage(), e);

            taskResult.setCode(-3);
            taskResult.setErrorMsg(mContext.getResources().getString(R.string.no_network_connected));;
        } catch (Exception e) {
            DebugUtils.error(e.getMessage(), e);

            taskResult.setCode(-3);
            taskResult.setErrorCode(-1);
            taskResult.setException(e);
            taskResult.setErrorMsg(mContext.getResources().getString(R.string.server_no_response));
        }

        return taskResult;
    }

    /**
     * 请求数据是以基本类型封装的列表类型
     */
    protected <T> TaskResult<ArrayList<T>> resolveEntityTypeList(String urlPath,
                                                                 ArrayList<BasicNameValuePair> params, boolean isGet, String parameterName) {
        // Builds a list of raw JSON values with no entity builder. The paging count and the 11 (no
        // more data) status are reported as well.
        TaskResult<ArrayList<T>> taskResult = new TaskResult<ArrayList<T>>();

        try {
            JSONObject jObject = null;
            if (isGet) {
                jObject = ZAApplicationContext.getHttpClient().get(urlPath, params).asJSONObject();
            } else {
                jObject = ZAApplicationContext.getHttpClient().post(urlPath, params).asJSONObject();
            }

            if (jObject != null) {
                DebugUtils.debug(urlPath + " ========>\n" + jObject.toString());
            }

            int status = jObject.optInt("status_fir");
            // totalPage is stored before the status check, so error results also carry it. It
            // defaults to 0 when absent.
            int totalPage = jObject.optInt("totalPage", 0);
            taskResult.setTotalPage(totalPage);

            // status_fir为1或11时视为成功
            if (status != 1 && status != 11) {
                // 服务器端异常.
                taskResult.setCode(-1);

                int personalCode = jObject.optInt("status_sec");

                if (personalCode == 0) {
                    personalCode = jObject.optInt("status_fir");
                }

                taskResult.setErrorMsg(mErrorCodeMap.get(personalCode));
                taskResult.setErrorCode(personalCode);

                return taskResult;
            }

            // This reads the same status_fir value again, so tempStatus always equals status. Only
            // 1 or 11 reach this point.
            int tempStatus = jObject.optInt("status_fir");
            if (tempStatus == 11){
                // 没有更多数据
                taskResult.setCode(11);
                taskResult.setMsg(mContext.getResources().getString(R.string.nomore));
            }else{
                taskResult.setCode(1);
            }

            JSONArray jsonArray = null;

            // With no name, "data" must itself be the array. With a name, "data" must be an object
            // holding the array under that key. A missing "data" object in the second case throws
            // and ends as code -3.
            if (StringUtils.isEmpty(parameterName)) {
                jsonArray = jObject.optJSONArray("data");
            } else {
                JSONObject jsonData = jObject.optJSONObject("data");
                jsonArray = jsonData.optJSONArray(parameterName);
            }

            // A missing or empty array with status 11 keeps code 11 and the "no more" message.
            // With status 1 the code becomes -2 with data_empty_msg. In both cases data stays
            // unset and errorCode is not filled.
            if (jsonArray == null || jsonArray.length() == 0) {
            	if(status==11){
            		taskResult.setMsg(mContext.getResources().getString(R.string.nomore));
            		return taskResult;
            	}
                taskResult.setCode(-2);
                taskResult.setMsg(mContext.getResources().getString(R.string.data_empty_msg));

                return taskResult;
            }

            ArrayList<T> dataList = new ArrayList<T>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // Elements are added as-is through an unchecked cast. An element of an unexpected
                // type only fails later, in the caller.
                Object object = jsonArray.opt(i);
                if (object != null) {
                    dataList.add((T) object);
                }
            }

            taskResult.setData(dataList);

            // errorCode and errorMsg are filled even on success. For example, status_fir 1 with no
            // status_sec gives errorCode 1 and whatever text the map holds for key 1.
            int personalCode = jObject.optInt("status_sec");

            if (personalCode == 0) {
                personalCode = jObject.optInt("status_fir");
            }

            taskResult.setErrorMsg(mErrorCodeMap.get(personalCode));
            taskResult.setErrorCode(personalCode);

        } catch (HttpTimeoutException e) {
            DebugUtils.error(e.getMessage(), e);

            taskResult.setCode(-3);
            taskResult.setErrorMsg(mContext.getResources().getString(R.string.no_network_connected));
        } catch (NetworkNotFoundException e) {
            DebugUtils.error(e.getMessage(), e);

            taskResult.setCode(-3);
            taskResult.setErrorMsg(mContext.getResources().getString(R.string.no_network_connected));
        } catch (Exception e) {
            DebugUtils.error(e.getMessage(), e);

            taskResult.setCode(-3);
            taskResult.setErrorCode(-1);
            taskResult.setException(e);
            taskResult.setErrorMsg(mContext.getResources().getString(R.string.server_no_response));
        }

        return taskResult;
    }

    /**
     * 请求数据是以Entity模式封装的列表类型
     */
    protected <T extends Entity> TaskResult<ArrayList<T>> resolveEntityList(
            String urlPath, ArrayList<BasicNameValuePair> params, boolean isGet,
            Entity.Builder<T> builder, String JsonArrayName) {
        // Both short overloads pass a null uploadFile. With a null name they read the list
        // straight from "data".
        return this.resolveEntityList(urlPath, params, null, isGet, builder, JsonArrayName);
    }

    protected <T extends Entity> TaskResult<ArrayList<T>> resolveEntityList(String urlPath,
                                                                          ArrayList<BasicNameValuePair> params, boolean isGet,
                                                                          Entity.Builder<T> builder) {
        return this.resolveEntityList(urlPath, params, null, isGet, builder, null);
    }





    /**
     * This is the full list variant. The file is sent only when isGet is false. Each array element
     * is turned into an entity by the builder.
     */
    protected <T extends Entity> TaskResult<ArrayList<T>> resolveEntityList(String urlPath,
                                                                            ArrayList<BasicNameValuePair> params, UploadFile uploadFile,
                                                                            boolean isGet, Entity.Builder<T> builder, String JsonArrayName) {
        TaskResult<ArrayList<T>> taskResult = new TaskResult<ArrayList<T>>();

        try {
            JSONObject jObject = null;
            if (isGet) {
                jObject = ZAApplicationContext.getHttpClient().get(urlPath, params).asJSONObject();
            } else {
                // uploadFile goes only with POST. A GET request ignores it completely.
                jObject = ZAApplicationContext.getHttpClient().post(urlPath, params, uploadFile)
                        .asJSONObject();
            }

            if (jObject != null) {
                DebugUtils.debug(urlPath + " ========>\n" + jObject.toString());
            }

            int status = jObject.optInt("status_fir");
            int totalPage = jObject.optInt("totalPage", 0);
            taskResult.setTotalPage(totalPage);

            // Any status other than 1 or 11 stops here with code -1. data stays null, but
            // totalPage has already been set.
            if (status != 1
                    && status != 11) {
                // 服务器端异常.
                taskResult.setCode(-1);

                int personalCode = jObject.optInt("status_sec");

                if (personalCode == 0) {
                    personalCode = jObject.optInt("status_fir");
                }

                taskResult.setErrorMsg(mErrorCodeMap.get(personalCode));
                taskResult.setErrorCode(personalCode);

                return taskResult;
            }

            int tempStatus = jObject.optInt("status_fir");
            if (tempStatus == 11){
                // 没有更多数据
                taskResult.setCode(11);
                taskResult.setMsg(mContext.getResources().getString(R.string.nomore));
            }else{
                taskResult.setCode(1);
            }

            JSONArray jsonArray = null;

            // An empty JsonArrayName takes the array directly from "data". Otherwise it reads
            // data.<JsonArrayName>, which throws and gives code -3 if "data" is not an object.
            if (StringUtils.isEmpty(JsonArrayName) ){
                jsonArray = jObject.optJSONArray("data");
            } else {
                JSONObject tmpObject = jObject.optJSONObject("data");
                jsonArray = tmpObject.optJSONArray(JsonArrayName);
            }

            // Empty handling matches resolveEntityTypeList: status 11 returns code 11 with the "no
            // more" message, and status 1 becomes -2 with data_empty_msg.
            if (jsonArray == null || jsonArray.length() == 0) {
            	if(status==11){
            		taskResult.setMsg(mContext.getResources().getString(R.string.nomore));
            		return taskResult;
            	}
                taskResult.setCode(-2);
                taskResult.setMsg(mContext.getResources().getString(R.string.data_empty_msg));

                return taskResult;
            }

            ArrayList<T> dataList = new ArrayList<T>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // optJSONObject returns null for elements that are not objects, and those are
                // skipped. For example, [{"id":1}, 5] gives a one-entity list.
                JSONObject jsonObj = jsonArray.optJSONObject(i);
                if (jsonObj != null) {
                    dataList.add(builder.create(jsonObj));
                }
            }
            taskResult.setData(dataList);

            // As in the raw-list method, a successful result still gets errorCode and errorMsg
            // from status_sec or status_fir.
            int personalCode = jObject.optInt("status_sec");

            if (personalCode == 0) {
                personalCode = jObject.optInt("status_fir");
            }
            taskResult.setErrorMsg(mErrorCodeMap.get(personalCode));
            taskResult.setErrorCode(personalCode);

        }
        catch (HttpTimeoutException e) {
            DebugUtils.error(e.getMessage(), e);

            taskResult.setCode(-3);
            taskResult.setErrorMsg(mContext.getResources().getString(R.string.no_network_connected));
        }
        catch (NetworkNotFoundException e) {
            DebugUtils.error(e.getMessage(), e);

            taskResult.setCode(-3);
            taskResult.setErrorMsg(mContext.getResources().getString(R.string.no_network_connected));
        }
        catch (Exception e) {
            DebugUtils.error(e.getMessage(), e);

            taskResult.setCode(-3);
            taskResult.setErrorCode(-1);
            taskResult.setException(e);
            taskResult.setErrorMsg(mContext.getResources().getString(R.string.server_no_response));
        }

        return taskResult;
    }

    /**
     * 请求数据是以Entity模式封装的
     */
    protected <T extends Entity> TaskResult<T> resolveEntity(String urlPath,
                                                             ArrayList<BasicNameValuePair> params, UploadFile uploadFile,
                                                             boolean isGet, Entity.Builder<T> builder) {
        // Single-entity variant with an optional upload. It accepts 11 as success and always
        // builds from the top-level "data" object, with no nested field name.
        TaskResult<T> taskResult = new TaskResult<T>();

        try {
            JSONObject jObject = null;
            if (isGet) {
                jObject = ZAApplicationContext.getHttpClient().get(urlPath, params).asJSONObject();
            } else {
                jObject = ZAApplicationContext.getHttpClient().post(urlPath, params, uploadFile)
                        .asJSONObject();
            }

            if (jObject != null) {
                DebugUtils.debug(urlPath + " ========>\n" + jObject.toString());
            }

            int status = jObject.optInt("status_fir");

            if (status == 1
                    || status == 11) {
                // tempStatus equals status here. It only decides between code 11 with the "no
                // more" message and code 1.
                int tempStatus = jObject.optInt("status_fir");
                if (tempStatus == 11){
                    // 没有更多数据
                    taskResult.setCode(11);
                    taskResult.setMsg(mContext.getResources().getString(R.string.nomore));
                }else{
                    taskResult.setCode(1);
                }

                // The entity is built for both 1 and 11. optJSONObject returns null when "data" is
                // absent or not an object, and that null is passed to the builder.
                taskResult.setData(builder.create(jObject.optJSONObject("data")));

            } else {
                // 服务器端异常
                taskResult.setCode(-1);

                int personalCode = jObject.optInt("status_sec");

                if (personalCode == 0) {
                    personalCode = jObject.optInt("status_fir");
                }

                taskResult.setErrorMsg(mErrorCodeMap.get(personalCode));
                taskResult.setErrorCode(personalCode);
            }
        } catch (HttpTimeoutException e) {
            DebugUtils.error(e.getMessage(), e);

            taskResult.setCode(-3);
            taskResult.setErrorMsg(mContext.getResources().getString(R.string.no_network_connected));
        } catch (NetworkNotFoundException e) {
            DebugUtils.error(e.getMessage(), e);

            taskResult.setCode(-3);
            taskResult.setErrorMsg(mContext.getResources().getString(R.string.no_network_connected));
        } catch (Exception e) {
            DebugUtils.error(e.getMessage(), e);

            taskResult.setCode(-3);
            taskResult.setErrorCode(-1);
            taskResult.setException(e);
            taskResult.setErrorMsg(mContext.getResources().getString(R.string.server_no_response));
        }

        return taskResult;
    }

    /**
     * 请求数据是以基本类型封装的  与resolveBaseType不同
     * 支持uploadFile，不读取响应中的 msg
     */
    protected <T> TaskResult<T> resolveEntity(String urlPath, ArrayList<BasicNameValuePair> params,
                                              UploadFile uploadFile, boolean isGet, String parameterName) {
        // The type parameter T is only an unchecked cast target. The caller chooses it, and it
        // must match the JSON type stored under parameterName.
        TaskResult<T> taskResult = new TaskResult<T>();

        try {
            JSONObject jObject = null;
            if (isGet) {
                jObject = ZAApplicationContext.getHttpClient().get(urlPath, params).asJSONObject();
            } else {
                jObject = ZAApplicationContext.getHttpClient().post(urlPath, params, uploadFile)
                        .asJSONObject();
            }

            if (jObject != null) {
                DebugUtils.debug(urlPath + " ========>\n" + jObject.toString());
            }

            int status = jObject.optInt("status_fir");

            if (status == 1
                    || status == 11) {
                int tempStatus = jObject.optInt("status_fir");
                // Status 11 gives code 11 with the "no more" message but still reads the value
                // below, so data can be present on a "no more data" result.
                if (tempStatus == 11){
                    // 没有更多数据
                    taskResult.setCode(11);
                    taskResult.setMsg(mContext.getResources().getString(R.string.nomore));
                }else{
                    taskResult.setCode(1);
                }
                JSONObject dataObject = jObject.optJSONObject("data");
                if (dataObject != null) {
                    // The value is read only when "data" is an object. If parameterName is absent
                    // in it, opt returns null and data is set to null.
                    taskResult.setData((T) dataObject.opt(parameterName));
                }

            } else {
                // 服务器端异常.
                taskResult.setCode(-1);

                // On failure no data is read. Only code -1, errorCode and errorMsg are set.
                int personalCode = jObject.optInt("status_sec");

                if (personalCode == 0) {
                    personalCode = jObject.optInt("status_fir");
                }

                taskResult.setErrorMsg(mErrorCodeMap.get(personalCode));
                taskResult.setErrorCode(personalCode);
            }
        } catch (HttpTimeoutException e) {
            DebugUtils.error(e.getMessage(), e);

            taskResult.setCode(-3);
            taskResult.setErrorMsg(mContext.getResources().getString(R.string.no_network_connected));
        } catch (NetworkNotFoundException e) {
            DebugUtils.error(e.getMessage(), e);

            taskResult.setCode(-3);
            taskResult.setErrorMsg(mContext.getResources().getString(R.string.no_network_connected));
        } catch (Exception e) {
            // The catch order matters: the two specific network exceptions must come before
            // Exception, otherwise they would get the server_no_response text and errorCode -1.
            DebugUtils.error(e.getMessage(), e);

            taskResult.setCode(-3);
            taskResult.setErrorCode(-1);
            taskResult.setException(e);
            taskResult.setErrorMsg(mContext.getResources().getString(R.string.server_no_response));
        }
        return taskResult;
    }
}
