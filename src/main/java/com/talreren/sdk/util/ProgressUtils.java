/*
 * Keeps one shared instance in a static field for each of three dialog kinds (a message dialog
 * with one or no button, a two-button confirm dialog, and a progress dialog) and offers static
 * calls to show, update and close them. Message and confirm calls reuse a dialog only while it is
 * still showing; a held dialog that is no longer showing is dismissed and replaced by a new one
 * built from the current arguments. Progress calls first close the old progress dialog and then
 * build a new one from one of two layouts. Resource-ID overloads only turn IDs into strings and
 * delegate to the string versions. Calls on one field never touch the other two, and the progress
 * setters and close calls only act on what a previous show call left in the field.
 */
package com.talreren.sdk.util;

import android.content.Context;
import android.view.View;

import com.talreren.sdk.R;
import com.talreren.sdk.widget.dialog.AboutDialog;
import com.talreren.sdk.widget.dialog.ProgressDialog;
import com.talreren.sdk.widget.dialog.ReDialog;
import com.talreren.sdk.widget.dialog.YesNoDialog;

/**
 * 
* @ClassName: ProgressUtils
* @Description: 显示进度条和弹出窗口
 */
public class ProgressUtils {
	/**
	 * AboutDialog:提示弹出框（这个类为自定义封装类）
	 * 对话框属性：
	 * 	0：标题
	 * 	1：内容
	 * 	2：一个按钮或无按钮
	 */
	private static ReDialog mAboutDialog = null;

	/**
	 * YesNoDialog:确认弹出框（这个类为自定义封装类）
	 * 对话框属性：
	 * 	0：标题
	 * 	1：内容
	 * 	2：2个按钮
	 */
	private static ReDialog mYesNoDialog = null;

	/**
	 * ProgressDialog:进度弹出框（这个类为自定义封装类）
	 * 对话框属性：
	 * 	0：标题
	 * 	1：内容
	 * 	2：一个按钮或无按钮
	 */
	private static ProgressDialog mProgressDialog = null;
	
	/**
	 * 显示一个弹出框 带单个按钮 字符串参数形式
	 * 
	 * @param context:使用的上下文对象
	 * @param strTitle:标题名称
	 * @param strMessage:提示内容
	 * @param btnOnClickListener:按钮事件
	 * @param isBackKey:可否按返回键
	 */
	public static void showAboutDialogHasButton(Context context, String strTitle, String strMessage,
										View.OnClickListener btnOnClickListener, boolean isBackKey){
		
		// 连续弹出的时候，要判断是不是切换了的不同的title和内容，如果不判断直接显示上一次的窗口就和目前的内容不一致了。
		if (null != mAboutDialog && !mAboutDialog.isShowing()) {
			// A dialog still held but no longer showing is dismissed and dropped so the next step
			// builds one with this call's title, message and listener; a dialog that is still
			// showing skips this and keeps its old content and listener.
			mAboutDialog.dismiss();
			mAboutDialog = null;
		}
		
		// The listener is attached only when the dialog is built, so a reused dialog keeps the
		// listener from the call that created it.
		if (null == mAboutDialog ) {
			mAboutDialog = new AboutDialog(context, strTitle, strMessage, null, isBackKey);
			mAboutDialog.setSingleButtonListener(btnOnClickListener);
		}
		
		// A dialog kept from an earlier call is already showing and is skipped here, so show() can
		// only be reached for a dialog built in this call.
		if (!mAboutDialog.isShowing()) {
			mAboutDialog.setCanceledOnTouchOutside(false);
			mAboutDialog.show();
		}
	}
	
	/**
	 * 显示一个弹出框 带单个按钮 资源ID参数形式
	 * 
	 * @param context:使用的上下文对象
	 * @param strTitleID:标题资源ID
	 * @param strMessageID:提示内容资源ID
	 * @param btnOnClickListener:按钮事件
	 * @param isBackKey:可否按返回键
	 */
	public static void showAboutDialogHasButton(Context context, int strTitleID, int strMessageID,
								View.OnClickListener btnOnClickListener, boolean isBackKey){
		
		// Both IDs are resolved from the context's resources before delegating; an unknown ID
		// throws here, before any dialog is touched.
		String strTitle = context.getResources().getString(strTitleID);
		String strCotnent= context.getResources().getString(strMessageID);
		
		showAboutDialogHasButton(context, strTitle, strCotnent, btnOnClickListener, isBackKey);
	}
	
