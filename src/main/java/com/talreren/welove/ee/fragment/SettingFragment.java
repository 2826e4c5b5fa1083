/*
 * Builds the settings screen of the main activity and sends each row tap to a screen, a dialog or
 * a background task. onCustomCreateView inflates the layout, binds the rows to the fragment as
 * click listener and hides rows by account state; onDebouncedClick then switches on the tapped
 * view id. The rate-the-app popup is created lazily and kept in mPopupWindow, and its two buttons
 * come back through the same switch. The feedback checkbox and its row share one stored "1"/"0"
 * preference, which onCheckedChanged writes before adding or removing MainActivity's feedback
 * view. Logout and the identity photo check run through tasks with their own listeners.
 */
package com.talreren.welove.ee.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.talreren.sdk.platformtools.ZAApplicationContext;
import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskResult;
import com.talreren.sdk.util.ProgressUtils;
import com.talreren.sdk.util.ToastUtils;
import com.talreren.sdk.widget.ListItemLinearlayout;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.activity.AboutActivity;
import com.talreren.welove.ee.activity.FeedBackActivity;
import com.talreren.welove.ee.activity.IntroductionActivity;
import com.talreren.welove.ee.activity.MainActivity;
import com.talreren.welove.ee.activity.OrderActivity;
import com.talreren.welove.ee.activity.SettingMatchConditionsActivity;
import com.talreren.welove.ee.activity.ShoppingActivity;
import com.talreren.welove.ee.activity.UpdateIdentPhotoActivity;
import com.talreren.welove.ee.activity.im.MessageService;
import com.talreren.welove.ee.app.TalrerenApplication;
import com.talreren.welove.ee.constant.TaskKey;
import com.talreren.welove.ee.entity.IdentityPhoto;
import com.talreren.welove.ee.entity.ServiceInfos;
import com.talreren.welove.ee.manager.AccountManager;
import com.talreren.welove.ee.manager.PreferencesHelper;
import com.talreren.welove.ee.task.impl.GetIdentityPhotoStateTask;
import com.talreren.welove.ee.task.impl.LoginOutTask;

public class SettingFragment extends BaseTaskFragment implements CompoundButton.OnCheckedChangeListener {
    public static String SETTING_MATCH_QUESTIONS = "setting_match_quesions";
    public static String SETTING_PHOTO_STATE = "setting_photo_state";

    private LinearLayout mLinearLayout;
    private ListItemLinearlayout mSetObj;
    private ListItemLinearlayout mFeedback;
    private ListItemLinearlayout mPurchase;
    private ListItemLinearlayout mVerifyIdentity;
    private ListItemLinearlayout mServiceintroduction;
    private ListItemLinearlayout mAbout;
    private ListItemLinearlayout mVersionUpdate;
    private ListItemLinearlayout mOrder;
    private ListItemLinearlayout mLoveTalreren;
    private ListItemLinearlayout mFeedBack_Close;
    private CheckBox mFeedBack_Close_CB;
    /**
     * Stored value for the feedback switch being on; the checkbox is checked only when the
     * preference equals this string.
     */
    private static String FEEDBACK_OPEN = "1";
    /**
     * Stored value for the switch being off, written when the checkbox is unchecked.
     */
    private static String FEEDBACK_CLOSE = "0";
    private ListItemLinearlayout mLogout;
    private PopupWindow mPopupWindow;

    private View mVerifyView;


    /**
     * Passed to the logout task; its onResult is empty, so the server's reply to the logout call
     * does not affect the screen.
     */
    private TaskListener<Void> loginOutTaskListener = new TaskListener<Void>(null) {
        @Override
        public void onResult(TaskResult<Void> result) {
        }
    };

    /**
     * Creates the popup on first use; on later calls it dismisses the existing one so that the
     * caller's showAtLocation starts from a closed window and the same instance is reused.
     */
    private PopupWindow getPopupWindowInstance() {
        if (null != mPopupWindow) {
            mPopupWindow.dismiss();
        } else {
            initPopuptWindow();
        }
        return mPopupWindow;
    }

