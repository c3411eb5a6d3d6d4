/*
 * Builds one list row per student of a teacher's daily activity. Each row shows the student's name
 * with their number and, when a note exists, the recorded value and that note. Tapping a row's
 * edit icon opens a full-width dialog where a value is picked from the activity's variable list
 * and an optional note is typed. OK sends a one-element list to addActivity with the class, date
 * and activity ids given at construction. On success the dialog closes and the owning fragment's
 * fetchStudents reloads the list, which replaces this adapter with a new one built from fresh
 * data.
 */
package com.garvotec.edumobil.modules.dailyactivities;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.garvotec.edumobil.CustomApplication;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.ActivityAddModel;
import com.garvotec.edumobil.retrofit.EDUCallback;
import com.garvotec.edumobil.retrofit.RetroClient;
import com.garvotec.edumobil.retrofit.RetroInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class ActivityStudentAdapter extends BaseAdapter {

    private Context context;
    /**
     * Student rows from the activity detail response; getCount reads its size directly, so it must
     * not be null.
     */
    private ArrayList<com.garvotec.edumobil.model.TeacherDailyActivityDetail.Student> arrayList;
    /**
     * These row widgets are overwritten by each getView call, so they always point at the last row
     * built; the click listener gets its student from the view tag instead of from these fields.
     */
    private TextView name;
    private TextView description;
    private ImageView imgEdit;
    private LinearLayout rootlayout;
    /**
     * txtDescription and spinnerVariables are reassigned each time a dialog opens, and the OK
     * handler reads these fields, so they refer to the most recently opened dialog.
     */
    private EditText txtDescription;
    RetroInterface retroInterface;
    private String sinifId;
    private String etkinlikId;
    /**
     * Choices for the dialog spinner, copied by the fragment from the activity's variable list;
     * empty if the response carried none.
     */
    private List<String> variables;
    /**
     * Date string as shown in the fragment's date spinner (day.month.year, two-digit day and
     * month), sent unchanged with the save request.
     */
    private String tarih;
    private AppCompatSpinner spinnerVariables;
    DailyActivitiesFragment fragment;


    public ActivityStudentAdapter(DailyActivitiesFragment fragment,Context context, ArrayList<com.garvotec.edumobil.model.TeacherDailyActivityDetail.Student> arrayList,List<String> variables,String sinifId,String tarih,String etkinlikId) {
        this.context = context;
        this.arrayList = arrayList;
        this.variables = variables;
        this.sinifId = sinifId;
        this.etkinlikId = etkinlikId;
        this.tarih = tarih;
        this.fragment =fragment;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the Student; code that needs the student reads the tag
        // set on the edit icon.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Each call inflates a fresh row and ignores convertView, so nothing from an earlier row
        // carries over.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_student_row,parent,false);
        imgEdit = view.findViewById(R.id.imgEdit);
        name = view.findViewById(R.id.txtActivityStudentName);
        description = view.findViewById(R.id.txtActivityStudentDescription);
        rootlayout = view.findViewById(R.id.rootlayout);


        // For a student named N with number 12 the row reads "N (12)".
        name.setText(arrayList.get(position).getOgrenciAdiSoyadi() + " ("+arrayList.get(position).getOgrenciNo()+")");

        // The value line appears only with a non-empty note; a student with a value but no note
        // shows just the name.
        if(arrayList.get(position).getAciklama() != null && !arrayList.get(position).getAciklama().isEmpty())
        {
            description.setVisibility(View.VISIBLE);
            description.setText(arrayList.get(position).getDegiskenDegeri() + ": " +arrayList.get(position).getAciklama());
        }
        else
        {
            description.setVisibility(View.GONE);
        }

        // Storing the Student on the icon lets the listener below recover this row's own student,
        // independent of the shared row fields.
        imgEdit.setTag(arrayList.get(position));

        imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.garvotec.edumobil.model.TeacherDailyActivityDetail.Student studentObj = (com.garvotec.edumobil.model.TeacherDailyActivityDetail.Student)v.getTag();
                final Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.dialog_add_activities);
                // Runs after setContentView so the window exists; it stretches the dialog to the
                // screen width.
                setDialogSizeWithScreen(dialog);
                dialog.setTitle("Set Activity");

                txtDescription = (EditText) dialog.findViewById(R.id.txtDescription);
                TextView txtStudentName = (TextView) dialog.findViewById(R.id.txtStudentName);
                txtStudentName.setText(studentObj.getOgrenciAdiSoyadi());
                spinnerVariables = (AppCompatSpinner) dialog.findViewById(R.id.spinnerVariables);

                ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item,variables);

                spinnerVariables.setAdapter(adapter);

                Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The spinner's current string, or null when the variables list is empty.
                        String selectedvar = (String)spinnerVariables.getSelectedItem();
                        retroInterface = RetroClient.getClient().create(RetroInterface.class);
                        ActivityAddModel activityAddModel = new ActivityAddModel();

                        // A blank note leaves aciklama unset on the model instead of sending an
                        // empty string.
                        if(txtDescription.getText() != null && !txtDescription.getText().toString().isEmpty())
                        {
                            activityAddModel.setAciklama(txtDescription.getText().toString());
                        }
                        activityAddModel.setDegiskenDegeri(selectedvar);
                        activityAddModel.setOgrenciID(studentObj.getOgrenciID());

                        List<ActivityAddModel> activityAddModelList = new ArrayList<>();
                        activityAddModelList.add(activityAddModel);

                        // Sends a single-entry list for this one student, with the access token
                        // read at click time.
                        retroInterface.addActivity(CustomApplication.getAccessToken(),sinifId,tarih,etkinlikId,activityAddModelList).enqueue(new EDUCallback<Object>(null) {
                            @Override
                            public void onSuccess(Response<Object> response) {
                                dialog.dismiss();
                                // The fragment re-reads the selected class and date and sets a new
                                // adapter on the list, so this adapter is discarded.
                                fragment.fetchStudents(etkinlikId);
                            }

                            @Override
                            protected void onAPIError(String errorCode, String errorMessage) {
                                // On either error path the dialog stays open, so the user can
                                // retry or cancel; handling is left to EDUCallback.
                                super.onAPIError(errorCode, errorMessage);
                            }
                            @Override
                            protected void onSystemError(Throwable e) {
                                super.onSystemError(e);
                            }
                        });
                    }
                });

                dialog.show();
            }
        });
        return view;
    }

    /**
     * Copies the window's current attributes first so other settings survive; only the size
     * changes, to full parent width and content height.
     */
    private void setDialogSizeWithScreen(Dialog dialog){
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }
}
