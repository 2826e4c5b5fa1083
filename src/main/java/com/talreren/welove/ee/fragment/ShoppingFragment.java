/*
 * Runs the upgrade purchase screen. On start it requests the product list and the member's service
 * status, then fills the price and remaining-time views from the replies. Pressing upgrade starts
 * an Alipay payment: a create-order task returns a signed order string, a worker thread pays with
 * it, mHandler receives the result on its looper, and a verify-order task follows. The verify
 * reply always refetches service info, which also updates the shared account. Fields such as
 * mPackage, mPrePrice, mAlipayOrder and mAlipayResult carry data between these callbacks.
 */
package com.talreren.welove.ee.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.talreren.welove.ee.activity.MainActivity;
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

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 功能：升级支付界面
 */
public class ShoppingFragment extends BaseTaskFragment {

	private TextView mIntroduceView;
	private Button mPurchaseBtn;
	/**
	 * Product id sent to the create-order task. It is set only from the first product of a
	 * successful product reply, so it is still null if upgrade is pressed before that reply
	 * arrives.
	 */
	private String mPackage;
	private TextView mProductDeadline;
	private TextView mServiceTimeTV;

	private TextView mMonthPriceTV;
	private TextView mTotalPriceTV;
	private TextView mOriginalPrice;
	private TextView mPrivilegeDesc;
	private SlideShowView mSlideShowView;
	/**
	 * Taken from the first product. When the member is in the free privilege period, it is shown
	 * as the struck-through total.
	 */
	private int mPrePrice;

	public static ShoppingFragment newInstance(Bundle bundle) {
		ShoppingFragment fragment = new ShoppingFragment();
		fragment.setArguments(bundle);
		return fragment;
	}


	@Override
	public void onStart()
	{
		// The slideshow runs only between onStart and onStop, where it is stopped.
		mSlideShowView.startPlay();
		// When offline, neither request is sent and the views keep their layout defaults.
		if(!DeviceUtils.isNetworkConnected(getActivity()))
		{
			ToastUtils.ErrorToast(getActivity(), R.string.no_network_connected, Toast.LENGTH_SHORT);
		} else
		{
			new GetProductsTask(getActivity(), getProductListener, 1079).commit(TalrerenApplication.getAccount().memberId);
			new GetServiceInfoTask(getActivity(), getServiceInfoListener, 1054).commit(TalrerenApplication.getAccount().memberId);
		}
		((MainActivity) getActivity()).setActionBarTitle(R.string.purchase);
		super.onStart();
	}

	@Override
	public void onStop()
	{
		mSlideShowView.stopPlay();
		super.onStop();
	}

