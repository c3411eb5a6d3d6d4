package com.garvotec.edumobil.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.UserProfile;

/**
 * Lists user profiles by full name only, inflating a new row for each position.
 */
public class UserProfileListAdapter extends ArrayAdapter<UserProfile> {
    private final Context mContext;
    private final UserProfile[] mProfiles;

    /* The only constructor that needs to be called from other classes. */
    public UserProfileListAdapter(Context context, int resourceId, UserProfile[] profiles) {
        super(context, resourceId, profiles);
        mContext = context;
        mProfiles = profiles;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get LayoutInflater object.
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // "Inflate" the View for each row.
        View rowView = inflater.inflate(R.layout.row_user_profiles, parent, false);

        /* Provide data to the views. */
        TextView textProfileUserFullName = (TextView)rowView.findViewById(R.id.ProfileUserFullName);
        // position indexes mProfiles directly, so this array has to match the one handed to the
        // superclass.
        textProfileUserFullName.setText(mProfiles[position].UserFullName);

        return rowView;
    }
}
