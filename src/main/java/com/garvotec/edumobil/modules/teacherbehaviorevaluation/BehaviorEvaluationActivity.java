/*
 * Lets a teacher create, edit or delete one behavior evaluation for a student through a form
 * holding a date, a class, a student, a description and a parent-visibility checkbox. onCreate
 * picks the mode from the launching intent. A non-empty "id" extra fills ExistingEvaluation,
 * prefills the form and shows Edit and Delete; otherwise only Add is shown.
 * TeacherClassRetrievalTask fills the class spinner. Each class selection calls fetchStudents,
 * which loads that class's students into the students list and the student spinner, so positions
 * in the two line up. Add and Edit read the form, send it through AddTeacherEvaluation and finish
 * with RESULT_OK on a true reply; Delete sends only the id and goes back.
 */
package com.garvotec.edumobil.modules.teacherbehaviorevaluation;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentManager;

import com.garvotec.edumobil.CustomApplication;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.AddEvaluationRequest;
import com.garvotec.edumobil.model.ClassModel;
import com.garvotec.edumobil.model.StudentModel;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.modules.teacherattendance.TeacherClassRetrievalTask;
import com.garvotec.edumobil.retrofit.EDUCallback;
import com.garvotec.edumobil.retrofit.RetroClient;
import com.garvotec.edumobil.retrofit.RetroInterface;
import com.garvotec.edumobil.types.Constants;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Response;

