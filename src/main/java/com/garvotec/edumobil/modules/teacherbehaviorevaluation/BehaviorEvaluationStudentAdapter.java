/*
 * Builds list rows for teacher evaluations, each showing a student name, a date and a description.
 * Tapping a row's arrow opens BehaviorEvaluationActivity in edit mode. The intent extras use the
 * keys that activity reads to fill its ExistingEvaluation, and the launch goes through
 * MainActivity with request code 111, so the result comes back there.
 */
package com.garvotec.edumobil.modules.teacherbehaviorevaluation;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.garvotec.edumobil.MainActivity;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.TeacherEvaluationModel;
import com.garvotec.edumobil.retrofit.RetroInterface;

import java.util.ArrayList;

public class BehaviorEvaluationStudentAdapter extends BaseAdapter {
    private Context context;
    /**
     * Stored as passed and read by position in getCount and getView.
     */
    private ArrayList<TeacherEvaluationModel> arrayList;
    /**
     * These hold the views of the row built last; each getView call overwrites them.
     */
    private TextView name;
    private TextView datetime;
    private TextView description;
    private ImageView imgArrow;
    private EditText txtDescription;
    private AppCompatSpinner spinnerVariables;
    RetroInterface retroInterface;
    TeacherBehaviorEvaluationFragment fragment;
    public BehaviorEvaluationStudentAdapter(TeacherBehaviorEvaluationFragment theFragment, Context c,ArrayList<TeacherEvaluationModel> models){
        context = c;
        fragment = theFragment;
        arrayList = models;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the model. A row's model is reached through the arrow's
        // tag instead.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflter = LayoutInflater.from(context);
        // A fresh row is inflated on every call, and the passed-in view is not reused.
        view = inflter.inflate(R.layout.row_behavior_evaluation, parent, false);
        imgArrow = (ImageView)view.findViewById(R.id.imgArrow);
        name = (TextView)view.findViewById(R.id.txtStudentName);
        datetime = (TextView)view.findViewById(R.id.txtDateTime);
        description = (TextView)view.findViewById(R.id.txtDescription);

        name.setText(arrayList.get(position).getOgrenciAdSoyad());
        datetime.setText(arrayList.get(position).getTarih());
        description.setText(arrayList.get(position).getAciklama());
        // Tagging the arrow with its own model lets the click handler recover that row's data from
        // the clicked view, whatever position it was built for.
        imgArrow.setTag(arrayList.get(position));
        imgArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TeacherEvaluationModel model = (TeacherEvaluationModel)v.getTag();
                // The launch casts context to MainActivity, so this adapter must be given a
                // MainActivity context or the tap throws.
                Intent intent = new Intent(context,BehaviorEvaluationActivity.class);
                intent.putExtra("id",model.getDegerlendirmeID());
                intent.putExtra("studentId",model.getOgrenciID());
                intent.putExtra("sinifId",model.getSinifID());
                intent.putExtra("description",model.getAciklama());
                intent.putExtra("parentCanView",model.getVeliGorsunMu());
                intent.putExtra("date",model.getTarih());
                ((MainActivity)context).startActivityForResult(intent, 111);
            }
        });
        return view;
    }
}