	/**
	 * 显示一个弹出框 无按钮 字符串参数形式
	 * 
	 * @param context:使用的上下文对象
	 * @param strTitle:标题名称
	 * @param strMessage:提示内容
	 * @param isBackKey:可否按返回键
	 */
	public static void showAboutDialogNoButton(Context context, String strTitle, String strMessage, boolean isBackKey){
		
		// 连续弹出的时候，要判断是不是切换了的不同的title和内容，如果不判断直接显示上一次的窗口就和目前的内容不一致了。
		if (null != mAboutDialog && !mAboutDialog.isShowing()) {
			mAboutDialog.dismiss();
			mAboutDialog = null;
		}
		
		// Same reuse rule as the one-button version, but the single button is hidden instead of
		// wired, and only on a newly built dialog.
		if (null == mAboutDialog) {
			mAboutDialog = new AboutDialog(context, strTitle, strMessage, null, isBackKey);
			mAboutDialog.setHideSingleButton();
		}
		
		if (!mAboutDialog.isShowing()) {
			mAboutDialog.setCanceledOnTouchOutside(false);
			mAboutDialog.show();
		}
	}
	
	/**
	 * 显示一个弹出框 无按钮 资源ID参数形式
	 * 
	 * @param context:使用的上下文对象
	 * @param strTitleID:标题资源ID
	 * @param strMessageID:提示内容资源ID
	 * @param isBackKey:可否按返回键
	 */
	public static void showAboutDialogNoButton(Context context, int strTitleID, int strMessageID, boolean isBackKey){
		
		String strTitle = context.getResources().getString(strTitleID);
		String strCotnent= context.getResources().getString(strMessageID);
		
		showAboutDialogNoButton(context, strTitle, strCotnent, isBackKey);
	}
	
	/**
	 * 弹出一个对话框 有两个按钮 字符串参数形式
	 * 
	 * @param context:使用的上下文对象
	 * @param strTitle:标题名称
	 * @param strMessage:提示内容
	 * @param okBtnOnClickListener:确定按钮事件监听
	 * @param cancelOnClickListener:取消按钮事件监听
	 */
	public static void showYesNoDialog(Context context, String strTitle, String strMessage,
										View.OnClickListener okBtnOnClickListener, 
										View.OnClickListener cancelOnClickListener){
		
		// Confirm dialogs follow the same rule: a hidden one is replaced, while one still showing
		// keeps its old text and listeners.
		if (null != mYesNoDialog && !mYesNoDialog.isShowing()) {
			mYesNoDialog.dismiss();
			mYesNoDialog = null;
		}
		
		if (null == mYesNoDialog) {
			// The last constructor argument is fixed at true here, where showYesNoDialogCustomBtn
			// passes its isBackKey; the ok listener goes to the left button and the cancel
			// listener to the right.
			mYesNoDialog = new YesNoDialog(context, strTitle, strMessage, null, true);
			mYesNoDialog.setLeftBtnListener(okBtnOnClickListener);
			mYesNoDialog.setRightBtnListener(cancelOnClickListener);
		}
		
		if (!mYesNoDialog.isShowing()) {
			mYesNoDialog.setCanceledOnTouchOutside(false);
			mYesNoDialog.show();
		}
	}
	
	/**
	 * 弹出一个对话框 有两个按钮 资源ID参数形式
	 * 
	 * @param context:使用的上下文对象
	 * @param strTitleID:标题资源ID
	 * @param strMessageID:提示内容资源ID
	 * @param okBtnOnClickListener:确定按钮事件监听
	 * @param cancelOnClickListener:取消按钮事件监听
	 */
	public static void showYesNoDialog(Context context, int strTitleID, int strMessageID,
										View.OnClickListener okBtnOnClickListener, 
										View.OnClickListener cancelOnClickListener){
		
		String strTitle = context.getResources().getString(strTitleID);
		String strCotnent= context.getResources().getString(strMessageID);
		
		showYesNoDialog(context, strTitle, strCotnent, okBtnOnClickListener, cancelOnClickListener);
	}
	