	/**
	 * UMeng统计页面
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		// Paired with onPageEnd in onPause so the page duration spans resume to pause.
		MobclickAgent.onPageStart("升级页面");
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("升级页面");
	}

	@Override
	public View onCustomCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The root is kept in mRootView because the listeners look up views through it later.
		mRootView = inflater.inflate(R.layout.fragment_shopping, null);
		initViews();

		return mRootView;
	}

	private void initViews()
	{
		mSlideShowView = (SlideShowView) mRootView.findViewById(R.id.slideshowView);

		mPrivilegeDesc = (TextView) mRootView.findViewById(R.id.privilege_introduce_tv);
		// Accounts with registerType 1 get the alternate privilege text.
		if(TalrerenApplication.getAccount().registerType == 1)
		{
			mPrivilegeDesc.setText(R.string.privilege_introduce_desc2);
		}

		final ScrollView sv = (ScrollView) mRootView.findViewById(R.id.scrollview);

		final ViewPager vp = (ViewPager) mRootView.findViewById(R.id.viewpager_introduce);
		vp.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Stops the scroll view from stealing the gesture so horizontal swipes reach the
				// pager. Returning false still lets the pager handle the event itself.
				sv.requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		
		mProductDeadline = (TextView) mRootView.findViewById(R.id.product_deadline_tv);
		mIntroduceView = (TextView) mRootView.findViewById(R.id.view_product_introduce_tv);
		// Clicks on both views arrive in onDebouncedClick through this fragment.
		mIntroduceView.setOnClickListener(this);
		mPurchaseBtn = (Button) mRootView.findViewById(R.id.upgrade_btn);
		mPurchaseBtn.setOnClickListener(this);
		mServiceTimeTV = (TextView) mRootView.findViewById(R.id.service_time_tv);
		mMonthPriceTV = (TextView) mRootView.findViewById(R.id.price_per_month_tv);
		mTotalPriceTV = (TextView) mRootView.findViewById(R.id.total_price_tv);
		mOriginalPrice = (TextView) mRootView.findViewById(R.id.original_price_tv);

	}



	private TaskListener<ProductsInfo> getProductListener = new TaskListener<ProductsInfo>(null)
	{
		@Override
		public void onResult(TaskResult<ProductsInfo> result)
		{
			switch(result.getCode())
			{
			// Only code 1 is success; any other code toasts the error message. Only the first
			// product is used, and an empty list leaves the views unchanged.
			case 1:
				if(result.getData() != null)
				{
					ProductsInfo mProductInfo = result.getData();
					if(mProductInfo != null && mProductInfo.mProductsDetails.size() > 0)
					{
						ProductItemDetail detail = mProductInfo.mProductsDetails.get(0);
						mPrePrice = detail.prePrice;
						mServiceTimeTV.setText(detail.serviceTime + "个月");
						mMonthPriceTV.setText(String.valueOf(detail.monthPrice));
						mOriginalPrice.setText("原价：" + getString(R.string.total_money_prefix) + detail.originalPricePerMonth + "/月");
						// setFlags replaces all paint flags, so the text keeps only strike-through
						// and anti-aliasing.
						mOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
						mTotalPriceTV.setText("总价：" + getString(R.string.total_money_prefix) + String.valueOf(detail.price));
						mPackage = detail.productIdForAndroid;
					}
				}
				break;
			default:
				Toast.makeText(getActivity(), result.getErrorMsg(), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	public void onDebouncedClick(View v) {
		super.onDebouncedClick(v);
		switch (v.getId()) {
		case R.id.upgrade_btn:
			MobclickAgent.onEvent(getActivity(), "shoppping_package1");
			try
			{
				// An exception while starting the order task is caught and shown as a short toast.
				// The second analytics event is sent only when no exception occurs.
				alipayCreateOrder(mPackage);
				MobclickAgent.onEvent(getActivity(), "shoppping_pay_by_alipay");
			} catch (Exception ex)
			{
				ex.printStackTrace();
				Toast.makeText(getActivity(), "fail", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.view_product_introduce_tv:
			((MainActivity) getActivity()).onCheckedChangedFragment(MainActivity.INTRODUCTION);
			break;

		default:
			break;
		}

	}

	/**
	 * Built by the create-order listener and read by the pay thread; mAlipayResult is written by
	 * that thread and later sent for verification.
	 */
	private String mAlipayOrder = "";
	private String mAlipayResult = "";
	private void alipayCreateOrder(String productId)
	{
		new AlipayCreateOrderTask(getActivity(), alipayCreateOrderListener, 1060).commit(productId);

	}

