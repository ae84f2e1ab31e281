/*
 * Builds a focusable PopupWindow from the pop layout with a GridView whose adapter reads the
 * category list directly by index. showPopView refreshes the adapter before anchoring the popup.
 * Item clicks go to the listener set through setOnSelectedListenner.
 */
package com.t139.rrz.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.t139.mz.R;
import com.t139.rrz.beans.ClassifiedBean;

import java.util.List;

/**
 * Pop-up grid of the news categories, shown below the title bar. The list is the caller's own and
 * is read each time it shows; a tap reports the category's position and closes it.
 */
public class ClassifyView extends PopupWindow {

	public interface OnSelectedListenner {
		void callBack(int position);
	}

	/**
	 * Held by reference, not copied, and must not be null because getCount calls size on it.
	 */
	private final List<ClassifiedBean> cates;
	private final BaseAdapter adapter;
	private OnSelectedListenner onSelectedListenner;

	public ClassifyView(Context context, List<ClassifiedBean> cates) {
		super(context);
		this.cates = cates;
		final LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.pop, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// Together with focus, this lets a touch outside close the popup.
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0xffffffff));

		GridView gridView = (GridView) view.findViewById(R.id.grid_view);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return ClassifyView.this.cates.size();
			}

			@Override
			public Object getItem(int position) {
				return ClassifyView.this.cates.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows are inflated only when there is no recycled view to reuse.
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.grid_item, parent, false);
				}
				TextView tv = (TextView) convertView.findViewById(R.id.grid_item_text);
				tv.setText(ClassifyView.this.cates.get(position).getCata());
				return convertView;
			}
		};
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The popup closes first, then the listener gets the tapped index into cates; with
				// no listener a tap only closes it.
				dismiss();
				if (onSelectedListenner != null) {
					onSelectedListenner.callBack(position);
				}
			}
		});
	}

	public void setOnSelectedListenner(OnSelectedListenner listenner) {
		this.onSelectedListenner = listenner;
	}

	public void showPopView(View anchor) {
		// Makes the grid reflect whatever the list holds at this moment.
		adapter.notifyDataSetChanged();
		showAsDropDown(anchor);
	}
}