	/**
	 * 弹出一个对话框 可以设置左右按钮名称内容 字符串参数形式
	 * 
	 * @param context:使用的上下文对象
	 * @param strTitle:标题名称
	 * @param strMessage:提示内容
	 * @param okBtnTxt:确定按钮内容
	 * @param cancelBtnTxt:取消按钮内容
	 * @param okBtnOnClickListener:确定按钮事件监听
	 * @param cancelOnClickListener:取消按钮事件监听
	 * @param isBackKey:可否按返回键
	 */
	public static void showYesNoDialogCustomBtn(Context context, String strTitle, String strMessage,
									String okBtnTxt, String cancelBtnTxt,
									View.OnClickListener okBtnOnClickListener, 
									View.OnClickListener cancelOnClickListener,
									boolean isBackKey){
		
		// Shares mYesNoDialog with showYesNoDialog, so if a plain confirm dialog is still showing
		// it is kept and the custom button texts below are not applied.
		if (null != mYesNoDialog && !mYesNoDialog.isShowing()) {
			mYesNoDialog.dismiss();
			mYesNoDialog = null;
		}
		
		if (null == mYesNoDialog) {
			mYesNoDialog = new YesNoDialog(context, strTitle, strMessage, null, isBackKey);
			// Texts and listeners are set only on a newly built dialog; the ok text and listener
			// go to the left button, the cancel ones to the right.
			mYesNoDialog.setLeftBtnText(okBtnTxt);
			mYesNoDialog.setRightBtnText(cancelBtnTxt);
			mYesNoDialog.setLeftBtnListener(okBtnOnClickListener);
			mYesNoDialog.setRightBtnListener(cancelOnClickListener);
		}
		
		if (!mYesNoDialog.isShowing()) {
			mYesNoDialog.setCanceledOnTouchOutside(false);
			mYesNoDialog.show();
		}
	}
	
	/**
	 * 弹出一个对话框 可以设置左右按钮名称内容 资源ID参数形式
	 * 
	 * @param context:使用的上下文对象
	 * @param strTitleID:标题资源ID
	 * @param strMessageID:提示内容资源ID
	 * @param okBtnTxtID:确定按钮内容资源ID
	 * @param cancelBtnTxtID:取消按钮内容资源ID
	 * @param okBtnOnClickListener:确定按钮事件监听
	 * @param cancelOnClickListener:取消按钮事件监听
	 */
	public static void showYesNoDialogCustomBtn(Context context, int strTitleID, int strMessageID,
									int okBtnTxtID, int cancelBtnTxtID,
									View.OnClickListener okBtnOnClickListener, 
									View.OnClickListener cancelOnClickListener){
		
		// All four IDs are resolved first; this overload has no isBackKey parameter and always
		// passes true.
		String strTitle = context.getResources().getString(strTitleID);
		String strCotnent= context.getResources().getString(strMessageID);
		String strLeftBtn = context.getResources().getString(okBtnTxtID);
		String strRightBtn = context.getResources().getString(cancelBtnTxtID);
		
		showYesNoDialogCustomBtn(context, strTitle, strCotnent, strLeftBtn, strRightBtn, 
								okBtnOnClickListener, cancelOnClickListener, true);
	}
	
	/**
	 * 显示一个进度条框，可设置按钮内容 字符串参数形式 
	 * 
	 * @param context:使用的上下文对象
	 * @param strTitle:标题名称
	 * @param strMessage:提示内容
	 * @param isBackKey:可否按返回键
	 * @param singleBtnOnClickListener:按钮事件
	 */
	public static void showProgressBarDialogHasButton(Context context, String strTitle, String strMessage,
						boolean isBackKey, View.OnClickListener singleBtnOnClickListener){
		
		// 先关闭原先的进度条对话框然后重新创建
		closeProgressDialog();
		
		// closeProgressDialog has just cleared the field, so a new dialog is built on every call
		// with the dlg_progressbar layout and this call's title and message.
		if (null == mProgressDialog || mProgressDialog.isContextRelease()) {
			mProgressDialog = new ProgressDialog(context, R.layout.dlg_progressbar, strTitle, strMessage, null, isBackKey);
		}
		// Set outside the build step, so it applies to whatever instance the field holds after the
		// check above.
		mProgressDialog.setSingleButtonListener(singleBtnOnClickListener);
		
		if ( !mProgressDialog.isShowing()) {
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.show();
		}
	}
	
	/**
	 * 显示一个进度条框，无按钮
	 * 
	 * @param context:使用的上下文对象
	 * @param strTitle:标题名称
	 * @param strMessage:提示内容
	 * @param isBackKey:可否按返回键
	 */
	public static void showProgressBarDialogNoButton(Context context, String strTitle, String strMessage,
														boolean isBackKey){
		
		// 先关闭原先的进度条对话框然后重新创建
		closeProgressDialog();
		
		// As in the one-button version the field is null here, so a new dialog is always built,
		// then its title and single button are hidden.
		if (null == mProgressDialog || mProgressDialog.isContextRelease()) {
			mProgressDialog = new ProgressDialog(context, R.layout.dlg_progressbar, strTitle, strMessage, null, isBackKey);
			
			mProgressDialog.setHideTitle();
			mProgressDialog.setHideSingleButton();
		}
		
		if ( !mProgressDialog.isShowing()) {
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.show();
		}
	}
	
