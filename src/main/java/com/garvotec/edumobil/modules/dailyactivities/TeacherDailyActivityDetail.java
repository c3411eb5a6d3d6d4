/*
 * Shows the details of one teacher daily activity for today. It reads "ActivityId" and "ClassId"
 * from the launching intent, as set by TeacherActivityAdapter. It formats the current date as
 * dd.MM.yyyy and sends these, together with the access token, through the Retrofit
 * getTeacherDailyActivityDetail call. When the call succeeds, the callback fills in the date, the
 * record date, the teacher's name and a comma-joined list of the activity's variables. Error
 * handling is left to EDUCallback's base methods.
 */
package com.garvotec.edumobil.modules.dailyactivities;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.garvotec.edumobil.CustomApplication;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.retrofit.EDUCallback;
import com.garvotec.edumobil.retrofit.RetroClient;
import com.garvotec.edumobil.retrofit.RetroInterface;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import retrofit2.Response;

public class TeacherDailyActivityDetail extends AppCompatActivity {
    RetroInterface retroInterface;
    TextView txtDate, txtInsertDate, txtTeacher, txtVariables;
    ListView list;
    FloatingActionButton btnAdd;
    AppCompatImageView imageViewBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_daily_detail);
        imageViewBack = findViewById(R.id.imageViewBack);
        // The back image behaves like the system Back button.
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btnAdd =findViewById(R.id.addActivityStudent);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(),"sadas",Toast.LENGTH_LONG).show();
            }
        });
        // The fullscreen flag is set after the content view. The text views below are looked up
        // after this call.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        txtDate = findViewById(R.id.txtDate);
        txtTeacher = findViewById(R.id.txtTeacher);
        txtInsertDate = findViewById(R.id.txtInsertDate);
        txtVariables = findViewById(R.id.txtVariables);
        list = findViewById(R.id.listViewStudentOfActivity);
        // A missing extra yields null, and that null is passed to the request unchanged.
        String ActivityId  = getIntent().getStringExtra("ActivityId");
        String ClassId = getIntent().getStringExtra("ClassId");
        Calendar c = Calendar.getInstance();
        // The pattern gives a zero-padded two-digit day and month and a four-digit year, separated
        // by dots. It is formatted with the default locale.
        SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");
        String formattedDate = df.format(c.getTime());
        // A new RetroInterface proxy is created every time this screen is created.
        retroInterface = RetroClient.getClient().create(RetroInterface.class);
        retroInterface.getTeacherDailyActivityDetail(CustomApplication.getAccessToken(),
                ClassId,formattedDate,ActivityId )
                .enqueue(new EDUCallback<com.garvotec.edumobil.model.TeacherDailyActivityDetail>(null) {
                    @Override
                    public void onSuccess(Response<com.garvotec.edumobil.model.TeacherDailyActivityDetail> response) {
                        // This assumes the body is non-null whenever onSuccess is called.
                        txtDate.setText(response.body().getTarih());
                        txtInsertDate.setText(response.body().getKayitTarihi());
                        txtTeacher.setText(response.body().getOgretmenAdSoyad());
                        String variables = "";
                        try{
                            // The values are joined with ", " after each one. For a list of "a"
                            // and "b", this yields "a, b, " with the trailing separator kept.
                            for (int i = 0; i <response.body().getEtkinlikDegiskenleri().size(); i++){
                                variables = variables+response.body().getEtkinlikDegiskenleri().get(i)+", ";
                            }
                        }catch (Exception e){

                        }

                        txtVariables.setText(variables);
                    }

                    @Override
                    protected void onAPIError(String errorCode, String message) {
                        // Both overrides only delegate to EDUCallback's own handling.
                        super.onAPIError(errorCode, message);
                    }

                    @Override
                    protected void onSystemError(Throwable t) {
                        super.onSystemError(t);
                    }
                });

    }
}
