/*
 * Shows a checkable list of message recipients, one row per MessageDestinationModel, with its
 * UserName and a checkbox bound to UserSelected. Tapping a checkbox writes the new state straight
 * into that model object. Because the adapter holds the caller's array, getDestinations afterwards
 * returns the same objects with the user's selections applied.
 */
package com.garvotec.edumobil.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.MessageDestinationModel;

public class MessageDestinationListAdapter extends ArrayAdapter<MessageDestinationModel> {
    private final Context mContext;
    private final MessageDestinationModel[] mMessageDestinationModels;

    public MessageDestinationModel[] getDestinations(){
        return mMessageDestinationModels;
    }
    public MessageDestinationListAdapter(Context context, int resourceId, MessageDestinationModel[] objects) {
        super(context, resourceId, objects);
        mContext = context;
        mMessageDestinationModels = objects;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call, and convertView is not reused.
        View rowView = layoutInflater.inflate(R.layout.row_message_destination_list, parent, false);

        CheckBox chkDestination = (CheckBox) rowView.findViewById(R.id.checkBoxDestination);
        TextView destinationFullName = (TextView) rowView.findViewById(R.id.txtDestinationFullName);

        destinationFullName.setText(mMessageDestinationModels[position].UserName);
        // An OnClickListener is used rather than a checked-change listener, and setChecked does
        // not fire click listeners. Restoring the state here therefore never writes back to the
        // model.
        chkDestination.setChecked(mMessageDestinationModels[position].UserSelected);

        rowView.setTag(chkDestination);

        // The model travels on the checkbox tag, so the listener finds its object from the view it
        // receives rather than capturing position.
        chkDestination.setTag(mMessageDestinationModels[position]);
        chkDestination.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v ;
                if (null != cb) {
                    MessageDestinationModel destination = (MessageDestinationModel) cb
                            .getTag();
                    // This mutates the shared array element. The selection survives the row being
                    // inflated again, because the next getView call reads UserSelected back.
                    destination.UserSelected = cb.isChecked();
                }
            }
        });
        return rowView;
    }
}
