/*
 * Renders sent messages as list rows with recipients, title, a relative time from PrettyTime, an
 * attachment icon, and a read or unread background. It mirrors the incoming-message adapter, but
 * shows MessageTo with each recipient on its own line. setMessageRead mutates the shared array
 * element, and the change appears the next time getView builds that row.
 */
package com.garvotec.edumobil.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.AttachmentType;
import com.garvotec.edumobil.model.MessageModel;
import com.garvotec.edumobil.types.MessageStatus;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.ocpsoft.prettytime.PrettyTime;

public class MessageOutgoingListAdapter extends ArrayAdapter<MessageModel> {
    private final Context mContext;
    private final MessageModel[] mMessages;

    public MessageModel[] getMessages(){
        return mMessages;
    }
    /**
     * Sets the status of the element at positon. There is no bounds check, so an out-of-range
     * index throws.
     */
    public void setMessageRead(int positon)
    {
        if(mMessages != null)
            mMessages[positon].MessageStatus = MessageStatus.MESSAGE_READ;
    }
    public MessageOutgoingListAdapter(Context context, int resourceId, MessageModel[] objects) {
        super(context, resourceId, objects);
        mContext = context;
        mMessages = objects;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated for every position, and convertView is not reused.
        View rowView = layoutInflater.inflate(R.layout.row_outgoing_message_list, parent, false);

        RelativeLayout layout = (RelativeLayout) rowView.findViewById(R.id.layoutMessages);
        TextView messageTo = (TextView) rowView.findViewById(R.id.MessageTo);
        TextView messageTitle = (TextView) rowView.findViewById(R.id.MessageTitle);
        TextView messageDate = (TextView) rowView.findViewById(R.id.MessageDate);
        ImageView attachmentImage = (ImageView) rowView.findViewById(R.id.attachmentImageRow);

        // Recipients separated by "; " are split onto lines, so "A; B" shows A above B. The
        // pattern has no regex metacharacters, so replaceAll matches it literally. A null
        // MessageTo would throw.
        messageTo.setText(mMessages[position].MessageTo.replaceAll("; ", "\n"));
        messageTitle.setText(mMessages[position].MessageTitle);

        try
        {

            // Expects a timestamp with exactly three millisecond digits, read in the default time
            // zone. On a parse failure the stack trace is printed and the date view keeps its
            // layout text.
            Date date=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").parse(mMessages[position].MessageDateTime);

            PrettyTime p = new PrettyTime();

            messageDate.setText(p.format(date));

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


        // The icon is hidden for an empty content type, AttachmentType.NONE's name, or the literal
        // "null" in any case. A null value throws on isEmpty.
        if(mMessages[position].mesajEkiContentType.isEmpty() || mMessages[position].mesajEkiContentType.equalsIgnoreCase(AttachmentType.NONE.toString()) || mMessages[position].mesajEkiContentType.equalsIgnoreCase("null"))
        {
            attachmentImage.setVisibility(View.INVISIBLE);
        }

        MessageStatus status = mMessages[position].MessageStatus;
        // Any other status leaves the layout's background unchanged.
        if(status == MessageStatus.MESSAGE_UNREAD){
            layout.setBackgroundResource(R.color.white);
        }else if(MessageStatus.MESSAGE_READ == status){
            layout.setBackgroundResource(R.color.light_gray);
        }
        return rowView;
    }


}