	private TaskListener<AlipayEntity> alipayCreateOrderListener = new TaskListener<AlipayEntity>(null)
	{

		@Override
		public boolean preExecute(BaseTask<AlipayEntity> task, Integer taskKey) {
			// The dialog opens before the task runs and is closed first thing in onResult.
			showProgressDialog(R.string.veryfiy_order_and_get_service);
			return super.preExecute(task, taskKey);
		}

		@Override
		public void onResult(TaskResult<AlipayEntity> result)
		{
			ProgressUtils.closeProgressDialog();
			switch(result.getCode())
			{

			case 1:
				mAlipayOrder = result.getData().signData;
				// The sign is URL-encoded because it goes inside a quoted parameter. For example,
				// signData "a=1" and an encoded sign "xyz" give a=1&sign="xyz"&sign_type="RSA".
				String sign = URLEncoder.encode(result.getData().sign);
				// An empty signData stops the flow silently, with no toast and no payment.
				if(!mAlipayOrder.equals("") )
				{
					mAlipayOrder = mAlipayOrder + "&sign=\"" + sign + "\"&" + getSignType();
					alipayThread();
				}
				break;
			default:
				ToastUtils.ErrorToast(getActivity(), result.getErrorMsg(), Toast.LENGTH_SHORT);
				break;
			}
			super.onResult(result);
		}

	};

	protected void showProgressDialog(int msgID)
	{
		// Empty title; the message text is resolved from the resource id through the application
		// context.
		ProgressUtils.showProgressBarChrysanthemumDialogNoButton(getActivity(), "",
				ZAApplicationContext.getContext().getString(msgID), true);
	}

	private String getSignType() {
		String sign_type = "sign_type=\"RSA\"";
		return sign_type;
	}

	private void alipayThread()
	{
		// The Thread is never started itself; it is only submitted to the executor as a Runnable.
		Thread payThread = new Thread()
		{
			@Override
			public void run()
			{
				AliPay alipay = new AliPay(getActivity(), mHandler);
				// pay is called on the worker thread, and its result goes through mHandler so the
				// views are touched only on the handler's thread.
				mAlipayResult = alipay.pay(mAlipayOrder);
				Message msg = new Message();
				// The value 1 matches RQF_PAY in handleMessage.
				msg.what = 1;
				msg.obj = mAlipayResult;
				mHandler.sendMessage(msg);
			}
		};
		ZAApplicationContext.getExecutorService().execute(payThread);
	}

	private final int RQF_PAY = 1;

