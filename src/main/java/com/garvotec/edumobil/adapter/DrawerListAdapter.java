/*
 * Backs the navigation drawer list with DrawerItem entries. It reuses the recycled view when
 * present and binds an icon and title from the item at that position. The counter is always
 * hidden, and the item's counter flag is set false as a side effect. Any exception during binding
 * is logged, and the view is returned as far as it got; it is null if inflation itself failed.
 */
package com.garvotec.edumobil.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.DrawerItem;
import com.garvotec.edumobil.model.UserProfile;

import java.util.ArrayList;

public class DrawerListAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<DrawerItem> navDrawerItems;
	private UserProfile profile;
	private String mAppConfig;

	public DrawerListAdapter(Context context, ArrayList<DrawerItem> navDrawerItems, String appconfig, UserProfile profile){
		this.context = context;
		this.navDrawerItems = navDrawerItems;
		this.mAppConfig = appconfig;
		this.profile = profile;
	}

	@Override
	public int getCount() {
		return navDrawerItems.size();
	}

	@Override
	public Object getItem(int position) {		
		return navDrawerItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try
		{
			if (convertView == null){
				LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(R.layout.drawer_list_item, null);
			}

			RelativeLayout relativelayout = (RelativeLayout) convertView.findViewById(R.id.drawerRelativeLayout);
			// Reset on every bind, because a recycled view may come from another position.
			relativelayout.setBackgroundResource(R.drawable.list_selector);

			ImageView imgIcon = (ImageView) convertView.findViewById(R.id.icon);
			TextView txtTitle = (TextView) convertView.findViewById(R.id.title);
			TextView txtCount = (TextView) convertView.findViewById(R.id.counter);

			// The title colour is forced to the same resource for every item.
			txtTitle.setTextColor(this.context.getResources().getColor(R.color.black_color));
			imgIcon.setImageResource(navDrawerItems.get(position).getIcon());
			txtTitle.setText(navDrawerItems.get(position).getTitle());		

			// Changes the model, so after a row is bound its DrawerItem reports the counter as
			// hidden, matching the GONE below.
			navDrawerItems.get(position).setCounterVisibility(false);
			txtCount.setVisibility(View.GONE);
		}catch (Exception e){
			e.printStackTrace();
		}

		return convertView;
	}
}
