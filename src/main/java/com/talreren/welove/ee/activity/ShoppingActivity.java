/*
 * Shows one service package for sale and takes payment for it through the AliPay SDK. Each onStart
 * starts two tasks: a product request and a service-status request for the account's member. The
 * first product fills the price views and sets mPackage. The service status decides whether the
 * buy button, a free-period notice or a remaining-time line is shown. Tapping buy asks the server
 * to create a signed order, which AliPay.pay then runs on an executor thread; mHandler passes the
 * result on for server verification, and every verification reply starts a fresh service-info
 * request.
 */
package com.talreren.welove.ee.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.app.sdk.AliPay;
import com.umeng.analytics.MobclickAgent;
import com.talreren.sdk.platformtools.ZAApplicationContext;
import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskResult;
import com.talreren.sdk.util.DeviceUtils;
import com.talreren.sdk.util.ProgressUtils;
import com.talreren.sdk.util.ToastUtils;
import com.talreren.welove.alipay.Result;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.app.TalrerenApplication;
import com.talreren.welove.ee.entity.AlipayEntity;
import com.talreren.welove.ee.entity.ProductItemDetail;
import com.talreren.welove.ee.entity.ProductsInfo;
import com.talreren.welove.ee.entity.ServiceinfoEntity;
import com.talreren.welove.ee.task.impl.AlipayCreateOrderTask;
import com.talreren.welove.ee.task.impl.AlipayVerifyOrderTask;
import com.talreren.welove.ee.task.impl.GetProductsTask;
import com.talreren.welove.ee.task.impl.GetServiceInfoTask;
import com.talreren.welove.ee.widget.SlideShowView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class ShoppingActivity extends WLActivity {
    final String TAG = "ShoppingActivity";
    final int RC_REQUEST = 10001;

    /**
     * Message code that the payment thread posts to mHandler; handleMessage acts only on this
     * value.
     */
    private final int RQF_PAY = 1;
    private SlideShowView mSlideShowView;
    private ViewPager mViewPager;

    private TextView mServiceTimeTV, mMonthPriceTV, mTotalPriceTV, mOriginalPrice, mProductDeadline;
    private Button mPurchaseBtn;

    private Context mContext;
    private TextView mPrivilegeDesc;
    private TextView mIntroduceView;
    /**
     * Holds the first product's prePrice, used as the total for free-privilege members; it is 0
     * until a product result arrives.
     */
    private int mPrePrice;
    /**
     * True only when the member is not a common VIP but is a free-privilege VIP. The service-info
     * listener sets it, and the product listener reads it to choose between prePrice and price for
     * the total.
     */
    private boolean mFreePrivilege;

    @Override
    protected void onStart() {
        // Without a network nothing is requested, so the price and status views keep their layout
        // defaults; the slideshow still starts.
        if (!DeviceUtils.isNetworkConnected(this)) {
            ToastUtils.ErrorToast(this, R.string.no_network_connected, Toast.LENGTH_SHORT);
        } else {
            // Both requests run on every onStart, so coming back to this screen reloads prices and
            // service status.
            new GetProductsTask(this, getProductListener, 1079).commit(TalrerenApplication.getAccount().memberId);
            new GetServiceInfoTask(this, getServiceInfoListener, 1054).commit(TalrerenApplication.getAccount().memberId);
        }
        // Paired with stopPlay in onStop, so the slideshow animates only while the activity is
        // visible.
        mSlideShowView.startPlay();
        super.onStart();
    }

    @Override
    protected void onStop() {
        mSlideShowView.stopPlay();
        super.onStop();
    }

    /**
     * Only code 1 with at least one product updates the views, and only the first product is used;
     * a successful but empty list changes nothing, and any other code shows the server's error
     * message.
     */
    private TaskListener<ProductsInfo> getProductListener = new TaskListener<ProductsInfo>(null) {
        @Override
        public void onResult(TaskResult<ProductsInfo> result) {
            switch (result.getCode()) {
                case 1:
                    if (result.getData() != null) {
                        ProductsInfo mProductInfo = result.getData();
                        if (mProductInfo != null) {
                            if (mProductInfo.mProductsDetails.size() > 0) {
                                ProductItemDetail detail = mProductInfo.mProductsDetails.get(0);
                                // Kept for the free-privilege branch of the service-info listener.
                                // If that result is handled before this one, the total below shows
                                // mPrePrice.
                                mPrePrice = detail.prePrice;
                                mServiceTimeTV.setText(detail.serviceTime + "个月");// 服务时长
                                mMonthPriceTV.setText(String.valueOf(detail.monthPrice));
                                mOriginalPrice.setText("原价：" + getString(R.string.total_money_prefix) + detail.originalPricePerMonth + "/月");
                                // setFlags replaces the paint's existing flags, so both
                                // strike-through and anti-aliasing must be passed together here.
                                mOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                                // Example: price 300 and prePrice 0 show the total-money prefix
                                // followed by 300, unless mFreePrivilege is already true, in which
                                // case prePrice is shown instead.
                                mTotalPriceTV.setText("总价：" + getString(R.string.total_money_prefix) + String.valueOf(mFreePrivilege ? mPrePrice : detail.price));
                                // Product id that alipayCreateOrder sends when the buy button is
                                // tapped.
                                mPackage = detail.productIdForAndroid;
                            }
                        }
                    }
                    break;
                default:
                    Toast.makeText(ShoppingActivity.this, result.getErrorMsg(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Handles the member's service status; the same listener serves the onStart request and the
     * request made after each payment verification.
     */
    private TaskListener<ServiceinfoEntity> getServiceInfoListener = new TaskListener<ServiceinfoEntity>(null) {

        @Override
        public boolean preExecute(BaseTask<ServiceinfoEntity> task, Integer taskKey) {
            return super.preExecute(task, taskKey);
        }

        @Override
        public void onResult(TaskResult<ServiceinfoEntity> result) {
            // The dialog is closed for every code; codes other than -3 and 1 are then ignored
            // without a message.
            ProgressUtils.closeProgressDialog();
            switch (result.getCode()) {
                case -3:
                    ToastUtils.showMessage(ShoppingActivity.this, result.getErrorMsg());
                    break;
                case 1:
                    ServiceinfoEntity entity = result.getData();
                    //传递关键字段给AccountInfo model
                    TalrerenApplication.getAccount().userInfo.serviceInfos.ifCommonVip = entity.ifCommonVip;
                    TalrerenApplication.getAccount().userInfo.serviceInfos.ifFreePrivilegeVip = entity.ifFreePrivilegeVip;
                    TalrerenApplication.getAccount().userInfo.serviceInfos.commonVipEndServiceTime = entity.commonVipEndServiceTime;
                    TalrerenApplication.getAccount().userInfo.serviceInfos.FreePrivilegeVipEndServiceTime = entity.freePrivilegeVipEndServiceTime;
                    // Example: ifCommonVip 0 with ifFreePrivilegeVip 1 gives true; ifCommonVip 1
                    // gives false whatever the free flag is.
                    mFreePrivilege = entity.ifCommonVip != 1 && entity.ifFreePrivilegeVip == 1;
                    // A common VIP takes precedence over the free privilege; the buy button is
                    // shown and the remaining paid time is displayed.
                    if (entity.ifCommonVip == 1) {
                        // 服务期剩余时间
                        mPurchaseBtn.setVisibility(View.VISIBLE);
                        mProductDeadline.setText("服务套餐剩余时间：" + serviceTimeShow(entity));
                        // Result code 1012 goes back to the caller when this screen finishes, for
                        // both VIP branches but not for the no-service branch.
                        setResult(1012);
                    } else if (entity.ifFreePrivilegeVip == 1) {
                        mProductDeadline.setText("免费服务期剩余时间：" + serviceTimeShow(entity));
                        setResult(1012);
                        findViewById(R.id.freeDesc).setVisibility(View.VISIBLE);
                        // Replaces the total with mPrePrice struck through and hides the
                        // discounted-total block. The buy button's visibility is not touched in
                        // this branch.
                        mTotalPriceTV.setText("总价：" + getString(R.string.total_money_prefix) + String.valueOf(mPrePrice));
                        mTotalPriceTV.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        findViewById(R.id.discount_total_container).setVisibility(View.GONE);
                        // 根据注册类型更改文字描述
                        if (TalrerenApplication.getAccount().registerType == 1) {
                            mPrivilegeDesc.setText(R.string.privilege_introduce_desc2);
                        }
                        mPrivilegeDesc.setVisibility(View.VISIBLE);
                    } else {
                        // Neither VIP flag is set, so the buy button is shown and the deadline
                        // line shows the buy_nothing text.
                        mPurchaseBtn.setVisibility(View.VISIBLE);
                        mProductDeadline.setText(R.string.buy_nothing);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping);
        mContext = this;
        initViews();
    }

    private void initViews() {
        mSlideShowView = (SlideShowView) findViewById(R.id.slideshowView);
        mViewPager = (ViewPager) findViewById(R.id.viewpager_introduce);
        final ScrollView sv = (ScrollView) findViewById(R.id.scrollview);
        // Stops the enclosing ScrollView from intercepting drags that start on the pager;
        // returning false still lets the pager handle the event itself.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                sv.requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        // The lockimage extra asks for the pager's second page.
        if (getIntent().getBooleanExtra("lockimage", false)) {
            mViewPager.setCurrentItem(1);
        }
        mProductDeadline = (TextView) findViewById(R.id.product_deadline_tv);
        mPrivilegeDesc = (TextView) findViewById(R.id.privilege_introduce_tv);
        mIntroduceView = (TextView) findViewById(R.id.view_product_introduce_tv);
        mIntroduceView.setOnClickListener(this);
        mPurchaseBtn = (Button) findViewById(R.id.upgrade_btn);
        mPurchaseBtn.setOnClickListener(this);
        mServiceTimeTV = (TextView) findViewById(R.id.service_time_tv);// 服务时长
        mMonthPriceTV = (TextView) findViewById(R.id.price_per_month_tv);
        mTotalPriceTV = (TextView) findViewById(R.id.total_price_tv);
        mOriginalPrice = (TextView) findViewById(R.id.original_price_tv);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setActionBarTitle(R.string.purchase);
    }

    /**
     * Builds the remaining-time text and drops a zero part. Examples: 0 days 5 hours gives 5小时; 3
     * days 0 hours gives 3天; 3 days 5 hours gives 3天5小时. When both values are 0, the day test
     * matches first and gives 0小时.
     */
    private String serviceTimeShow(ServiceinfoEntity entity) {
        String temp = "";
        if (entity.countdownDay == 0) {
            temp = temp + entity.countdownHour + "小时";
        } else if (entity.countdownHour == 0) {
            temp = temp + entity.countdownDay + "天";
        } else {
            temp = temp + entity.countdownDay + "天" + entity.countdownHour + "小时";
        }
        return temp;
    }

    @Override
    public void onDebouncedClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_imagebutton:
                finish();
                break;
            case R.id.upgrade_btn:

                // 立即购买
                MobclickAgent.onEvent(this, "shoppping_package1");
                // The second analytics event is logged only if queuing the order task did not
                // throw; the first event is always logged.
                try {
                    alipayCreateOrder(mPackage);
                    MobclickAgent.onEvent(this, "shoppping_pay_by_alipay");
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(mContext, "fail", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.view_product_introduce_tv:
                startActivity(new Intent(this, IntroductionActivity.class));
                break;
        }
    }

    /**
     * sign_type的内容
     */
    private String getSignType() {
        // Appended as the last parameter of the order string, after the signature.
        return "sign_type=\"RSA\"";
    }

    /**
     * Creates the order before payment. On code 1 it builds the full order string and starts the
     * payment thread; on any other code it shows the error.
     */
    private TaskListener<AlipayEntity> alipayCreateOrderListener = new TaskListener<AlipayEntity>(null) {
        @Override
        public boolean preExecute(BaseTask<AlipayEntity> task, Integer taskKey) {
            // The dialog opened here is closed first thing in onResult.
            showProgressDialog(R.string.veryfiy_order_and_get_service);
            return super.preExecute(task, taskKey);
        }

        @Override
        public void onResult(TaskResult<AlipayEntity> result) {
            ProgressUtils.closeProgressDialog();
            switch (result.getCode()) {
                case 1:
                    mAlipayOrder = result.getData().signData;
                    try {
                        String sign = URLEncoder.encode(result.getData().sign, "UTF-8");
                        // An empty signData skips payment without any message.
                        if (!mAlipayOrder.equals("")) {
                            // 仅需对sign 做URL编码
                            mAlipayOrder += "&sign=" + "\"" + sign + "\"" + "&" + getSignType();
                            alipayThread();
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    ToastUtils.ErrorToast(ShoppingActivity.this, result.getErrorMsg(), Toast.LENGTH_SHORT);
                    break;
            }
            // Passed on to the base listener after local handling, for every result code.
            super.onResult(result);
        }
    };
    /**
     * Stays null until a product result with at least one item arrives.
     */
    private String mPackage;
    /**
     * Built by the create-order listener and read by the payment thread.
     */
    private String mAlipayOrder = "";
    /**
     * The raw string returned by AliPay.pay. It is written on the payment thread and sent for
     * verification from the handler.
     */
    private String mAlipayResult = "";

    private void alipayCreateOrder(String pkg) {
        new AlipayCreateOrderTask(mContext, alipayCreateOrderListener, 1060).commit(pkg);
    }

    /**
     * Created during activity construction, so its messages run on the main thread, where views
     * and tasks can be used. The raw payment string is wrapped in Result. An empty parsed result
     * sends the stored raw string for server verification; any other value is shown as a toast.
     */
    Handler mHandler = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            Result result = new Result((String) msg.obj);
            switch (msg.what) {
                case RQF_PAY:
                    if ("".equals(result.getResult())) {
                        alipayVerifyOrder(mAlipayResult);
                    } else {
                        Toast.makeText(mContext, result.getResult(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void alipayThread() {
        // pay returns its result synchronously, so it runs on the shared executor rather than the
        // UI thread.
        Thread thread = new Thread() {
            @Override
            public void run() {

                AliPay alipay = new AliPay(ShoppingActivity.this, mHandler);

                // 调用支付接口
                mAlipayResult = alipay.pay(mAlipayOrder);

                Message msg = new Message();
                msg.what = RQF_PAY;
                msg.obj = mAlipayResult;
                mHandler.sendMessage(msg);
            }
        };
        // The Thread object is used only as a Runnable; the executor calls its run method and
        // never starts it as a thread.
        ZAApplicationContext.getExecutorService().execute(thread);
    }

    private TaskListener<String> alipayVerifyOrderListener = new TaskListener<String>(null) {
        @Override
        public void onResult(TaskResult<String> result) {
            // Service info is reloaded for every verification code, so the status views and
            // activity result reflect the purchase. Codes other than 1 also show the error
            // message.
            new GetServiceInfoTask(ShoppingActivity.this, getServiceInfoListener, 1054).commit(TalrerenApplication.getAccount().memberId);
            switch (result.getCode()) {
                case 1:
                    break;
                case -1:
                    Toast.makeText(mContext, result.getErrorMsg(), Toast.LENGTH_SHORT).show();
                    break;
                default:// unknown error
                    Toast.makeText(mContext, result.getErrorMsg(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    private void alipayVerifyOrder(String mAlipayResult) {
        new AlipayVerifyOrderTask(mContext, alipayVerifyOrderListener, 1061).commit(mAlipayResult);
    }

    /**
     * Pager adapter that shows one inflated image page per BuyItemModel; a null list gives zero
     * pages.
     */
    class IntroducePager extends PagerAdapter {

        private LayoutInflater inflater;
        private Context mContext;
        private ArrayList<BuyItemModel> buyItems;

        public IntroducePager(Context context, ArrayList<BuyItemModel> bim) {
            this.buyItems = bim;
            this.mContext = context;
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return buyItems != null ? buyItems.size() : 0;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Inflated with no parent and then added to the container by hand, because
            // PagerAdapter expects instantiateItem to attach its own view.
            View layout = inflater.inflate(R.layout.buy_introduce_item, null);
            ImageView photoView = (ImageView) layout.findViewById(R.id.buy_image);
            BuyItemModel model = buyItems.get(position);
            photoView.setImageResource(model.imageResID);

            ((ViewPager) container).addView(layout);
            return layout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page view itself is the key object returned by instantiateItem, so an identity
            // check is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Data for one introduction page; the adapter reads only imageResID.
     */
    class BuyItemModel {
        int imageResID;
        String title;
        String desc;
    }
}
