/*
 * Renders received messages as list rows with sender, title, a relative time from PrettyTime, an
 * attachment icon, and a background that tells read from unread. setMessageRead changes the status
 * on the shared array element itself. The new background only shows once getView draws that row
 * again.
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

public class MessageListAdapter extends ArrayAdapter<MessageModel> {
    private final Context mContext;
    private final MessageModel[] mMessages;

    public MessageModel[] getMessages(){
        return mMessages;
    }
    /**
     * Marks the element at positon as read. There is no bounds check, so an index outside the
     * array throws ArrayIndexOutOfBoundsException.
     */
    public void setMessageRead(int positon)
    {
        if(mMessages != null)
            mMessages[positon].MessageStatus = MessageStatus.MESSAGE_READ;
    }
    public MessageListAdapter(Context context, int resourceId, MessageModel[] objects) {
        super(context, resourceId, objects);
        mContext = context;
        mMessages = objects;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = layoutInflater.inflate(R.layout.row_message_list, parent, false);

        RelativeLayout layout = (RelativeLayout) rowView.findViewById(R.id.layoutMessages);
        TextView messageFrom = (TextView) rowView.findViewById(R.id.MessageFrom);
        TextView messageTitle = (TextView) rowView.findViewById(R.id.MessageTitle);
        TextView messageDate = (TextView) rowView.findViewById(R.id.MessageDate);
        ImageView attachmentImage = (ImageView) rowView.findViewById(R.id.attachmentImageRow);

        messageFrom.setText(mMessages[position].MessageFrom);
        messageTitle.setText(mMessages[position].MessageTitle);

        MessageStatus status = mMessages[position].MessageStatus;
        // The icon is hidden when the content type is empty, equals AttachmentType.NONE's
        // toString, or is the literal "null", comparing without regard to case. Otherwise it keeps
        // the layout's visibility. A null mesajEkiContentType would throw on isEmpty.
        if(mMessages[position].mesajEkiContentType.isEmpty() || mMessages[position].mesajEkiContentType.equalsIgnoreCase(AttachmentType.NONE.toString()) || mMessages[position].mesajEkiContentType.equalsIgnoreCase("null"))
        {
            attachmentImage.setVisibility(View.INVISIBLE);
        }

        try
        {

            // The pattern expects exactly three fraction digits, and parsing uses the device's
            // default time zone. If parsing fails, the exception is printed and the date view
            // keeps its layout text. PrettyTime formats relative to the current time, for example
            // "3 hours ago".
            Date date=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").parse(mMessages[position].MessageDateTime);

            PrettyTime p = new PrettyTime();

            messageDate.setText(p.format(date));

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // A status other than these two leaves the layout's own background.
        if(status == MessageStatus.MESSAGE_UNREAD){
            layout.setBackgroundResource(R.color.white);
        }else if(MessageStatus.MESSAGE_READ == status){
            layout.setBackgroundResource(R.color.light_gray);
        }
        return rowView;
    }


}
