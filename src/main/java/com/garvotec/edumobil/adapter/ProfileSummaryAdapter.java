/*
 * Feeds a List of ProfileSummary items to a list view, showing each item's name, a relative
 * timestamp, and a status message that is hidden when empty. Unlike the array-based adapters, it
 * extends BaseAdapter, reuses convertView, and creates its LayoutInflater lazily on the first
 * getView call. The list is held by reference, so changes made by the caller are reflected in
 * getCount and getItem.
 */
package com.garvotec.edumobil.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.ProfileSummary;

import java.util.List;

public class ProfileSummaryAdapter extends BaseAdapter {
    private AppCompatActivity activity;
    private LayoutInflater inflater;
    private List<ProfileSummary> feedItems;

    public ProfileSummaryAdapter(AppCompatActivity activity, List<ProfileSummary> feedItems) {
        this.activity = activity;
        this.feedItems = feedItems;
    }

    @Override
    public int getCount() {
        // A null list would throw here, so the adapter needs a list, possibly empty, from
        // construction onward.
        return feedItems.size();
    }

    @Override
    public Object getItem(int location) {
        return feedItems.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The ID is simply the position, so it changes whenever items move in the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The inflater is looked up once from the activity and cached for later rows.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row keeps its previous content. This is why both branches below set
        // statusMsg's visibility explicitly.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.row_profile_summary, null);


        TextView name = (TextView) convertView.findViewById(R.id.name);
        TextView timestamp = (TextView) convertView
                .findViewById(R.id.timestamp);
        TextView statusMsg = (TextView) convertView
                .findViewById(R.id.txtStatusMsg);
        TextView url = (TextView) convertView.findViewById(R.id.txtUrl);
        ImageView profilePic = (ImageView) convertView
                .findViewById(R.id.profilePic);
        ImageView feedImage1 = (ImageView) convertView
                .findViewById(R.id.feedImage1);

        ProfileSummary item = feedItems.get(position);

        name.setText(item.getName());

        // Converting timestamp into x ago format
        CharSequence timeAgo = DateUtils.getRelativeTimeSpanString(
                Long.parseLong(item.getTimeStamp()),
                System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
        timestamp.setText(timeAgo);

        // Check for empty status message
        if (!TextUtils.isEmpty(item.getStatus())) {
            statusMsg.setText(item.getStatus());
            statusMsg.setVisibility(View.VISIBLE);
        } else {
            // status is empty, remove from view
            statusMsg.setVisibility(View.GONE);
        }
        return convertView;
    }
}
