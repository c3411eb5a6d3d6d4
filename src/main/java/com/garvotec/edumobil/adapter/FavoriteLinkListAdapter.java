/*
 * Shows each FavoriteLink as a clickable text row. getView inflates row_favoritelink_list, labels
 * it with LinkAdi and attaches a click listener that opens the entry's Url in a viewer through an
 * ACTION_VIEW intent.
 */
package com.garvotec.edumobil.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.FavoriteLink;

public class FavoriteLinkListAdapter extends ArrayAdapter<FavoriteLink>{

	private final Context mContext;
	private final FavoriteLink[] mFavoriteLinks;

	public FavoriteLinkListAdapter(Context context, int resource,
			FavoriteLink[] objects) {
		super(context, resource, objects);

		mContext = context;
		mFavoriteLinks = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.row_favoritelink_list, parent, false);

		TextView mLinkAdi = (TextView) rowView.findViewById(R.id.FavoriteLink);

		// Captured as a final local so the listener opens the URL of this row even after the
		// adapter builds other rows.
		final String urllink = this.mFavoriteLinks[position].Url;
		mLinkAdi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Uri uriUrl = Uri.parse(urllink);
				Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
				// Starting an activity from a Context that is not an Activity requires
				// FLAG_ACTIVITY_NEW_TASK; with the flag, this works whichever context the adapter
				// was given.
				launchBrowser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(launchBrowser);
			}
		});

		mLinkAdi.setClickable(true);
		// Turns off automatic link detection, so taps go to the click listener above rather than
		// to spans found in the label text.
		mLinkAdi.setAutoLinkMask(0);
		mLinkAdi.setTextColor(Color.parseColor("#02075d"));
		mLinkAdi.setText(this.mFavoriteLinks[position].LinkAdi);
		mLinkAdi.setMovementMethod(LinkMovementMethod.getInstance());

		return rowView;
	}
}