	/**
	 * 设置进度条的进度值
	 * 
	 * @param strMessage:新显示的文本
	 * @param progress:新的进度值
	 */
	public static void setProgressBarDialogNoButtonProgress( String strMessage, int progress ){
		// Does nothing unless a progress dialog is held and showing, so updates sent before a show
		// call or after closeProgressDialog are dropped; it acts on any dialog in the field,
		// including one built with the chrysanthemum layout or with a button.
		if ( null != mProgressDialog && mProgressDialog.isShowing() ) {
			mProgressDialog.setMessage(strMessage);
			mProgressDialog.setProgress(progress);
		}
	}

	/**
	 * 设置进度条的第二进度值
	 * @param progress:新的进度值
	 */
	public static void setProgressBarDialogNoButtonSecondaryProgress( int progress ) {
		// Same guard as above: the value is dropped when no progress dialog is showing.
		if ( null != mProgressDialog && mProgressDialog.isShowing() ) {
			mProgressDialog.setSecondaryProgress(progress);
		}
	}
	
	/**
	 * 设置进度条对话框的最大值
	 * @param maxValue:进度条的最大值
	 */
	public static void setProgressBarDialogNoButtonMax( int maxValue ) {
		// Same guard, so a maximum sent before a show call has no effect and must be sent again
		// after it.
		if ( null != mProgressDialog && mProgressDialog.isShowing() ) {
			mProgressDialog.setProcessMaxValue(maxValue);
		}
	}
	
	/**
	 * 显示一个进度条加载中的菊花框，可设置按钮内容 字符串参数形式 
	 * 
	 * @param context:使用的上下文对象
	 * @param strTitle:标题名称
	 * @param strMessage:提示内容
	 * @param isBackKey:可否按返回键
	 * @param singleBtnOnClickListener:按钮事件
	 */
	public static void showProgressBarChrysanthemumDialogHasButton(Context context, String strTitle, String strMessage,
																	boolean isBackKey, 
																	View.OnClickListener singleBtnOnClickListener){
		
		// 先关闭原先的进度条对话框然后重新创建
		closeProgressDialog();
		
		// Identical to showProgressBarDialogHasButton except for the dlg_progressbar_chrysanthemum
		// layout.
		if (null == mProgressDialog || mProgressDialog.isContextRelease()) {
			mProgressDialog = new ProgressDialog(context, R.layout.dlg_progressbar_chrysanthemum, strTitle, strMessage, null, isBackKey);
		}
		mProgressDialog.setSingleButtonListener(singleBtnOnClickListener);
		
		if ( !mProgressDialog.isShowing()) {
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.show();
		}
	}
	
	/**
	 * 显示一个菊花等待框，无按钮
	 * 
	 * @param context:使用的上下文对象
	 * @param strTitle:标题名称
	 * @param strMessage:提示内容
	 * @param isBackKey:可否按返回键
	 */
	public static void showProgressBarChrysanthemumDialogNoButton(Context context, String strTitle, String strMessage,  boolean isBackKey){
		
		// 先关闭原先的进度条对话框然后重新创建
		closeProgressDialog();
		
		// Always a new dialog, as the field was just cleared; title and button are hidden at build
		// time.
		if (null == mProgressDialog || mProgressDialog.isContextRelease()) {
			mProgressDialog = new ProgressDialog(context, R.layout.dlg_progressbar_chrysanthemum, strTitle, strMessage, null, isBackKey);
			mProgressDialog.setHideTitle();
			mProgressDialog.setHideSingleButton();
		}
		
		if ( !mProgressDialog.isShowing()) {
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.show();
		}
	}

	/**
	 * 关闭掉当前进度条显示框
	 */
	public static void closeProgressDialog(){
		// dismiss() runs only while the dialog is showing, but the field is cleared either way, so
		// progress setters do nothing until the next show call builds a new dialog.
		if (null != mProgressDialog ) {
			if ( mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			mProgressDialog = null;
		}
	}

	/**
	 * 关闭当前显示框
	 * 包括以下页面：
	 * 	1.单按钮页面
	 * 	2.无按钮页面
	 */
	public static void closeAboutDialog(){
		// Clears only mAboutDialog; a dialog held in mYesNoDialog is left as it is.
		if (null != mAboutDialog ) {
			if ( mAboutDialog.isShowing()) {
				mAboutDialog.dismiss();
			}
			mAboutDialog = null;
		}
	}
	
}
