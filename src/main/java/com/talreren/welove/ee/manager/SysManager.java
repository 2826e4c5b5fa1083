/*
 * Wraps system-level server calls and one local cleanup behind a lazily created singleton. The
 * cleanup runs only on the device and builds its own TaskResult. The server calls pack their
 * arguments as form pairs and hand them, with an endpoint path, to the inherited resolveEntity or
 * resolveVoid, whose TaskResult goes back to the caller unchanged.
 */
package com.talreren.welove.ee.manager;

import com.talreren.sdk.manager.BaseManager;
import com.talreren.sdk.platformtools.ZAApplicationContext;
import com.talreren.sdk.task.TaskResult;
import com.talreren.sdk.util.DeviceUtils;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.entity.StartPhoto;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * Description:系统接口管理类
 */
public class SysManager extends BaseManager {
    /**
     * Single shared instance, made on the first getInstance call; the private constructor keeps
     * other classes from creating more.
     */
    private static SysManager mManager;

    private SysManager() {
    }

    public static SysManager getInstance() {
        if (mManager == null) {
            mManager = new SysManager();
        }
        return mManager;
    }

    /**
     * 清理图片缓存
     */
    public TaskResult<Void> clearImageCache() {
        TaskResult<Void> result = new TaskResult<Void>();
        // 清理缓存图片文件
        final File cacheDir = DeviceUtils.getDiskCacheDir(ZAApplicationContext.getContext());
        // Only direct children of the cache directory are deleted. File.delete fails on a
        // subdirectory that still holds files, and each return value is ignored.
        if (cacheDir.exists()) {
            File[] fileList = cacheDir.listFiles();
            // listFiles returns null when the path is not a readable directory, so that case and
            // an empty directory both skip the loop.
            if (fileList != null && fileList.length > 0) {
                for (File file : fileList) {
                    file.delete();
                }
            }
        }

        // Code 1 is reported whether or not any deletion succeeded, together with a localized
        // confirmation message from the app resources.
        result.setCode(1);
        result.setMsg(ZAApplicationContext.getContext().getResources().getString(R.string.image_cache_cleared));
        return result;
    }

    /**
     * 获取启动页信息
     */
    public TaskResult<StartPhoto> getStartPhoto() {
        String urlName = "account/getStartPhotoEE.do";
        // No request parameters are sent, and the reply is built into a StartPhoto by its builder.
        return resolveEntity(urlName, null, false, StartPhoto.getBuilder());
    }

    /**
     * 意见反馈
     */
    public TaskResult<Void> recordOpinions(String content, String userContact, String currentPageURL, String currentInternet, String objMemberId, String serial, String brand, String system) {
        String urlName = "application/addFeedbackInfoTransferEE.do";
        // Each argument goes out as a form pair, in argument order, under a key that matches its
        // parameter name.
        ArrayList<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
        param.add(new BasicNameValuePair("content", content));
        param.add(new BasicNameValuePair("userContact", userContact));
        param.add(new BasicNameValuePair("currentPageURL", currentPageURL));
        param.add(new BasicNameValuePair("currentInternet", currentInternet));
        param.add(new BasicNameValuePair("objMemberId", objMemberId));
        param.add(new BasicNameValuePair("serial", serial));
        param.add(new BasicNameValuePair("brand", brand));
        param.add(new BasicNameValuePair("system", system));
        return resolveVoid(urlName, param, false);
    }


    /**
     * 上报机型相关数据接口
     */
    public TaskResult<Void> commitDeviceInfo(String deviceSerialNumber, String mobileBrand, String mobileSystem, String cpu, String memory) {
        String urlName = "sys/insertMobileRecordEE.do";
        // Same pattern as recordOpinions: five device fields become form pairs, and only the
        // success or failure of the call comes back.
        ArrayList<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
        param.add(new BasicNameValuePair("deviceSerialNumber", deviceSerialNumber));
        param.add(new BasicNameValuePair("mobileBrand", mobileBrand));
        param.add(new BasicNameValuePair("mobileSystem", mobileSystem));
        param.add(new BasicNameValuePair("cpu", cpu));
        param.add(new BasicNameValuePair("memory", memory));
        return resolveVoid(urlName, param, false);
    }
}
