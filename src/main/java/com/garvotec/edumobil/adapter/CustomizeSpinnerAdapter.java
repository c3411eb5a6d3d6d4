/*
 * Adapts a list of strings for a spinner. It reuses the recycled view when one is passed in and
 * otherwise inflates item_spinner. BaseAdapter's drop-down view defaults to getView, so the closed
 * spinner and its popup share this layout.
 */
package com.garvotec.edumobil.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;

import java.util.List;

public class CustomizeSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

	private FragmentActivity mActivity;
	/**
	 * The list is kept by reference, so changes made to it elsewhere show up after the adapter is
	 * notified.
	 */
	private List<String> StringList;

	public  CustomizeSpinnerAdapter(FragmentActivity activity, List<String> StringList) {
		super();
		this.mActivity = activity;
		this.StringList = StringList;

	}
	@Override
	public int getCount() {

		return  StringList.size();
	}

	@Override
	public String getItem(int index) {

		return  StringList.get(index);
	}

	@Override
	public long getItemId(int position) {
		// Every position gets the same id, so ids cannot tell items apart.
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// inflate the layout
			LayoutInflater inflater = LayoutInflater.from(mActivity);
			// With a null parent, layout parameters declared on item_spinner's root are not
			// applied.
			view = inflater.inflate(R.layout.item_spinner, null);
		}
		TextView tvstringtTitle = (TextView) view.findViewById(R.id.textViewString);
		// set the item name on the TextView

		tvstringtTitle.setText(String.valueOf( StringList.get(position)));
		return view;
	}

}
