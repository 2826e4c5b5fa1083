/*
 * Shows a list of options two per row and marks the ones whose indexes appear in the caller's
 * selection list. Clicks are passed to the listener with the item's index. Selection state lives
 * only in the shared list: this adapter reads it on each getView and never changes it. Once 5
 * items are selected, every unselected cell is disabled.
 */
package com.talreren.welove.ee.fragment.knowstep;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talreren.welove.ee.R;

import java.util.ArrayList;

public class HateAdapter extends BaseAdapter {
	private String[] datas;
	private int length;
	/**
	 * Selected item indexes stored as decimal strings, e.g. "3"; the constructor replaces this
	 * default with the caller's list.
	 */
	private ArrayList<String> mHateSelectedList = new ArrayList<String>();
	private IChildViewClickListener mListener;
	private Context mContext;

	public HateAdapter(Context context, String[] datas,
			ArrayList<String> hateSelectedList,
			IChildViewClickListener listener) {
		mContext = context;
		this.datas = datas;
		mHateSelectedList = hateSelectedList;
		this.mListener = listener;
		// Rows are the item count divided by two, rounded up, e.g. 7 items give 4 rows with a lone
		// item in the last row.
		length = (datas.length + 1) / 2;
	}

	@Override
	public int getCount() {
		return length;
	}

	@Override
	public Object getItem(int position) {
		return position < datas.length ? datas[position] : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_hate_item, null);
			holder = new ViewHolder();
			holder.content1 = (TextView) convertView
					.findViewById(R.id.textview01);
			holder.checkbox1 = (ImageView) convertView
					.findViewById(R.id.imageview1);
			holder.lay1 = (RelativeLayout) convertView.findViewById(R.id.lay01);
			holder.content2 = (TextView) convertView
					.findViewById(R.id.textview02);
			holder.checkbox2 = (ImageView) convertView
					.findViewById(R.id.imageview2);
			holder.lay2 = (RelativeLayout) convertView.findViewById(R.id.lay02);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The left cell of row p shows item 2p and the right cell shows item 2p+1, e.g. row 3
		// shows items 6 and 7.
		holder.content1.setText(datas[position * 2]);
		// Recycled rows may have been disabled by the cap below, so both cells are re-enabled
		// before the checks run.
		holder.lay1.setEnabled(true);
		holder.content1.setEnabled(true);
		// The list stores indexes as strings, so the index is turned into a string before lookup.
		boolean isChecked1 = mHateSelectedList.contains("" + position * 2);
		holder.checkbox1.setVisibility(isChecked1 ? View.VISIBLE : View.GONE);
		holder.content1.setSelected(isChecked1);
		holder.lay1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mListener.OnChildViewClick(v, position * 2);
			}
		});
		// With 5 or more selected, unselected cells are disabled, which stops their clicks;
		// selected cells stay clickable so they can be cleared.
		if (!isChecked1 && mHateSelectedList.size() >= 5) {
			holder.lay1.setEnabled(false);
			holder.content1.setEnabled(false);
		}

		// A right cell exists only when the item count reaches 2p+2. Otherwise it is blanked and
		// disabled, which happens in the last row of an odd-length array.
		if (position * 2 + 1 < datas.length) {
			holder.content2.setText(datas[position * 2 + 1]);
			holder.lay2.setEnabled(true);
			holder.content2.setEnabled(true);
			boolean isChecked2 = mHateSelectedList.contains(""
					+ (position * 2 + 1));
			holder.checkbox2.setVisibility(isChecked2 ? View.VISIBLE
					: View.GONE);
			holder.content2.setSelected(isChecked2);
			holder.lay2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mListener.OnChildViewClick(v, position * 2 + 1);
				}
			});
			if (!isChecked2 && mHateSelectedList.size() >= 5) {
				holder.lay2.setEnabled(false);
				holder.content2.setEnabled(false);
			}
		} else {
			holder.lay2.setEnabled(false);
			holder.content2.setText("");
			holder.checkbox2.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		public TextView content1;
		public ImageView checkbox1;
		public RelativeLayout lay1;
		public TextView content2;
		public ImageView checkbox2;
		public RelativeLayout lay2;
	}
}