	/**
	 * A Handler built with no arguments binds to the looper of the thread that creates the
	 * fragment.
	 */
	Handler mHandler = new Handler()
	{
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {

			// The raw string is parsed. An empty getResult triggers verification of the raw
			// string; any other text is shown as a toast.
			Result result = new Result((String) msg.obj);
			switch (msg.what) {
			case RQF_PAY:
				if("".equals(result.getResult()))
					alipayVerifyOrder(mAlipayResult);
				else
					Toast.makeText(getActivity(), result.getResult(), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	private void alipayVerifyOrder(String mAlipayResult)
	{
		new AlipayVerifyOrderTask(getActivity(), alipayVerifyOrderListener, 1061).commit(mAlipayResult);
	}

	private TaskListener<String> alipayVerifyOrderListener = new TaskListener<String>(null)
	{

		@Override
		public void onResult(TaskResult<String> result)
		{
			// Service info is refetched on every verify outcome, before the code is checked, so
			// the views follow the server's status even after a failure.
			new GetServiceInfoTask(getActivity(), getServiceInfoListener, 1054).commit(TalrerenApplication.getAccount().memberId);
			switch(result.getCode())
			{
			// Code -1 and any other non-1 code toast the message; code 1 shows nothing.
			case -1:
				Toast.makeText(getActivity(), result.getErrorMsg(), Toast.LENGTH_SHORT).show();
				break;
			case 1:
				break;
			default:
				Toast.makeText(getActivity(), result.getErrorMsg(), Toast.LENGTH_SHORT).show();
				break;
			}

		}

	};


	private TaskListener<ServiceinfoEntity> getServiceInfoListener = new TaskListener<ServiceinfoEntity>(null){

		@Override
		public boolean preExecute(BaseTask<ServiceinfoEntity> task,
				Integer taskKey)
		{
			return super.preExecute(task, taskKey);
		}

		@Override
		public void onResult(TaskResult<ServiceinfoEntity> result)
		{
			ProgressUtils.closeProgressDialog();
			switch(result.getCode())
			{
			// Code -3 shows its message. Other non-1 codes are ignored without feedback.
			case -3:
				ToastUtils.showMessage(getActivity(), result.getErrorMsg());
				break;
			case 1:
				ServiceinfoEntity entity = result.getData();
				// These fields are copied into the shared account, so other code that reads the
				// account sees the new status.
				TalrerenApplication.getAccount().userInfo.serviceInfos.ifCommonVip = entity.ifCommonVip;
				TalrerenApplication.getAccount().userInfo.serviceInfos.ifFreePrivilegeVip = entity.ifFreePrivilegeVip;
				TalrerenApplication.getAccount().userInfo.serviceInfos.commonVipEndServiceTime = entity.commonVipEndServiceTime;
				TalrerenApplication.getAccount().userInfo.serviceInfos.FreePrivilegeVipEndServiceTime = entity.freePrivilegeVipEndServiceTime;

				// The common flag is checked first, so a member with both flags set takes this
				// branch. Only the free branch leaves the purchase button's visibility unchanged.
				if(entity.ifCommonVip == 1)
				{
					mPurchaseBtn.setVisibility(View.VISIBLE);
					mProductDeadline.setText("服务套餐剩余时间：" + serviceTimeShow(entity));
				}else if(entity.ifFreePrivilegeVip == 1)
				{					
					mProductDeadline.setText("免费服务期剩余时间：" + serviceTimeShow(entity));

					mRootView.findViewById(R.id.freeDesc).setVisibility(View.VISIBLE);
					// mPrePrice is still 0 if the product reply has not arrived yet.
					mTotalPriceTV.setText("总价：" + getString(R.string.total_money_prefix) + String.valueOf(mPrePrice));
					mTotalPriceTV.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
					mRootView.findViewById(R.id.discount_total_container).setVisibility(View.GONE);
					mPrivilegeDesc.setVisibility(View.VISIBLE);
				}else
				{
					mPurchaseBtn.setVisibility(View.VISIBLE);
					mProductDeadline.setText(R.string.buy_nothing);
				}
				break;
			default:
				break;
			}
			
		}
	};

	/**
	 * Traced outputs: day 0, hour 5 gives "5小时"; day 3, hour 0 gives "3天"; day 3, hour 5 gives
	 * "3天5小时"; day 0, hour 0 gives "0小时".
	 */
	private String serviceTimeShow(ServiceinfoEntity entity) {
		String temp = "";
		if(entity.countdownDay == 0)
		{
			temp += entity.countdownHour+"小时";
		}else if(entity.countdownHour == 0)
		{
			temp += entity.countdownDay+"天";
		}else
		{
			temp += entity.countdownDay+"天"+entity.countdownHour+"小时";
		}
		return temp;
	}

	class IntroducePager extends PagerAdapter
	{
		private LayoutInflater inflater;
		private ArrayList<BuyItemModel> buyItems;
		private Context mContext;

		public IntroducePager(Context context, ArrayList<BuyItemModel> bim)
		{
			buyItems = bim;
			this.mContext = context;
			inflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount()
		{
			// A null list counts as zero pages.
			return buyItems != null ? buyItems.size() : 0;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position)
		{
			// The inflated view is itself the page key: isViewFromObject compares it by identity,
			// and destroyItem removes it.
			View layout = inflater.inflate(R.layout.buy_introduce_item, null);

			ImageView photoView = (ImageView) layout.findViewById(R.id.buy_image);
			BuyItemModel model = buyItems.get(position);
			photoView.setImageResource(model.imageResID);

			((ViewPager) container).addView(layout);

			return layout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView((View) object);
		}
	}

	/**
	 * Plain holder; the adapter reads only imageResID.
	 */
	class BuyItemModel
	{
		int imageResID;
		String title;
		String desc;
	}

}
