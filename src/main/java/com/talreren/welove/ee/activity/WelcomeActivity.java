/*
 * Splash screen that shows a cached welcome image, then waits for two gates before moving on: a
 * one-second countdown and the end of version checking. 200 ms after creation it runs a config
 * version check (which may clear cached questions), optionally submits device info, and fetches a
 * new welcome image that a background thread saves for the next launch. The config check always
 * leads to an app update check, which contacts the server at most once every three days unless a
 * forced version is pending. Its dialogs either download and install an APK or call getReady. When
 * both gates are set, getLoginOrStart runs once and either auto-logs in with stored credentials or
 * opens StartActivity.
 */
package com.talreren.welove.ee.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;
import com.talreren.sdk.platformtools.ZAApplicationContext;
import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskResult;
import com.talreren.sdk.util.DeviceUtils;
import com.talreren.sdk.util.ProgressUtils;
import com.talreren.sdk.util.StringUtils;
import com.talreren.sdk.util.ToastUtils;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.activity.register.IRegisterCallback;
import com.talreren.welove.ee.app.TalrerenApplication;
import com.talreren.welove.ee.constant.TaskKey;
import com.talreren.welove.ee.database.dal.QuestionDAL;
import com.talreren.welove.ee.entity.Account;
import com.talreren.welove.ee.entity.StartPhoto;
import com.talreren.welove.ee.entity.Version;
import com.talreren.welove.ee.manager.PreferencesHelper;
import com.talreren.welove.ee.manager.VersionManager;
import com.talreren.welove.ee.task.impl.CommitDeviceInfoTask;
import com.talreren.welove.ee.task.impl.GetStartPhotoTask;
import com.talreren.welove.ee.task.impl.SelfRegisterLoginTask;
import com.talreren.welove.ee.task.impl.VersionCheckTask;
import com.talreren.welove.ee.task.impl.VersionUpdateCheckTask;
import com.talreren.welove.ee.task.impl.VersionUpgradeTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WelcomeActivity extends WLActivity {

	/** 显示广告的时间间隔 ms */
	private static final long SHOW_AD = 1000;

	/** 检查版本信息的时间间隔*/
	private static final long VERSION_CHECK_PERIOD = 3* 24 *60 * 60 * 1000;



	boolean mIsDataDicInit = false;

	/**
	 * Set by the countdown's onFinish; one of the two gates that getLoginOrStart requires.
	 */
	private boolean mTimeIsUp = false;
	/**
	 * Set by getReady once version checking has settled: the check was skipped, found no update or
	 * failed, or the user chose to update later.
	 */
	private boolean mAcitonDone = false;
	/**
	 * Makes getLoginOrStart act at most once, even if both the timer and getReady reach it after
	 * both gates are set.
	 */
	private boolean mEverUsed = false;
	private Context mContext;
	private ImageView mImageView;
	/**
	 * Parent folder chosen by createDir on the download thread: external storage when mounted,
	 * otherwise the app's files directory.
	 */
	public File Dir;
	/**
	 * Folder holding welcomeImg.png; initView sets it for reading and createDir sets it again for
	 * writing.
	 */
	public File childDir;
	private DisplayImageOptions options;

	/**
	 * Receives the config version check started by init; unlike the other listeners it is built
	 * with the activity's task map.
	 */
	private TaskListener<Version> VersionCheckTaskListener = new TaskListener<Version>(
			getTaskMap()) {
		@Override
		public boolean preExecute(BaseTask<Version> task, Integer taskKey) {
			return super.preExecute(task, taskKey);
		}

		@Override
		public void onResult(TaskResult<Version> result) {
			if (result.getData() != null) {
				// freeQuestionVersionTime must parse as a long, or parseLong throws; a value
				// different from the stored one replaces it and deletes every cached question row.
				long time = Long.parseLong(result.getData().freeQuestionVersionTime);
				PreferencesHelper.setFeedBackSwitch(result.getData().feedBackSwitch);
				PreferencesHelper.setUserFeedBackSwitch(result.getData().feedBackSwitch);//默认最新反馈开关状态
				if( time != PreferencesHelper.getQuestionLatestUpdateTime() ){
					PreferencesHelper.setQuestionLatestUpdateTime(time);
					new QuestionDAL(WelcomeActivity.this).dbDeleteAll();
				}
			}
			// Runs whether or not data came back, so a failed config check still moves on to the
			// update check.
			gotoNextActivity();
		}
	};

	/**
	 * Receives the result of the auto-login committed by getLoginOrStart; preExecute shows the
	 * logging-in dialog and onResult closes it before branching on the code.
	 */
	private TaskListener<Account> loginListener = new TaskListener<Account>(
			null) {

		@Override
		public boolean preExecute(BaseTask<Account> task, Integer taskKey) {
			setProgressBarIndeterminateVisibility(true);
			showProgressDialog(R.string.logging_in);
			return super.preExecute(task, taskKey);
		}

		@Override
		public void onResult(TaskResult<Account> result) {
			ProgressUtils.closeProgressDialog();
			setProgressBarIndeterminateVisibility(false);
			Intent intent;
			switch (result.getCode()) {
			// Code 1 hands the returned account to the application's routing with empty callbacks;
			// this activity is not finished on this path.
			case 1:
				// 成功
				TalrerenApplication.gotoActivitity(WelcomeActivity.this,
						result.getData(), new IRegisterCallback() {

							@Override
							public void preExecute() {
							}

							@Override
							public void onResult() {
							}
						});
				break;
			// Code -1 turns auto-login off, so the next launch opens StartActivity directly, then
			// shows the returned error message and finishes.
			case -1:
				PreferencesHelper.setAutoLogin(false);
				intent = new Intent(mContext, StartActivity.class);
				startActivity(intent);
				ToastUtils.ErrorToast(WelcomeActivity.this, result.getErrorMsg(),
						Toast.LENGTH_SHORT);
				finish();
				break;
			// Code -3 also turns auto-login off, but shows the fixed request-timeout string
			// instead of a server message.
			case -3:
				PreferencesHelper.setAutoLogin(false);
				intent = new Intent(mContext, StartActivity.class);
				startActivity(intent);
				Toast.makeText(WelcomeActivity.this,
						R.string.http_request_timeout_exception,
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			// Any other code only closes the dialog; no activity is started and the splash stays
			// open.
			default:
				break;
			}
		}

	};



    /** 版本更新检测 */
    private TaskListener<Integer> mVersionCheckTaskListener = new TaskListener<Integer>(
            null) {

        @Override
        public void onResult(TaskResult<Integer> result) {
            // A successful check stores the current time, so checkedNewVersion skips the server
            // for the next three days; data 1 means optional and 2 means forced, as marked below.
            if (1 == result.getCode()) {
                PreferencesHelper.setVersionLatestUpdateTime(System.currentTimeMillis());
                switch (result.getData()) {
                    case 1:// 普通更新
                        ProgressUtils.showYesNoDialogCustomBtn(WelcomeActivity.this, TalrerenApplication.getContext().getString(R.string.version_choose_update_dialog_title),
                                VersionManager.UPDAET_TIPS, TalrerenApplication.getContext().getString(R.string.version_update_dialog_now), TalrerenApplication.getContext().getString(R.string.version_update_dialog_later),
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        downloadApk();
                                    }
                                },
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    	// Choosing later sets the version gate through getReady,
                                    	// so navigation continues once the countdown has also
                                    	// finished.
                                    	getReady();
                                        ProgressUtils.closeProgressDialog();
                                    }
                                }, true);

                        break;
                    case 2:// 强制更新
                        ProgressUtils.showAboutDialogHasButton(WelcomeActivity.this, TalrerenApplication.getContext().getString(R.string.version_force_update_dialog_title),
                                VersionManager.UPDAET_TIPS,
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        downloadApk();
                                    }
                                }, false);
                        // The forced dialog offers only the download button, so getReady is not
                        // called on this path and the splash waits for the installer.
                        break;
                    default:// 不更新
                    	getReady();
                        break;
                }
            } else {
                // 检测失败，不更新
            	getReady();
            }
        }
    };

    /** 获取欢迎页图片 */
    private TaskListener<StartPhoto> getStartPhotoListener = new TaskListener<StartPhoto>(
            null) {

        @Override
        public boolean preExecute(BaseTask<StartPhoto> task, Integer taskKey) {
            setProgressBarIndeterminateVisibility(true);
            return super.preExecute(task, taskKey);
        }

        @Override
        public void onResult(TaskResult<StartPhoto> result) {
            setProgressBarIndeterminateVisibility(false);
            switch (result.getCode()) {
                case 1:
                    // The image is fetched on a new thread because saveToDir does blocking network
                    // and file I/O; the saved file is shown by initView on a later launch, not
                    // now.
                    final String path = result.getData().mPhotoPath;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                createDir(path);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    break;
                default:
                    break;
            }
        }
    };

    /** 下载文件 */
    private TaskListener<String> mDownloadTaskListener = new TaskListener<String>(
            null) {

        @Override
        public void onResult(TaskResult<String> result) {
            // Installation starts only for code 1 with a non-empty file path; any other result
            // does nothing further.
            if (1 == result.getCode()
                    && !StringUtils.isEmpty(result.getData())) {
                installApk(result.getData());
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Analytics settings and mContext are set before super.onCreate, so they are already in
        // place when the base class initialises.
        MobclickAgent.updateOnlineConfig(this);
        MobclickAgent.openActivityDurationTrack(false);
        mContext = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        initView();
        initInfoNeeded();
        setIsShowFloatFeedBack(false);


    }

    public void initView() {
        mImageView = (ImageView) this.findViewById(R.id.start_iamge);

        // Decodes the image saved on a previous launch synchronously; if the file is absent, the
        // layout's own image stays.
        if (isSDCardUsable()) {
            childDir = new File(Environment.getExternalStorageDirectory(), "talreren/WelcomeIamge");
            if (childDir != null) {
                File f = new File(childDir, "welcomeImg.png");
                if (f.exists()) {
                    Bitmap mBitmap = BitmapFactory.decodeFile(childDir + "/welcomeImg.png");
                    mImageView.setImageBitmap(mBitmap);
                }
            }
        }
    }

    /**
     * Initialises the shared ImageLoader with default settings on first use, then loads photoPath
     * into the welcome view with memory and disk caching.
     */
    public void showPhoto(String photoPath) {
        ImageLoader mImageLoader = ImageLoader.getInstance();
        if (!mImageLoader.isInited()) {
            mImageLoader.init(ImageLoaderConfiguration.createDefault(this));
        }
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisc(true).build();
        mImageLoader.displayImage(photoPath, mImageView, options);
    }

    public void initInfoNeeded() {
        // The 500 ms tick does nothing; only onFinish matters, after SHOW_AD ms.
        CountDownTimer timer = new CountDownTimer(SHOW_AD, 500) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                mTimeIsUp = true;
                // If version checking already finished, the timer is the last gate and navigation
                // happens here; otherwise getReady will trigger it later.
                if (mAcitonDone) {
                    getLoginOrStart();
                }
            }
        };
        timer.start();
        // 延迟200毫秒后初始化
        Handler handler = new Handler();
        // The Handler is created on the main thread, so init and the task commits run there 200 ms
        // after onCreate, while the countdown is already running.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                init();

                // 初始化完成后提交device
                if (PreferencesHelper.isCommitDeviceInfo()) {
                    // The listener has an empty body, so the result of the device-info submission
                    // is ignored.
                    new CommitDeviceInfoTask(WelcomeActivity.this,
                            new TaskListener<Void>(getTaskMap()) {
                            }, TaskKey.COMMIT_DEVICE_INFO).commit();
                }

                GetStartPhotoTask task = new GetStartPhotoTask(WelcomeActivity.this,
                        getStartPhotoListener, TaskKey.GET_START_PHOTO);
                task.commit();
            }
        }, 200);

    }

    /**
     * Builds talreren/WelcomeIamge under external storage when it is mounted, else under the app's
     * files directory, then saves the image there; runs on the background thread started by
     * getStartPhotoListener.
     */
    public void createDir(String photoPath) throws Exception {
        if (isSDCardUsable()) {
            Dir = new File(Environment.getExternalStorageDirectory(),
                    "talreren");
        } else {
            Dir = getFilesDir();
        }
        if (Dir != null && !Dir.exists()) {
            Dir.mkdirs();
        }

        childDir = new File(Dir, "WelcomeIamge");
        if (!childDir.exists()) {
            childDir.mkdirs();
        }
        saveToDir(photoPath);
    }

    /**
     * Writes the body only on HTTP 200, buffering the whole image in memory first and overwriting
     * any earlier welcomeImg.png; exceptions reach the caller, which prints them.
     */
    public void saveToDir(String photoPath) throws Exception {
        String mFileName = "welcomeImg.png";
        InputStream is = null;
        URL url = new URL(photoPath);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            conn.setRequestMethod("GET");
            is = conn.getInputStream();
            // HttpURLConnection.getInputStream, called above, already throws for error statuses,
            // so this check mainly filters other non-200 success codes.
            int responsecode = conn.getResponseCode();
            if (200 == responsecode) {
                byte[] data = readInputStream(is);
                File f = new File(childDir, mFileName);

                FileOutputStream fos = new FileOutputStream(f);
                try {
                    fos.write(data);
                } finally {
                    // The nested finally blocks close the file, the input stream and the
                    // connection even when reading or writing throws.
                    fos.close();
                }
            }
        } finally {
            if (is != null) {
                is.close();
            }
            conn.disconnect();
        }


    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("欢迎页");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        // Ends the analytics page timing begun in onResume under the same page name.
        MobclickAgent.onPageEnd("欢迎页");
        super.onPause();


    }

    /** 跳到下一步: 先检查新版本 */
    private void gotoNextActivity() {
        checkedNewVersion();
    }

    /**
     * 初始化一些东西 网络连接成功的情况
     */
    private void init() {
        // When offline, the config check is skipped and control passes straight to
        // checkedNewVersion, the same next step a completed check takes.
        if (DeviceUtils.isNetworkConnected(ZAApplicationContext.getContext())) {
            // 1.更新版本
            VersionCheckTask task = new VersionCheckTask(this,
                    VersionCheckTaskListener, TaskKey.VERSION_CHECK);
            task.commit();
        } else {
            gotoNextActivity();
        }
    }

    /**
     * 重写keydown事件，返回键直接关闭页面
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
    }

    @Override
    public void onDebouncedClick(View v) {
    }

    // 每三天检测一次版本
    private void checkedNewVersion() {
        // Skips the server and calls getReady only if the last successful check is at most three
        // days old and compareForceVersion does not flag the installed versionName against the
        // stored needed version. For example, a check two days ago with no forced version calls
        // getReady at once, while a check four days ago commits VersionUpdateCheckTask.
        PackageManager pm = getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // If the lookup fails, packageInfo stays null and the forced-version test counts as
            // not forced.
            packageInfo = pm.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //如果时间间隔没超过检测时间
        if(System.currentTimeMillis() - PreferencesHelper.getVersionLatestUpdateTime() <= VERSION_CHECK_PERIOD && (packageInfo == null || !VersionManager.compareForceVersion(packageInfo.versionName, PreferencesHelper.getNeedUpdateVersion())) ){
            getReady();
        }else{
            new VersionUpdateCheckTask(this, mVersionCheckTaskListener,
                    TaskKey.VERSION_CHECK).commit();
        }
    }

    /* 下载当前版本 */
    public void downloadApk() {
        // Downloads from the application's update URL; mDownloadTaskListener installs the file
        // when the task succeeds.
        String url = TalrerenApplication.getAppUpdateUrl();
        VersionUpgradeTask task = new VersionUpgradeTask(this,
                mDownloadTaskListener, TaskKey.VERSION_APK_DOWNLOAD);
        task.commit(this, url);
    }

    /**
     * 安装apk
     *
     * @param installPath 安装路径
     */
    private void installApk(String installPath) {
        // Opens the system package installer on the downloaded file and finishes the splash, so
        // navigation does not continue from this screen.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(installPath)),
                "application/vnd.android.package-archive");
        startActivity(intent);
        finish();
    }

    /**
     * Sets the version gate; this has no visible effect until the countdown has also finished.
     */
    private void getReady() {
        mAcitonDone = true;
        getLoginOrStart();
    }

    private void getLoginOrStart() {
        Intent intent;
        // Whichever of the timer or getReady fires last passes this test; mEverUsed is set first,
        // so any later call does nothing.
        if (!mEverUsed && mTimeIsUp && mAcitonDone) {
            mEverUsed = true;
            if (PreferencesHelper.isAutoLogin()) {
                // 自动登录user
                String[] account = PreferencesHelper.getAccountAuto();
                // The stored account must hold at least two values; with fewer, nothing is
                // committed and the splash stays open.
                if (account.length >= 2) {
                    SelfRegisterLoginTask task = new SelfRegisterLoginTask(this,
                            loginListener, TaskKey.REGISTER_LOGIN);
                    // account[0] and account[1] go to the login task in that order, and
                    // loginListener handles the result.
                    task.commit(account[0], account[1]);
                }
            } else {
                intent = new Intent(this, StartActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }


    /**
     * Copies the stream in 1 KB chunks until read returns -1, then closes it; saveToDir closes it
     * again in its finally block.
     */
    public byte[] readInputStream(InputStream is) throws Exception {
        int len = 0;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        byte buffer[] = new byte[1024];
        while ((len = is.read(buffer)) != -1) {
            os.write(buffer, 0, len);
        }
        is.close();
        return os.toByteArray();
    }

    /**
     * True only when the external storage state equals MEDIA_MOUNTED, ignoring case; a read-only
     * mount returns false.
     */
    public static boolean isSDCardUsable() {
        return Environment.MEDIA_MOUNTED.equalsIgnoreCase(Environment
                .getExternalStorageState());
    }
}