public class BehaviorEvaluationActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    TextView txtDate;
    TextView txtDescription;
    AppCompatImageView btnBack;
    Button btnAdd;
    Button btnEdit;
    Button btnDelete;
    private Spinner mClassesSpinner;
    private Spinner spinnerStudents;
    UserProfile profile;
    /**
     * Filled by fetchStudents in the same order as the names in spinnerStudents, so a spinner
     * position indexes straight into it. It stays null until the first student fetch replies.
     */
    ArrayList<StudentModel> students;
    private DatePickerDialog dpd;
    CheckBox chkParentIsView;
    RetroInterface retroInterface;
    /**
     * Non-null only in edit mode. It is built from the intent extras in onCreate and read by Edit,
     * Delete and fetchStudents, which uses it to preselect the stored student.
     */
    AddEvaluationRequest ExistingEvaluation = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_behavior_evaluation);
        btnBack = (AppCompatImageView)findViewById(R.id.imageViewBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btnAdd = (Button) findViewById(R.id.btnNewEvaluation);
        btnEdit = (Button) findViewById(R.id.btnEditEvaluation);
        btnDelete = (Button) findViewById(R.id.btnDeleteEvaluation);
        Intent intent = getIntent();
        // An absent or empty "id" extra means a new evaluation. The other extras are read only
        // when an id is present, and parentCanView defaults to false when it is missing.
        if(intent.getStringExtra("id")!= null && !intent.getStringExtra("id").isEmpty()){
            ExistingEvaluation = new AddEvaluationRequest();
            ExistingEvaluation.setDegerlendirmeID(intent.getStringExtra("id"));
            ExistingEvaluation.setAciklama(intent.getStringExtra("description"));
            ExistingEvaluation.setSinifID(intent.getStringExtra("sinifId"));
            ExistingEvaluation.setTarih(intent.getStringExtra("date"));
            ExistingEvaluation.setOgrenciID(intent.getStringExtra("studentId"));
            ExistingEvaluation.setVeliGorsunMu(intent.getBooleanExtra("parentCanView",false));
            btnAdd.setVisibility(View.GONE);
            btnEdit.setVisibility(View.VISIBLE);
            btnDelete.setVisibility(View.VISIBLE);
        }
        else{
            btnAdd.setVisibility(View.VISIBLE);
            btnEdit.setVisibility(View.GONE);
            btnDelete.setVisibility(View.GONE);
        }

        final SharedPreferences sp = getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        profile = BusinessManager.GetUserProfile(sp);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                   // All four values are read from the views at click time, not cached, so they
                   // reflect any edits made after the screen opened.
                   String tarih =  ((TextView)findViewById(R.id.txtdate)).getText().toString();
                   String aciklama = ((TextView)findViewById(R.id.txtDescription)).getText().toString();
                   String sinifId = ((ClassModel)mClassesSpinner.getSelectedItem()).sinifID;
                   String ogrenciId = students.get(spinnerStudents.getSelectedItemPosition()).getOgrenciID();
                   boolean veliGorsunMu = chkParentIsView.isChecked();
                   // An empty date, description, class id or student id stops here with a toast,
                   // and nothing is sent.
                   if(tarih.isEmpty() || aciklama.isEmpty() || sinifId.isEmpty() || ogrenciId.isEmpty()){
                       Toast.makeText(getApplicationContext(), "Hata ...", Toast.LENGTH_SHORT).show();
                   }
                   else{
                       AddEvaluationRequest request = new AddEvaluationRequest();
                       request.setAciklama(aciklama);
                       request.setSinifID(sinifId);
                       request.setTarih(tarih);
                       request.setOgrenciID(ogrenciId);
                       request.setVeliGorsunMu(veliGorsunMu);
                       retroInterface = RetroClient.getClient().create(RetroInterface.class);

                       // The call is queued by Retrofit, so the click returns at once and the
                       // outcome arrives later in the callback. The access token comes from
                       // CustomApplication, not from the profile read above.
                       retroInterface.AddTeacherEvaluation(CustomApplication.getAccessToken(), request).enqueue(new EDUCallback<Boolean>(null) {

                           @Override
                           public void onSuccess(Response<Boolean> response) {

                               // A true reply returns RESULT_OK with a "result" extra to the
                               // caller and closes the screen. False shows a toast and leaves the
                               // form open for another try.
                               if(response.body()){
                                   Intent intent = new Intent();
                                   intent.putExtra("result",true);
                                   setResult(RESULT_OK,intent);
                                   finish();
                               }
                               else{
                                   Toast.makeText(getApplicationContext(), "Hata ...", Toast.LENGTH_SHORT).show();
                               }

                           }

                           @Override
                           protected void onAPIError(String errorCode, String errorMessage) {
                               // Both error hooks only defer to EDUCallback, so API and network
                               // failures get whatever handling that base class gives them.
                               super.onAPIError(errorCode, errorMessage);
                           }
                           @Override
                           protected void onSystemError(Throwable t) {
                               super.onSystemError(t);
                           }
                       });
                   }
                }
                catch(Exception ex){
                    // Any exception while reading the form lands here and shows a toast instead of
                    // crashing. Examples are an empty class spinner, or a students list that is
                    // still null because no student reply has arrived.
                    Toast.makeText(getApplicationContext(), "Hata ...", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String tarih =  ((TextView)findViewById(R.id.txtdate)).getText().toString();
                    String aciklama = ((TextView)findViewById(R.id.txtDescription)).getText().toString();
                    String sinifId = ((ClassModel)mClassesSpinner.getSelectedItem()).sinifID;
                    String ogrenciId = students.get(spinnerStudents.getSelectedItemPosition()).getOgrenciID();
                    boolean veliGorsunMu = chkParentIsView.isChecked();
                    if(tarih.isEmpty() || aciklama.isEmpty() || sinifId.isEmpty() || ogrenciId.isEmpty()){
                        Toast.makeText(getApplicationContext(), "Hata ...", Toast.LENGTH_SHORT).show();
                    }
                    else{
                        AddEvaluationRequest request = new AddEvaluationRequest();
                        request.setAciklama(aciklama);
                        request.setSinifID(sinifId);
                        request.setTarih(tarih);
                        request.setOgrenciID(ogrenciId);
                        request.setVeliGorsunMu(veliGorsunMu);
                        // The request is built exactly like the Add request except for this id,
                        // taken from ExistingEvaluation. It is sent through the same
                        // AddTeacherEvaluation call.
                        request.setDegerlendirmeID(ExistingEvaluation.getDegerlendirmeID());
                        retroInterface = RetroClient.getClient().create(RetroInterface.class);

                        retroInterface.AddTeacherEvaluation(CustomApplication.getAccessToken(), request).enqueue(new EDUCallback<Boolean>(null) {
                            @Override
                            public void onSuccess(Response<Boolean> response) {
                                if(response.body()){
                                    Intent intent = new Intent();
                                    intent.putExtra("result",true);
                                    setResult(RESULT_OK,intent);
                                    finish();
                                }
                                else{
                                    Toast.makeText(getApplicationContext(), "Hata ...", Toast.LENGTH_SHORT).show();
                                }
                            }
                            @Override
                            protected void onAPIError(String errorCode, String errorMessage) {
                                super.onAPIError(errorCode, errorMessage);
                            }
                            @Override
                            protected void onSystemError(Throwable t) {
                                super.onSystemError(t);
                            }
                        });
                    }
                }
                catch(Exception ex){
                    Toast.makeText(getApplicationContext(), "Hata ...", Toast.LENGTH_SHORT).show();
                }
            }
        });
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               try{
                       retroInterface = RetroClient.getClient().create(RetroInterface.class);

                       // Only the evaluation id is sent. A true reply leaves through
                       // onBackPressed, so unlike Add and Edit no result is set for the caller.
                       retroInterface.DeleteTeacherEvaluation(CustomApplication.getAccessToken(), ExistingEvaluation.getDegerlendirmeID()).enqueue(new EDUCallback<Boolean>(null) {
                           @Override
                           public void onSuccess(Response<Boolean> response) {
                               if(response.body()){
                                   onBackPressed();
                               }
                               else{
                                   Toast.makeText(getApplicationContext(), "Hata ...", Toast.LENGTH_SHORT).show();
                               }
                           }

                           @Override
                           protected void onAPIError(String errorCode, String errorMessage) {
                               super.onAPIError(errorCode, errorMessage);
                           }
                           @Override
                           protected void onSystemError(Throwable t) {
                               super.onSystemError(t);
                           }
                       });
                   }
               catch(Exception ex){
                   Toast.makeText(getApplicationContext(), "Hata ...", Toast.LENGTH_SHORT).show();
               }

            }
        });
        // These views are looked up after the click listeners are attached. That works because the
        // listeners read them only when clicked, by which time onCreate has finished.
        txtDescription = (TextView ) findViewById(R.id.txtDescription);
        chkParentIsView = (CheckBox) findViewById(R.id.chkParentCanView);

        txtDate =  (TextView ) findViewById(R.id.txtdate);
        txtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens on today's date, even when the field already holds the
                // date of an existing evaluation.
                Calendar now = Calendar.getInstance();
                dpd = DatePickerDialog.newInstance(BehaviorEvaluationActivity.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                FragmentManager manager = getSupportFragmentManager();
                dpd.show(manager, "Datepickerdialog");
            }
        });
        spinnerStudents = (Spinner) findViewById(R.id.spinnerStudents);
        mClassesSpinner = (Spinner) findViewById(R.id.spinnerTeacherClassesActivities);
        mClassesSpinner.setOnItemSelectedListener(onClassItemClickListener);

        // Each class selection reloads the student spinner by passing null to fetchStudents, which
        // then uses the class currently selected.
        mClassesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                fetchStudents(null);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        String classId = null;
        // In edit mode the form is prefilled and students are fetched for the stored class id at
        // once, without waiting for the class spinner to fill. This lets the saved student be
        // preselected.
        if(ExistingEvaluation != null) {
            ((TextView) findViewById(R.id.txtdate)).setText(ExistingEvaluation.getTarih());
            ((TextView) findViewById(R.id.txtDescription)).setText(ExistingEvaluation.getAciklama());
            chkParentIsView.setChecked(ExistingEvaluation.getVeliGorsunMu());
              mClassesSpinner.getAdapter();
            classId = ExistingEvaluation.getSinifID();
            fetchStudents(ExistingEvaluation.getSinifID());

        }
        // classId is null when adding. In edit mode the stored class id is passed, together with
        // the profile token, to the task that fills the class spinner.
        new TeacherClassRetrievalTask(this, R.id.spinnerTeacherClassesActivities,classId).execute(new String[]{BusinessManager.GetUserProfile(sp).TokenID});
    }

    /**
     * Writes the picked date as day.month.year, zero-padding day and month to two digits.
     * monthOfYear counts from zero, hence the +1. For example, day 5 with monthOfYear 2 gives
     * "05.03." followed by the year, and day 12 with monthOfYear 10 gives "12.11." followed by the
     * year.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
          String day =  "" + dayOfMonth;
        String month =  "" + (monthOfYear+1);
        if(dayOfMonth < 10){
          day = "0" + dayOfMonth;
        }
        if(monthOfYear+1 < 10){
            month = "0" + (monthOfYear + 1);
        }
      ((TextView)findViewById(R.id.txtdate)).setText(day + "." + month + "." + year);
    }
    /**
     * Only casts the selected item to ClassModel; an exception from that cast shows a toast.
     */
    private AdapterView.OnItemSelectedListener onClassItemClickListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try{
                ClassModel model = (ClassModel) mClassesSpinner.getSelectedItem();
            }
            catch ( Exception ex){
                Toast.makeText(getApplicationContext(), "Hata...", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };
    /**
     * Loads the students of classId, or of the class selected in mClassesSpinner when classId is
     * null, and rebuilds the student spinner when the reply arrives. Because the call is
     * asynchronous, students and the spinner change only later, inside the callback. A null
     * classId with nothing selected makes model null and throws before any request is made.
     */
    public void fetchStudents(final String classId) {

        ClassModel model = (ClassModel) mClassesSpinner.getSelectedItem();
        final String sinifID = classId == null ? model.sinifID: classId;
        retroInterface = RetroClient.getClient().create(RetroInterface.class);
        retroInterface.GetStudents(CustomApplication.getAccessToken(), sinifID).enqueue(new EDUCallback<ArrayList<StudentModel>>(null) {
            @Override
            public void onSuccess(Response<ArrayList<StudentModel>> response) {
                // A null body leaves an empty list, so the student spinner is cleared rather than
                // keeping the previous class's names.
                students = new ArrayList<>();
                try{
                    if(response.body() != null){
                        students = response.body();
                    }
                    ArrayList<String> names = new ArrayList<>();
                    int selectionIndex = -1;
                    for(int i =0; i < students.size(); i ++ ){
                        names.add( students.get(i).getOgrenciAdiSoyadi());
                        // In edit mode the student whose id matches the stored one is remembered.
                        // For example, if it is the third entry, selectionIndex becomes 2. With no
                        // match it stays -1, and the spinner keeps its default first item.
                        if(ExistingEvaluation != null && ExistingEvaluation.getOgrenciID().equals(students.get(i).getOgrenciID())){
                            selectionIndex = i;
                        }
                    }
                    // Names are added in list order, which keeps spinner positions aligned with
                    // students for the Add and Edit handlers.
                    ArrayAdapter adapter = new ArrayAdapter<String>(getApplicationContext(),android.R.layout.simple_list_item_1,names);
                    spinnerStudents.setAdapter(adapter);
                    if(selectionIndex > -1)
                    {
                        spinnerStudents.setSelection(selectionIndex);
                    }
                }
                catch (Exception ex){
                }
            }

            // Failures are left to EDUCallback, so students and the spinner keep whatever they
            // held before.
            @Override
            protected void onAPIError(String errorCode, String errorMessage) {
                super.onAPIError(errorCode, errorMessage);
            }
            @Override
            protected void onSystemError(Throwable t) {
                super.onSystemError(t);
            }
        });
    }
}