    private void initPopuptWindow() {

        // The yes and no buttons use the fragment as click listener, so their taps reach
        // onDebouncedClick, whose switch holds both button ids.
        View popupWindow = LayoutInflater.from(getActivity()).inflate(R.layout.lovezhenai_popup_window, null);
        Button yes_btn = (Button) popupWindow.findViewById(R.id.lovezhenai_btn1);
        Button no_btn = (Button) popupWindow.findViewById(R.id.lovezhenai_btn2);

        yes_btn.setOnClickListener(this);
        no_btn.setOnClickListener(this);

        // the content view must be focusable to receive the back key
        popupWindow.setFocusable(true);
        popupWindow.setFocusableInTouchMode(true);

        popupWindow.setOnKeyListener(new View.OnKeyListener() {

                  @Override
                  public boolean onKey(View v, int keyCode, KeyEvent event) {

                      // Returning false leaves the key event unconsumed after dismissing, so the
                      // back key may still reach other handlers.
                      if ((keyCode == KeyEvent.KEYCODE_BACK) && null != mPopupWindow) {
                          mPopupWindow.dismiss();
                      }

                      return false;
                  }
              }
        );

        // Both dimensions are FILL_PARENT, so the popup covers the whole window;
        // setFocusable(true) lets it take key focus, which the content view's back key listener
        // needs.
        mPopupWindow = new PopupWindow(popupWindow, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setFocusable(true);

    }

    public static SettingFragment newInstance(Bundle bundle) {
        SettingFragment settingFragment = new SettingFragment();
        settingFragment.setArguments(bundle);
        return settingFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same page name string is passed to onPageEnd in onPause, so each resume and pause of
        // this page pair up as one analytics page view.
        MobclickAgent.onPageStart("\u8bbe\u7f6e\u9875\u9762");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("\u8bbe\u7f6e\u9875\u9762");
    }

    @Override
    public View onCustomCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.fragment_setting, null);
        mLinearLayout = (LinearLayout) mRootView.findViewById(R.id.linearlayout_purchase);
        mVerifyView = mRootView.findViewById(R.id.verify_view);
        mPurchase = (ListItemLinearlayout) mRootView.findViewById(R.id.setting_shopping);
        mSetObj = (ListItemLinearlayout) mRootView.findViewById(R.id.setting_objconditions);
        mFeedback = (ListItemLinearlayout) mRootView.findViewById(R.id.setting_feedback);
        mServiceintroduction = (ListItemLinearlayout) mRootView.findViewById(R.id.setting_introduction);
        mOrder = (ListItemLinearlayout) mRootView.findViewById(R.id.order);
        mLoveTalreren = (ListItemLinearlayout) mRootView.findViewById(R.id.setting_lovezhenai);
        mAbout = (ListItemLinearlayout) mRootView.findViewById(R.id.setting_aboutus);
        mVersionUpdate = (ListItemLinearlayout) mRootView.findViewById(R.id.setting_update);
        mVerifyIdentity = (ListItemLinearlayout) mRootView.findViewById(R.id.verify_identity);
        mFeedBack_Close_CB = (CheckBox) mRootView.findViewById(R.id.feedback_close_checkbox);
        mFeedBack_Close_CB.setOnCheckedChangeListener(this);
        // The listener is set before setChecked, so if the stored value is "1" and the box starts
        // unchecked, onCheckedChanged runs at once, writes "1" again and calls addFeedBackView.
        mFeedBack_Close_CB.setChecked(FEEDBACK_OPEN.equals(PreferencesHelper.getUserFeedBackSwitch()));

        ServiceInfos service = TalrerenApplication.getAccount().userInfo.serviceInfos;

        // With no service info the purchase section keeps its layout visibility;
        // ifFreePrivilegeVip equal to 1 hides it and any other value shows it.
        if (service != null) {
            if (service.ifFreePrivilegeVip == 1) {
                mLinearLayout.setVisibility(View.GONE);
            } else {
                mLinearLayout.setVisibility(View.VISIBLE);
            }
        }

