/*
 * Lists students with their number, name, and a rounded profile picture. Glide loads the picture
 * from the API's profile endpoint, keyed by the token given at construction and each OgrenciID.
 * The adapter holds the caller's array, and getStudents returns it unchanged.
 */
package com.garvotec.edumobil.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.makeramen.roundedimageview.RoundedImageView;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.StudentInformation;
import com.garvotec.edumobil.types.Constants;

public class StudentListAdapter extends ArrayAdapter<StudentInformation> {
    private final Context mContext;
    private final StudentInformation[] mStudents;

    private String tokenId;

    public StudentListAdapter(Context context, int resourceId, StudentInformation[] objects, String tokenid) {
        super(context, resourceId, objects);
        mContext = context;
        mStudents = objects;
        tokenId = tokenid;
    }

    public StudentInformation[] getStudents(){
        return mStudents;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call, and convertView is ignored.
        View rowView = layoutInflater.inflate(R.layout.row_student_list, parent, false);

        TextView studentNo = (TextView) rowView.findViewById(R.id.txtStudentNo);
        TextView studentFullName = (TextView) rowView.findViewById(R.id.txtStudentFullName);

        // The number is shown with a " - " prefix so it reads as a suffix after the name view.
        studentNo.setText(" - " + mStudents[position].OgrenciNo);
        studentFullName.setText(mStudents[position].OgrenciAdi);

        RoundedImageView studentListImage = (RoundedImageView) rowView.findViewById(R.id.studentListImage);

        studentListImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // mutateBackground(true) makes RoundedImageView round the background as well as the image.
        // With setOval false, the rounding comes from the large corner radius.
        studentListImage.mutateBackground(true);
        studentListImage.setOval(false);
        studentListImage.setCornerRadius(1000);
        studentListImage.setBorderColor(Color.GRAY);
        studentListImage.setBorderWidth(3.0f);

        // Only OgrenciID varies between rows. Glide keys its disk cache by this URL, giving one
        // cached image per student and token.
        String imgURL = Constants.API_URL+"/profile?tokenid="+tokenId+"&ogrenciid="+mStudents[position].OgrenciID;


        // Skipping the memory cache means each bind reads from disk or the network. The
        // placeholder is shown while that load is pending.
        Glide.with(mContext).load(imgURL)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(true)
                .placeholder(R.drawable.profilex)
                .into(studentListImage);

        // into() assigns the placeholder before the request completes. This fallback only applies
        // profilex if the view still has no drawable.
        if (studentListImage.getDrawable() == null)
            studentListImage.setImageResource(R.drawable.profilex);
        return rowView;
    }
}
