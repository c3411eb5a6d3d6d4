/*
 * Builds one row view per Announcement for the outgoing list, showing title, description and a
 * relative time. Each getView call inflates row_announcement_outgoing_list anew and reads the
 * array entry at that position. The background colour comes from AnnouncementStatus, and an
 * attachment icon shows only when DuyuruEkiContentType names an attachment.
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

public class AnnouncementOutgoingListAdapter extends ArrayAdapter<Announcement>{

	private final Context mContext;
	/**
	 * Indexed directly by position in getView, so its length must cover every row the list
	 * displays.
	 */
	private final Announcement[] mAnnouncements;

	public AnnouncementOutgoingListAdapter(Context context, int resource,
			Announcement[] objects) {
		super(context, resource, objects);

		mContext = context;
		mAnnouncements = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.row_announcement_outgoing_list, parent, false);

		TextView mTitle = (TextView) rowView.findViewById(R.id.AnnouncementOutgoingTitle);
		TextView mDescription = (TextView) rowView.findViewById(R.id.AnnouncementOutgoingDescription);
		TextView mDate = (TextView) rowView.findViewById(R.id.AnnouncementOutgoingDate);
		ImageView mTypeImage = (ImageView) rowView.findViewById(R.id.AnnouncementTypeImage);

		// Only the status text "0" gives a white background; any other value, such as "1", gives
		// light gray. A null status would throw here.
		if (this.mAnnouncements[position].AnnouncementStatus.equalsIgnoreCase("0"))
		{
			rowView.setBackgroundResource(R.color.white);
		}else{
			rowView.setBackgroundResource(R.color.light_gray);
		}

		ImageView mAttachment = (ImageView) rowView.findViewById(R.id.attachmentImageRowAnnouncement);
		// Empty text, the NONE constant's name and the literal "null" are all treated as no
		// attachment. INVISIBLE rather than GONE keeps the row layout the same width either way.
		if (this.mAnnouncements[position].DuyuruEkiContentType.isEmpty()
				|| this.mAnnouncements[position].DuyuruEkiContentType.equalsIgnoreCase(AttachmentType.NONE.toString())
				|| this.mAnnouncements[position].DuyuruEkiContentType.equalsIgnoreCase("null"))
		{
			mAttachment.setVisibility(View.INVISIBLE);
		}

		// Unlike the incoming list, the second line shows the description instead of the source.
		mDescription.setText(this.mAnnouncements[position].AnnouncementDescription);
		mTitle.setText(this.mAnnouncements[position].AnnouncementTitle);

		try {
			// Expects dd.MM.yyyy HH:mm:ss. On a parse error the stack trace is printed and the
			// date view is left unchanged rather than failing the row.
			Date parsingDate = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").parse(this.mAnnouncements[position].AnnouncementDate);
			mDate.setText(new PrettyTime().format(parsingDate));
		} catch (Exception e) {
			e.printStackTrace();
		}

		mTypeImage.setImageResource(R.drawable.general_announcement);

		return rowView;
	}
}