        mPurchase.setOnClickListener(this);
        mSetObj.setOnClickListener(this);
        mFeedback.setOnClickListener(this);
        mServiceintroduction.setOnClickListener(this);
        mOrder.setOnClickListener(this);
        mLoveTalreren.setOnClickListener(this);
        mAbout.setOnClickListener(this);
        mVersionUpdate.setOnClickListener(this);


        mVerifyIdentity.setOnClickListener(this);
        mLogout = (ListItemLinearlayout) mRootView.findViewById(R.id.setting_logout);
        mLogout.setOnClickListener(this);
        mFeedBack_Close = (ListItemLinearlayout) mRootView.findViewById(R.id.setting_feedback_close);
        mFeedBack_Close.setOnClickListener(this);

        // registerType 0 hides both the identity check row and the view tied to it, so that row
        // can never be tapped for such accounts.
        if (TalrerenApplication.getAccount().registerType == 0) {
            mVerifyView.setVisibility(View.GONE);
            mVerifyIdentity.setVisibility(View.GONE);
        }

        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        ((MainActivity) getActivity()).setActionBarTitle(R.string.more);
    }

    @Override
    public void onDebouncedClick(View v) {
        Intent intent;
        // Each case matches a view id bound in onCustomCreateView or in the popup; ids not listed
        // fall to default and do nothing here.
        switch (v.getId()) {
            case R.id.setting_objconditions:
                intent = new Intent(getActivity(), SettingMatchConditionsActivity.class);
                this.startActivity(intent);
                break;
            case R.id.setting_introduction:
                intent = new Intent(getActivity(), IntroductionActivity.class);
                Bundle b = new Bundle();
                b.putBoolean("isShowDeadline", true);
                intent.putExtras(b);
                startActivity(intent);
                break;
            case R.id.setting_feedback:
                intent = new Intent(getActivity(), FeedBackActivity.class);
                startActivity(intent);
                break;
            case R.id.setting_feedback_close:
                // Tapping the whole row flips the checkbox, which runs onCheckedChanged just as a
                // tap on the box itself would.
                mFeedBack_Close_CB.setChecked(!mFeedBack_Close_CB.isChecked());
                break;
            case R.id.setting_lovezhenai:
                mPopupWindow = getPopupWindowInstance();
                mPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;
            case R.id.setting_aboutus:
                intent = new Intent(getActivity(), AboutActivity.class);
                startActivity(intent);
                break;

            case R.id.setting_logout:
                ProgressUtils.showYesNoDialog(getActivity(), R.string.logout_cur_user,
                        R.string.whether_logout, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Steps run in order: record the event, send the logout task with
                                // the current memberId, clear the account on a background thread,
                                // stop the message service and push, turn off auto login, then
                                // finish the activity and clear its back stack.
                                MobclickAgent.onEvent(getActivity(), "login_out_click");
                                // The task is committed before the account logout is queued, so
                                // memberId is read while the account is still signed in.
                                new LoginOutTask(getActivity(), loginOutTaskListener, TaskKey.LOGINOUT)
                                        .commit(TalrerenApplication.getAccount().memberId);
                                ZAApplicationContext.getExecutorService().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        AccountManager.getInstance().logout(false);
                                    }
                                });
                                logoutOpenfire();
                                TalrerenApplication.stopPushOff();
                                PreferencesHelper.setAutoLogin(false);
                                getActivity().finish();
                                // 1 pops inclusively, clearing the whole back stack
                                getActivity().getSupportFragmentManager().popBackStack(null, 1);
                            }
                        }, null);
                break;
            case R.id.setting_shopping:
                intent = new Intent(getActivity(), ShoppingActivity.class);
                startActivity(intent);
                break;
            case R.id.verify_identity:
                // A new task is built on each tap; its listener shows a progress dialog first and
                // opens the photo screen or an error toast when the result comes back.
                GetIdentityPhotoStateTask mGetIdentityPhotoStateTask = new GetIdentityPhotoStateTask(getActivity(), getIdentityPhotoStateListener, TaskKey.GET_IDENTITY_PHOTO_STATE);
                mGetIdentityPhotoStateTask.commit(TalrerenApplication.getAccount().memberId);
                break;
            case R.id.order:
                Intent orderIntent = new Intent(getActivity(), OrderActivity.class);
                // OrderActivity receives a local asset page under the "url" extra rather than a
                // network address.
                orderIntent.putExtra("url", "file:///android_asset/order.html");
                startActivity(orderIntent);
                break;
            case R.id.lovezhenai_btn1:
                // Builds a store details link for this app's package; the catch below keeps a
                // device without a store app from crashing.
                Uri uri = Uri.parse("market://details?id=com.talreren.welove.ee");
                intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // no app handles market: links, so the popup just closes
                }
                mPopupWindow.dismiss();
                break;
            case R.id.lovezhenai_btn2:
                mPopupWindow.dismiss();
                break;
            default:
                break;
        }
        // The base class handler runs after every click, whether or not a case above matched it.
        super.onDebouncedClick(v);
    }

    private void logoutOpenfire() {
        // The intent names MessageService and carries the disconnect action, and stopService is
        // called with it to stop that service on logout.
        Intent intent = new Intent();
        intent.setClass(getActivity(), MessageService.class);
        intent.setAction("com.talreren.welove.ee.action.DISCONNECT");
        getActivity().stopService(intent);

    }

    public TaskListener<IdentityPhoto> getIdentityPhotoStateListener = new TaskListener<IdentityPhoto>(null) {
        @Override
        public boolean preExecute(BaseTask<IdentityPhoto> task, Integer taskKey) {
            // The progress dialog opens before the task runs; onResult closes it whatever code
            // comes back.
            SettingFragment.this.showProgressDialog(R.string.setting_loading_questions);
            return super.preExecute(task, taskKey);
        }

        @Override
        public void onResult(TaskResult<IdentityPhoto> result) {
            ProgressUtils.closeProgressDialog();
            // Code 1 opens UpdateIdentPhotoActivity with the returned photo state under
            // SETTING_PHOTO_STATE; codes -3 and -1 show the server's error message; any other code
            // closes the dialog with no feedback.
            switch (result.getCode()) {
                case 1:
                    Intent intent_verfity_identity = new Intent(SettingFragment.this.getActivity(), UpdateIdentPhotoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(SETTING_PHOTO_STATE, result.getData());
                    intent_verfity_identity.putExtras(bundle);
                    SettingFragment.this.startActivity(intent_verfity_identity);
                    break;
                case -3:
                    ToastUtils.ErrorToast(SettingFragment.this.getActivity(), result.getErrorMsg(), Toast.LENGTH_SHORT);
                    break;
                case -1:
                    ToastUtils.ErrorToast(SettingFragment.this.getActivity(), result.getErrorMsg(), Toast.LENGTH_SHORT);
                    break;
                default:
                    break;
            }
        }
    };

    protected void showProgressDialog(int msgID) {
        // The title is empty and the message is read from resources through the application
        // context, not the activity.
        ProgressUtils.showProgressBarChrysanthemumDialogNoButton(getActivity(), "", ZAApplicationContext.getContext().getString(msgID), true);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.feedback_close_checkbox:
                // Saves "1" when checked and "0" when unchecked, then mirrors the state on
                // MainActivity by adding or removing its feedback view.
                PreferencesHelper.setUserFeedBackSwitch(isChecked ? FEEDBACK_OPEN : FEEDBACK_CLOSE);
                if (isChecked) {
                    ((MainActivity) getActivity()).addFeedBackView();
                } else {
                    ((MainActivity) getActivity()).removeFeedBackView();
                }
                break;
            default:
                break;
        }
    }
}
