/*
 * Chat input bar with the message box, the face button and a face panel holding a grid.
 * onFinishInflate finds the child views by id and wires up the grid and the button, so the
 * inflated layout must contain those ids. The face button toggles the panel. If the panel was open
 * it closes; otherwise the soft keyboard is hidden, the grid's list is refreshed from the current
 * face table and the panel is shown. A tap on a cell sends that cell's code to the handler set
 * with setmHandler; with no handler set, the tap does nothing.
 */
package com.talreren.welove.im;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talreren.welove.ee.R;

import java.util.ArrayList;

/**
 * 聊天输入栏：输入框、发送按钮和表情按钮；表情按钮打开/收起表情面板(getFaceView)，点一个表情就把它的
 * 表情代码交给聊天页的Handler发送(IChatMsg.MSG_SEND_EMOIJ，obj为代码)。
 */
public class FaceRelativeLayout extends RelativeLayout implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private Handler mHandler;
	private View mFaceView;
	private GridView mFaceGrid;
	private View mMessageInput;
	/**
	 * A snapshot of the codes in table order. A grid position indexes into it, and it is replaced
	 * only when the panel opens, so the adapter and the click handler always agree on which code
	 * sits at which position.
	 */
	private ArrayList<String> mFaceCodes = new ArrayList<String>();
	private FaceAdapter mFaceAdapter = new FaceAdapter();

	public FaceRelativeLayout(Context context) {
		super(context);
	}

	public FaceRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FaceRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mFaceView = findViewById(R.id.ll_facechoose);
		mFaceGrid = (GridView) findViewById(R.id.face_grid);
		mMessageInput = findViewById(R.id.et_sendmessage);
		mFaceGrid.setAdapter(mFaceAdapter);
		mFaceGrid.setOnItemClickListener(this);
		findViewById(R.id.btn_face).setOnClickListener(this);
	}

	public void setmHandler(Handler handler) {
		mHandler = handler;
	}

	public View getFaceView() {
		return mFaceView;
	}

	/**
	 * Closes the face panel; false when it was not open.
	 */
	public boolean hideFaceView() {
		if (mFaceView.getVisibility() == View.VISIBLE) {
			mFaceView.setVisibility(View.GONE);
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// hideFaceView returns true when it closed the panel, so the opening branch runs only when
		// the panel was not visible.
		if (v.getId() == R.id.btn_face && !hideFaceView()) {
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is dismissed first so the panel takes its place instead of being shown
			// together with it.
			imm.hideSoftInputFromWindow(mMessageInput.getWindowToken(), 0);
			// the table of faces is read at start on its own thread; take what it holds now
			mFaceCodes = new ArrayList<String>(FaceConversionUtil.getInstace().getEmojiMap().keySet());
			mFaceAdapter.notifyDataSetChanged();
			mFaceView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mHandler != null) {
			// The message's obj is the code string, for example "[微笑]", which the chat page then
			// sends.
			mHandler.obtainMessage(IChatMsg.MSG_SEND_EMOIJ, mFaceCodes.get(position)).sendToTarget();
		}
	}

	private class FaceAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mFaceCodes.size();
		}

		@Override
		public Object getItem(int position) {
			return mFaceCodes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView face = (ImageView) convertView;
			if (face == null) {
				face = new ImageView(getContext());
				// Cells are 36 dp square, which is 72 px at density 2; a recycled convertView
				// keeps the size it was given here.
				int size = (int) (36 * getResources().getDisplayMetrics().density);
				face.setLayoutParams(new GridView.LayoutParams(size, size));
			}
			// Looks up the drawable id for the cell's code in the current table.
			face.setImageResource(FaceConversionUtil.getInstace().getEmojiMap().get(mFaceCodes.get(position)));
			face.setContentDescription(mFaceCodes.get(position));
			return face;
		}
	}
}
