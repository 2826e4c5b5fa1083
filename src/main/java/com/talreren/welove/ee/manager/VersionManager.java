/*
 * Reads the server's version record for two purposes, the data dictionary and the app itself, and
 * downloads a new install package. checkDataDicVersion and checkNewVersion fetch the same version
 * endpoint. The first compares a timestamp stored per locale and starts a background dictionary
 * download. The second compares dotted version names and records the update URL and tips in
 * application-wide static state. downloadApk streams a URL into a fixed file in the disk cache,
 * reporting total length and progress to a listener through saveFile. compareForceVersion is
 * static, so it can be called without the singleton.
 */
package com.talreren.welove.ee.manager;

import com.talreren.sdk.http.Response;
import com.talreren.sdk.manager.BaseManager;
import com.talreren.sdk.platformtools.ZAApplicationContext;
import com.talreren.sdk.task.TaskResult;
import com.talreren.sdk.util.DeviceUtils;
import com.talreren.sdk.util.StreamUtils;
import com.talreren.sdk.util.StringUtils;
import com.talreren.welove.ee.app.TalrerenApplication;
import com.talreren.welove.ee.entity.Version;
import com.talreren.welove.ee.task.impl.VersionUpgradeTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 版本检查维护相关功能
 */
public class VersionManager extends BaseManager {
    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static VersionManager mVersionManager;

    // 升级提示信息
    public static String UPDAET_TIPS = "";

    private VersionManager() {

    }

    public static VersionManager getInstance() {
        if (mVersionManager == null) {
            mVersionManager = new VersionManager();
        }
        return mVersionManager;
    }

    /**
     * 校验数据字典版本更新情况
     */
    public TaskResult<Version> checkDataDicVersion() {
        TaskResult<Version> result = resolveEntity("/application/getVersionInfoEE.do", null, false, Version.getBuilder());
        // Only a result with code 1 updates the stored dictionary version; any other result is
        // returned untouched.
        if (result.getCode() == 1) {
            final Version version = result.getData();
            // Version times are year-to-second timestamps in this pattern, so they are parsed and
            // compared as dates rather than as strings.
            SimpleDateFormat versionDate = new SimpleDateFormat("yyyyMMddHHmmss");
            // The dictionary version is stored per locale string, for example en_US, so each
            // language keeps its own timestamp.
            final String nation = ZAApplicationContext.getContext().getResources().getConfiguration().locale.toString();
            // The else branch covers two cases. With no stored version for this locale, the server
            // time is saved without any download. With a stored version equal to the server's, the
            // same value is saved again.
            if (!StringUtils.isEmpty(PreferencesHelper.getDicVersion(nation)) &&
                    !PreferencesHelper.getDicVersion(nation).equals(version.dataDictionaryVersionTime)) {
                try {
                    Date date_new = versionDate.parse(version.dataDictionaryVersionTime);
                    Date date_old = versionDate.parse(PreferencesHelper.getDicVersion(nation));
                    // Only a strictly newer server time triggers a download. An older server time
                    // leaves both the stored version and the dictionary as they are.
                    if (date_new.after(date_old)) {
                        // The download runs on the shared executor, so this method returns without
                        // waiting for it.
                        ZAApplicationContext.getExecutorService().execute(new Runnable() {
                            @Override
                            public void run() {
                                DataDictionaryHelper.downloadDataDic(nation);
                            }
                        });
                        // The new time is saved right after the download is scheduled, before it
                        // has run.
                        PreferencesHelper.setDicVersion(nation, version.dataDictionaryVersionTime);
                    }
                } catch (ParseException e) {
                    // A time that does not match the pattern leaves the stored version unchanged.
                    e.printStackTrace();
                }

            } else {
                PreferencesHelper.setDicVersion(nation, version.dataDictionaryVersionTime);
            }
        }
        return result;
    }

