/*
 * Builds an attendance checklist for a class. Each row shows a student's number, name, and
 * Glide-loaded profile photo, plus a checkbox initialised from VarMi. Clicks on the checkbox pass
 * the new state to the model's setSelected, so the caller reads the results from the array
 * returned by getStudents. The token used in photo URLs is read once in the constructor from the
 * user profile stored in shared preferences.
 */
package com.garvotec.edumobil.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.makeramen.roundedimageview.RoundedImageView;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.ClassAttendanceStudentModel;
import com.garvotec.edumobil.types.Constants;

public class TeacherAttendanceListAdapter extends ArrayAdapter<ClassAttendanceStudentModel> {
    private final Context mContext;
    private final ClassAttendanceStudentModel[] mStudents;
    private String tokenId;

    public ClassAttendanceStudentModel[] getStudents(){
        return mStudents;
    }
    public TeacherAttendanceListAdapter(Context context, int resourceId, ClassAttendanceStudentModel[] objects) {
        super(context, resourceId, objects);
        mContext = context;
        mStudents = objects;

        // getContext returns the context given to super, the same object as mContext.
        SharedPreferences sharedPref = getContext().getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);

        // The constructor dereferences whatever GetUserProfile returns to read TokenID. Every
        // image URL built later uses the token as it was at construction time.
        tokenId = BusinessManager.GetUserProfile(sharedPref).TokenID;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Any exception while building the row is printed, and getView then returns null instead
        // of a view.
        try
        {
            LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated per call, and convertView is not reused.
            View rowView = layoutInflater.inflate(R.layout.row_teacher_attendance_list, parent, false);

            CheckBox chkAttendance = (CheckBox) rowView.findViewById(R.id.checkBoxStudent);
            TextView studentNo = (TextView) rowView.findViewById(R.id.txtStudentNo);
            TextView studentFullName = (TextView) rowView.findViewById(R.id.txtStudentFullName);

            RoundedImageView studentAttendanceImage = (RoundedImageView) rowView.findViewById(R.id.studentAttendanceImage);

            studentAttendanceImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            studentAttendanceImage.mutateBackground(true);
            studentAttendanceImage.setOval(false);
            // A large radius with setOval false gives the rounded look. mutateBackground(true)
            // rounds the background too.
            studentAttendanceImage.setCornerRadius(1000);
            studentAttendanceImage.setBorderColor(Color.GRAY);
            studentAttendanceImage.setBorderWidth(3.0f);

            String imgURL = Constants.API_URL+"/profile?tokenid="+tokenId+"&ogrenciid="+mStudents[position].OgrenciID;

            // The Glide call has its own try block, so a failure to start the load still leaves
            // the row complete. The check below then puts profilex in place.
            try
            {
                Glide.with(mContext).load(imgURL)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .skipMemoryCache(true)
                        .placeholder(R.drawable.profilex)
                        .into(studentAttendanceImage);
            }
            catch (Exception ex)
            {
                System.out.println("ex = " + ex);
            }



            // into() sets the placeholder synchronously. This fallback only fires when the view
            // holds no drawable at all.
            if (studentAttendanceImage.getDrawable() == null)
                studentAttendanceImage.setImageResource(R.drawable.profilex);



            studentNo.setText(" - " + mStudents[position].OgrenciNo);
            studentFullName.setText(mStudents[position].OgrenciAdi);
            // The initial state comes from VarMi, while clicks report back through setSelected. A
            // click listener is not triggered by setChecked, so binding the row changes nothing in
            // the model.
            chkAttendance.setChecked(mStudents[position].VarMi);

            rowView.setTag(chkAttendance);

            // The model rides on the checkbox tag, so the listener resolves its student from the
            // clicked view instead of a captured position.
            chkAttendance.setTag(mStudents[position]);
            chkAttendance.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v ;
                    if (null != cb) {
                        ClassAttendanceStudentModel st = (ClassAttendanceStudentModel) cb
                                .getTag();
                        st.setSelected(cb.isChecked());
                    }
                }
            });
            return rowView;
        }catch (Exception e)
        {
            System.out.println(e);
            return null;
        }

    }
}
