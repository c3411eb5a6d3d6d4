/*
 * Builds one row view per Announcement in the constructor's array, showing source, title, a
 * relative time and a fixed icon. Each getView call inflates row_announcement_list anew and reads
 * the entry at that position. The background colour follows AnnouncementStatus, and the attachment
 * icon is hidden when DuyuruEkiContentType signals no attachment.
 */
package com.garvotec.edumobil.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.Announcement;
import com.garvotec.edumobil.model.AttachmentType;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.ocpsoft.prettytime.PrettyTime;

public class AnnouncementListAdapter extends ArrayAdapter<Announcement>{

	private final Context mContext;
	/**
	 * getView indexes this array by position, so it must hold an entry for every position the list
	 * asks for.
	 */
	private final Announcement[] mAnnouncements;

	public AnnouncementListAdapter(Context context, int resource,
			Announcement[] objects) {
		super(context, resource, objects);

		mContext = context;
		mAnnouncements = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.row_announcement_list, parent, false);

		TextView mSource = (TextView) rowView.findViewById(R.id.AnnouncementSource);
		TextView mTitle = (TextView) rowView.findViewById(R.id.AnnouncementTitle);
		TextView mDate = (TextView) rowView.findViewById(R.id.AnnouncementDate);
		ImageView mTypeImage = (ImageView) rowView.findViewById(R.id.AnnouncementTypeImage);

		// Only the status text "0" gives a white row; any other value gives light gray.
		// AnnouncementStatus must be non-null or this call throws.
		if (this.mAnnouncements[position].AnnouncementStatus.equalsIgnoreCase("0"))
		{
			rowView.setBackgroundResource(R.color.white);
		}else{
			rowView.setBackgroundResource(R.color.light_gray);
		}

		ImageView mAttachment = (ImageView) rowView.findViewById(R.id.attachmentImageRowAnnouncement);
		// An empty string, the NONE constant's name and the literal text "null" all count as no
		// attachment; any other value leaves the icon visible. INVISIBLE keeps the icon's space,
		// so titles line up across rows.
		if (this.mAnnouncements[position].DuyuruEkiContentType.isEmpty()
				|| this.mAnnouncements[position].DuyuruEkiContentType.equalsIgnoreCase(AttachmentType.NONE.toString())
				|| this.mAnnouncements[position].DuyuruEkiContentType.equalsIgnoreCase("null"))
		{
			mAttachment.setVisibility(View.INVISIBLE);
		}

		mSource.setText(this.mAnnouncements[position].AnnouncementSource);
		mTitle.setText(this.mAnnouncements[position].AnnouncementTitle);

		try {
			// The date must follow dd.MM.yyyy HH:mm:ss; PrettyTime turns it into a phrase relative
			// to now. If parsing fails, the error is only logged and the date view keeps its
			// layout text.
			Date parsingDate = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").parse(this.mAnnouncements[position].AnnouncementDate);
			mDate.setText(new PrettyTime().format(parsingDate));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Every row gets the same icon, whatever the announcement contains.
		mTypeImage.setImageResource(R.drawable.general_announcement);

		return rowView;
	}
}
