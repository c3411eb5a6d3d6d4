/*
 * Shows a teacher's homework list with the course, the class in parentheses, the assignment date
 * split across lines, the description, and an attachment icon. Unlike the student-side list,
 * status is reduced to two looks. HOMEWORK_EVALUATED gets the done icon on color_D9D9D7, and every
 * other status, including null, gets the notevaluated icon on color_DBEDF7. getHomeworks returns
 * the caller's array unchanged.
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

public class TeacherHomeworkListAdapter extends ArrayAdapter<Homework> {
    private final Context mContext;
    private final Homework[] mHomeworks;

    public Homework[] getHomeworks(){
        return mHomeworks;
    }
    public TeacherHomeworkListAdapter(Context context, int resourceId, Homework[] objects) {
        super(context, resourceId, objects);
        mContext = context;
        mHomeworks = objects;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated for every position, and convertView is not reused.
        View rowView = layoutInflater.inflate(R.layout.row_teacherhomework_list, parent, false);

        LinearLayoutCompat layoutHomework = (LinearLayoutCompat) rowView.findViewById(R.id.linearLayoutHomework);
        TextView homeworkCourse = (TextView) rowView.findViewById(R.id.HomeworkCourse);
        TextView homeworkDescription = (TextView) rowView.findViewById(R.id.HomeworkDescription);
        ImageView homeworkStatusImageView = (ImageView) rowView.findViewById(R.id.HomeworkStatusPicture);
        TextView homeworkGivenDate = (TextView) rowView.findViewById(R.id.HomeworkGivenDate);

        // A course "X" with ClassCourse "Y" shows as "X (Y)". A null field would show as the text
        // "null".
        homeworkCourse.setText(mHomeworks[position].HomeworkCourse+ " (" + mHomeworks[position].ClassCourse + ")") ;
        // Each space becomes a newline, so "A B" is shown as A above B. A null date throws here.
        homeworkGivenDate.setText(mHomeworks[position].HomeworkAssignmentDate.replace(" ", "\n"));

        HomeworkStatus status = mHomeworks[position].HomeworkStatus;
        String homeworkFileName = mHomeworks[position].odevEkiAdi;

        // Both branches set the icon and the background, so no row keeps the layout's defaults for
        // either.
        if(status == HomeworkStatus.HOMEWORK_EVALUATED){
            homeworkStatusImageView.setImageResource(R.drawable.done);
            layoutHomework.setBackgroundColor(mContext.getResources().getColor(R.color.color_D9D9D7));
        }else {
            homeworkStatusImageView.setImageResource(R.drawable.notevaluated);
            layoutHomework.setBackgroundColor(mContext.getResources().getColor(R.color.color_DBEDF7));
        }


        String description = mHomeworks[position].HomeworkDescription;

        ImageView attachmentImage = (ImageView) rowView.findViewById(R.id.HomeworkAttachmentPicture);
        // The icon is hidden for null, an empty string, or the literal "null" in any case.
        // INVISIBLE keeps its space so the row layout stays aligned.
        if(homeworkFileName == null || homeworkFileName.equalsIgnoreCase("null") || homeworkFileName.equals("")){
            attachmentImage.setVisibility(View.INVISIBLE);
        }else{
            attachmentImage.setVisibility(View.VISIBLE);
        }

        homeworkDescription.setText(description);

        return rowView;
    }
}
