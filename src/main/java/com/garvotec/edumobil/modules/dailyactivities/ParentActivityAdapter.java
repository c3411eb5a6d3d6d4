/*
 * Shows a parent's daily activities as rows, each with the activity name, an optional note and one
 * read-only checkbox per possible value, with the recorded value ticked.
 */
package com.garvotec.edumobil.modules.dailyactivities;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.ParentDailyActivityDetail;

import java.util.ArrayList;

public class ParentActivityAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ParentDailyActivityDetail> arrayList;
    private TextView name;
    private TextView description;
    private LinearLayout chkLayout;

    public ParentActivityAdapter(Context context, ArrayList<ParentDailyActivityDetail> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the activity item.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated on each call, so chkLayout starts empty and checkboxes from
        // earlier calls do not pile up.
        View view = LayoutInflater.from(context).inflate(R.layout.row_parent_daily_activity,parent,false);
        name = view.findViewById(R.id.txtActivityName);
        chkLayout = view.findViewById(R.id.chkLayout);
        description = view.findViewById(R.id.txtActivityDescription);

        name.setText(arrayList.get(position).getEtkinlikAdi());
        // Only null hides the note; an empty string still shows the description view.
        if(arrayList.get(position).getAciklama() != null) {
            description.setText(arrayList.get(position).getAciklama());
            description.setVisibility(View.VISIBLE);
        }
        else
            description.setVisibility(View.GONE);

        CheckBox chk;

        for(int i=0;i<arrayList.get(position).getEtkinlikDegiskenleri().size();i++)
        {
            // The wrapper applies the MyCheckBox style to boxes created in code.
            chk = new CheckBox(new ContextThemeWrapper(context, R.style.MyCheckBox));
            chk.setText(arrayList.get(position).getEtkinlikDegiskenleri().get(i));

            // Exact string match against the recorded value: a null value or one that matches
            // nothing leaves every box unticked, and repeated entries equal to it are each ticked.
            if(arrayList.get(position).getEtkinlikDegiskenleri().get(i).equals(arrayList.get(position).getDegiskenDegeri()))
            {
                chk.setChecked(true);
            }
            else
            {
                chk.setChecked(false);
            }
            // Not clickable, so the checkboxes only display the recorded value.
            chk.setClickable(false);

            chkLayout.addView(chk);
        }

        return view;
    }
}