    /**
     * 本地检查系统版本(0,表示已是最新版本；1，表示已有新版本)
     */
    public TaskResult<Integer> checkNewVersion() {
        TaskResult<Version> versionResult = resolveEntity("/application/getVersionInfoEE.do", null, false, Version.getBuilder());
        TaskResult<Integer> result = new TaskResult<Integer>();
        try {
            // If the fetch fails or returns no Version, this method returns the new result with
            // neither code nor data set here.
            if (versionResult.getCode() == 1 && versionResult.getData() != null) {
                Version version = versionResult.getData();
                // The Version goes into the static TalrerenApplication.mVersion, and the
                // force-update version is saved before any comparison, so both are kept even when
                // no update is needed.
                TalrerenApplication.mVersion = version;
                PreferencesHelper.setNeedUpdateVersion(version.forceUpdateVersion);

                String remoteVersionName = version.androidNewestVersionNo; // 服务器版本
                // getPackageInfo with flags 0 gives the installed versionName. It can throw
                // NameNotFoundException, which the catch below absorbs.
                String localVersionName = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(),
                        0).versionName; // 本地版本
                String forceUpdateVersionName = version.forceUpdateVersion; // 强制更新版本
                // In the tips, each | becomes a CRLF line break, and each literal backslash-n pair
                // becomes a real newline.
                UPDAET_TIPS = version.updateTips.replace("|", "\r\n");
                UPDAET_TIPS = UPDAET_TIPS.replace("\\n", "\n");

                // 1表示服务器版本高，需更新；0表示一样
                int compareValue = compareVersion(remoteVersionName, localVersionName, forceUpdateVersionName);

                // Both 1 and 2 mean a newer build exists, so the download URL is stored for either
                // value.
                if (compareValue > 0) {
                    TalrerenApplication.setAppUpdateUrl(version.appUrl);
                }

                result.setCode(1);
                result.setData(compareValue);

            }
        } catch (Exception e) {
            // Any exception, such as a null field or an unknown package, ends as code 1 with data
            // 0.
            result.setCode(1);
            result.setData(0); // 无论获取版本信息是否成功，都可以使用APP，因此排除其他返回值，均解释为已最新
        }
        return result;
    }

    /**
     * 下载安装包到本地
     */
    public TaskResult<String> downloadApk(String url, VersionUpgradeTask.UpgradeProgressListener upgradeProgressListener) {
        TaskResult<String> result = new TaskResult<String>();
        // A URL that StringUtils.isEmpty rejects fails with code -1 before any request is made.
        if (StringUtils.isEmpty(url)) {
            result.setCode(-1);
            result.setMsg("安装文件URL为空");
        } else {
            InputStream is = null;
            try {
                Response response = ZAApplicationContext.getHttpClient().get(url);
                if (upgradeProgressListener != null) {
                    // The content length is cast to int for the listener. HttpEntity reports a
                    // negative length when the server sends none.
                    upgradeProgressListener.onTotalLengthFetch((int) (response.getHttpEntity().getContentLength()));
                }
                is = response.asStream();
                // The package always goes to the same file name in the disk cache directory, so
                // each download replaces the previous one.
                File apkFile = new File(DeviceUtils.getDiskCacheDir(getContext()), "talreren-install.apk");

                // saveFile returns false for any error during the copy, so every write failure
                // ends here as code -1 with a retry message.
                if (saveFile(is, apkFile, upgradeProgressListener)) {
                    result.setCode(1);
                    result.setData(apkFile.getAbsolutePath());
                } else {
                    result.setCode(-1);
                    result.setMsg("安装文件下载失败，请稍后再试");
                }
            } catch (Exception e) {
                result.setCode(-3);
                result.setException(e);
            } finally {
                // The input stream is closed here in every case, while saveFile closes only its
                // own output stream.
                StreamUtils.closeInputStream(is);
            }
        }
        return result;
    }

    /**
     * 比较服务器版本号和本地的版本号<br>
     *
     * @return 2，表示本地版本不高于强制更新版本，需强制更新；1，表示服务器版本高，需更新；0，表示无需更新
     */
    private int compareVersion(String remoteVersionName, String localVersionName, String forceUpdateVersionName) {
        // Each name is read as major.minor.patch integers. The force test comes first, so a local
        // version at or below the force version gives 2 even when the server version is lower. For
        // example, local 1.2.3 with force 1.2.3 gives 2, because the patch test is <=. Local 1.2.4
        // with force 1.2.3 and remote 1.3.0 gives 1. Local 1.3.0 with the same remote gives 0.
        int compareResult = 2;
        if (StringUtils.isEmpty(remoteVersionName) || StringUtils.isEmpty(localVersionName)
                || StringUtils.isEmpty(forceUpdateVersionName)) {
            // A missing name of any of the three reports no update.
            return 0;
        } else {

            String[] remotes = remoteVersionName.split("\\.");
            String[] locals = localVersionName.split("\\.");
            String[] forces = forceUpdateVersionName.split("\\.");
            // split drops trailing empty strings, so a name made only of dots yields an empty
            // array and returns 0 here.
            if (remotes.length < 1 || locals.length < 1 || forces.length < 1) {
                return 0;
            }
            try {
                if (Integer.parseInt(locals[0]) < Integer.parseInt(forces[0])
                        || (Integer.parseInt(locals[0]) == Integer.parseInt(forces[0]) && (Integer.parseInt(locals[1]) < Integer
                        .parseInt(forces[1]) || (Integer.parseInt(locals[1]) == Integer.parseInt(forces[1]) && Integer
                        .parseInt(locals[2]) <= Integer.parseInt(forces[2]))))) {
                    compareResult = 2;
                } else if (Integer.parseInt(locals[0]) < Integer.parseInt(remotes[0])
                        || (Integer.parseInt(locals[0]) == Integer.parseInt(remotes[0]) && (Integer
                        .parseInt(locals[1]) < Integer.parseInt(remotes[1]) || (Integer.parseInt(locals[1]) == Integer
                        .parseInt(remotes[1]) && Integer.parseInt(locals[2]) < Integer.parseInt(remotes[2]))))) {
                    compareResult = 1;
                } else {
                    compareResult = 0;
                }
            } catch (NumberFormatException e) {
                // A part that is not a number also reports no update.
                return 0;
            }

        }
        return compareResult;
    }


    /**
     * 比较本地版本号和强制更新版本号，判断是否需要强制启动更新<br>
     *
     * @return true，表示需要强制更新；false，表示无需强制更新
     */
    public static boolean compareForceVersion(String localVersionName, String forceUpdateVersionName) {
        // Clears the flag only when local is strictly above force, which is the reverse of the
        // force branch in compareVersion. For example, local 1.2.3 against force 1.2.3 keeps true,
        // while 1.2.4 or 2.0.0 gives false. Parts are read only as far as the comparison needs, so
        // local 2.0 against force 1.2.3 gives false without touching a third part.
        boolean needForceUpdate = true;
        String[] locals = localVersionName.split("\\.");
        String[] forces = forceUpdateVersionName.split("\\.");

        try {
            if (Integer.parseInt(locals[0]) >= Integer.parseInt(forces[0])
                    && (Integer.parseInt(locals[0]) != Integer.parseInt(forces[0])
                    || Integer.parseInt(locals[1]) >= Integer.parseInt(forces[1]) && (Integer.parseInt(locals[1]) != Integer
                    .parseInt(forces[1]) || Integer
                    .parseInt(locals[2]) > Integer.parseInt(forces[2])))) {
                needForceUpdate = false;
            }
        } catch (NumberFormatException e) {
            // A non-numeric part, or a missing part the comparison had to read, counts as no
            // forced update.
            needForceUpdate = false;
        } catch (ArrayIndexOutOfBoundsException e) {
            needForceUpdate = false;
        }

        return needForceUpdate;
    }

    /**
     * 保存安装包到本地
     */
    private boolean saveFile(InputStream is, File apkFile, VersionUpgradeTask.UpgradeProgressListener upgradeProgressListener) {
        boolean result = false;
        FileOutputStream os = null;
        try {
            // An existing package file is removed before the new one is opened for writing.
            if (apkFile.exists()) {
                apkFile.delete();
            }
            os = new FileOutputStream(apkFile);
            if (!(is == null || os == null)) {
                // Copies in 1024-byte chunks and flushes after each one. The listener gets the
                // running total rather than the chunk size, so chunks of 1024 and 300 bytes report
                // 1024, then 1324.
                byte[] buffer = new byte[1024];
                int len = 0;
                int downloadSize = 0;
                while ((len = is.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                    os.flush();
                    downloadSize += len;
                    if (upgradeProgressListener != null) {
                        upgradeProgressListener.onUpgradeChanged(downloadSize);
                    }
                }
                // Set only after read returns -1 at end of stream; an exception midway leaves the
                // result false.
                result = true;
            }
        } catch (Exception e) {
        } finally {
            // Only the output stream is closed here; the input stream belongs to downloadApk,
            // which closes it.
            StreamUtils.closeOutputStream(os);
        }
        return result;
    }
}
