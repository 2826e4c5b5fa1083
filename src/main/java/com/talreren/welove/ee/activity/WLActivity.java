package com.talreren.welove.ee.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.talreren.sdk.platformtools.ZAApplicationContext;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.widget.PopupWindowForFeedback;

/**
 * Base of the app's action-bar screens. It adds the action bar's right item (hidden until a
 * screen shows it; its clicks reach onOptionsItemSelected as R.id.titlebar_right_button), the
 * shared list of screens a flow finishes together, the floating feedback button's popup and the
 * home button that closes the screen.
 */
public abstract class WLActivity extends BaseActionBarActivity {

	private MenuItem mActionBarRightItem;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.actionbar_right, menu);
		mActionBarRightItem = menu.findItem(R.id.titlebar_right_button);
		MenuItemCompat.setShowAsAction(mActionBarRightItem,
				MenuItemCompat.SHOW_AS_ACTION_IF_ROOM | MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * null until the options menu has been created.
	 */
	public MenuItem getActionBarRightItem() {
		return mActionBarRightItem;
	}

	public void setEnabledActionBarRightItem(boolean enabled) {
		if (mActionBarRightItem != null) {
			mActionBarRightItem.setEnabled(enabled);
		}
	}

	public void setVisibleActionBarRightItem(boolean visible) {
		if (mActionBarRightItem != null) {
			mActionBarRightItem.setVisible(visible);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 悬浮反馈按钮：打开反馈窗口，带上当前页面名称
	 */
	@Override
	public void onDebouncedClick(View v) {
		if (v.getId() == R.id.fb_imageview) {
			Intent intent = new Intent(this, PopupWindowForFeedback.class);
			intent.putExtra("activity", getClass().getSimpleName());
			startActivity(intent);
		}
	}

	/**
	 * 将Activity添加到Activity列表
	 */
	protected void addActivityToList() {
		ZAApplicationContext.addToActivityList(this);
	}

	/**
	 * 将最后一个Activity移出栈列表
	 */
	protected void removeLastActivityToList() {
		ZAApplicationContext.removeFromActivityList_Last();
	}

	/**
	 * 结束所有Activity页面
	 */
	protected void finishAllActivity() {
		int listSize = ZAApplicationContext.getActivityList().size();
		for (int i = 0; i < listSize; i++) {
			Activity act = ZAApplicationContext.getActivityList().removeLast();
			if (act != null) {
				act.finish();
			}
		}
	}
}
