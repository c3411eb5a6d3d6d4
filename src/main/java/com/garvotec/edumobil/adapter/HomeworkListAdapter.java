/*
 * Binds an array of Homework records to list rows, inflating a fresh row on each getView call.
 * Each row shows the course, the assignment date split across lines, the description, a status
 * icon and background chosen from HomeworkStatus, and an attachment icon that appears only when
 * odevEkiAdi holds a real value. HomeworkState is checked last and can override the status
 * background. The adapter keeps the same array it was built with, so getHomeworks returns the very
 * objects the rows are drawn from.
 */
package com.garvotec.edumobil.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.Homework;
import com.garvotec.edumobil.types.HomeworkStatus;

public class HomeworkListAdapter extends ArrayAdapter<Homework> {
    private final Context mContext;
    /**
     * The same array handed to ArrayAdapter. getView indexes it directly by position, so it must
     * hold an entry for every position the adapter reports.
     */
    private final Homework[] mHomeworks;

    public Homework[] getHomeworks(){
        return mHomeworks;
    }
    public HomeworkListAdapter(Context context, int resourceId, Homework[] objects) {
        super(context, resourceId, objects);
        mContext = context;
        mHomeworks = objects;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A new row is inflated on every call and convertView is ignored, so nothing from an
        // earlier row carries over. Passing parent with attachToRoot false gives the row its
        // layout params without adding it to the parent.
        LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = layoutInflater.inflate(R.layout.row_homework_list, parent, false);

        LinearLayoutCompat layoutHomework = (LinearLayoutCompat) rowView.findViewById(R.id.linearLayoutHomework);
        TextView homeworkCourse = (TextView) rowView.findViewById(R.id.HomeworkCourse);
        TextView homeworkDescription = (TextView) rowView.findViewById(R.id.HomeworkDescription);
        ImageView homeworkStatusImageView = (ImageView) rowView.findViewById(R.id.HomeworkStatusPicture);
        TextView homeworkGivenDate = (TextView) rowView.findViewById(R.id.HomeworkGivenDate);

        homeworkCourse.setText(mHomeworks[position].HomeworkCourse) ;
        // Every space becomes a line break, so a value like "A B" shows A on one line and B below
        // it. A null HomeworkAssignmentDate would throw here.
        homeworkGivenDate.setText(mHomeworks[position].HomeworkAssignmentDate.replace(" ", "\n"));

        HomeworkStatus status = mHomeworks[position].HomeworkStatus;
        String homeworkFileName = mHomeworks[position].odevEkiAdi;

        // The default background is set first. The DONE and EVALUATED branches overwrite it with
        // color_D9D9D7, and every other status keeps it. A status that matches no branch, such as
        // null, leaves the icon the layout defines.
        layoutHomework.setBackgroundColor(mContext.getResources().getColor(R.color.color_DBEDF7));
        if(status == HomeworkStatus.HOMEWORK_DONE){
            layoutHomework.setBackgroundColor(mContext.getResources().getColor(R.color.color_D9D9D7));
            homeworkStatusImageView.setImageResource(R.drawable.done);
        }else if(status == HomeworkStatus.HOMEWORK_NO_STUDENT) {
            homeworkStatusImageView.setImageResource(R.drawable.nostudent);
        }else if(status == HomeworkStatus.HOMEWORK_NOT_DONE) {
            homeworkStatusImageView.setImageResource(R.drawable.notdone);
        }else if(status == HomeworkStatus.HOMEWORK_NOT_EVALUATED){
            homeworkStatusImageView.setImageResource(R.drawable.notevaluated);
        }else if(status == HomeworkStatus.HOMEWORK_PARTIALLY_DONE){
            homeworkStatusImageView.setImageResource(R.drawable.partiallydone);
        }else if(status == HomeworkStatus.HOMEWORK_NOT_BROUGHT){
            homeworkStatusImageView.setImageResource(R.drawable.notbrought);
        }else if(status == HomeworkStatus.HOMEWORK_EVALUATED){
            layoutHomework.setBackgroundColor(mContext.getResources().getColor(R.color.color_D9D9D7));
            homeworkStatusImageView.setImageResource(R.drawable.done);
        }


        String description = mHomeworks[position].HomeworkDescription;
        int indis = mHomeworks[position].HomeworkDescription.length() ;



        ImageView attachmentImage = (ImageView) rowView.findViewById(R.id.HomeworkAttachmentPicture);
        // The icon is hidden for a null value, an empty string, or the literal text "null" in any
        // case. INVISIBLE rather than GONE keeps the icon's space, so row layout does not shift
        // between rows.
        if(homeworkFileName == null || homeworkFileName.equalsIgnoreCase("null") || homeworkFileName.equals("")){
            attachmentImage.setVisibility(View.INVISIBLE);
        }else{
            attachmentImage.setVisibility(View.VISIBLE);
        }

        homeworkDescription.setText(description);

        // This runs after the status branches, so a HomeworkState of 0 replaces any status-based
        // background with color_00FA9A.
        if(mHomeworks[position].HomeworkState == 0)
        {
            layoutHomework.setBackgroundColor(mContext.getResources().getColor(R.color.color_00FA9A));

        }

        return rowView;
    }
}
