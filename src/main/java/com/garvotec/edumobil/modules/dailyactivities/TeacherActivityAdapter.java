/*
 * Backs a list of TeacherDailyActivity rows for a list view. Each row shows the activity name and
 * an edit icon. The row's TextView carries the activity ID as its tag. Tapping the icon opens
 * TeacherDailyActivityDetail with that ID plus the class ID given to the adapter, as the extras
 * "ActivityId" and "ClassId". The name and imgEdit fields are overwritten on every getView call,
 * so each click listener captures its own row's view in a local instead of reading the fields.
 */
package com.garvotec.edumobil.modules.dailyactivities;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.TeacherDailyActivity;

import java.util.ArrayList;

public class TeacherActivityAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<TeacherDailyActivity> arrayList;
    private TextView name;
    private ImageView imgEdit;
    /**
     * Every row sends this same class ID as the "ClassId" extra.
     */
    String sinifId;

    public TeacherActivityAdapter(Context context, ArrayList<TeacherDailyActivity> arrayList,String sinifId) {
        this.context = context;
        this.arrayList = arrayList;
        this.sinifId =sinifId;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int i) {
        // This returns the position index, not the TeacherDailyActivity at that position. Code
        // that calls getItemAtPosition gets back an Integer.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
    // here we will inflate the layout and set the values of the Views
    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call, and the recycled view passed in is not reused.
        view = inflater.inflate(R.layout.teacher_activity_row, viewgroup, false);
        name = view.findViewById(R.id.txtActivity);
        imgEdit = view.findViewById(R.id.imgEdit);
        name.setText(arrayList.get(i).getEtkinlikAdi());
        // The activity ID is stored on the view so the click handler can read it back later.
        name.setTag(arrayList.get(i).getEtkinlikID());
        // The name field is reassigned by the next getView call. Capturing the view here keeps
        // each listener bound to its own row.
        final TextView rowName = name;
        imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(context, TeacherDailyActivityDetail.class);
                intent.putExtra("ClassId",sinifId);
                // The tag is converted to text with toString, whatever type getEtkinlikID returns.
                intent.putExtra("ActivityId",rowName.getTag().toString());
                context.startActivity(intent);
            }
        });
        return view;
    }
}
