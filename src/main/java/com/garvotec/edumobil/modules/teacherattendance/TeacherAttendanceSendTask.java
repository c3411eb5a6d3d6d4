/*
 * Posts the students chosen on screen as a JSON array to the attendance endpoint, with token,
 * class id and hour in the query as in the retrieval task. setStudentList has to be called before
 * execute, since doInBackground reads mStudents. A send counts as done only when the server
 * answers 200 with a body of exactly "true". In that case the background thread posts the success
 * toast and a local timestamp to the UI, while a false reply posts attendance_failed. A null
 * result, from a network error or another status, is reported in onPostExecute.
 */
package com.garvotec.edumobil.modules.teacherattendance;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.ClassAttendanceStudentModel;
import com.garvotec.edumobil.types.Constants;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class TeacherAttendanceSendTask extends AsyncTask<String, Void, Boolean> {

    private final String m_ApiUrl = Constants.API_URL + "/teacherattendance?tokenid=";
    /**
     * Compared with the response status below; this class does not use Constants.HTTP_OK.
     */
    private final int HTTP_OK = 200;

    private ProgressDialog m_AlertView = null;
    private FragmentActivity mFragmentActivity = null;
    /**
     * Set through setStudentList; may be null when the fragment had no students to pass.
     */
    private ArrayList<ClassAttendanceStudentModel> mStudents;
    
    /**
     * The fragment passes the students left unselected.
     */
    public void setStudentList(ArrayList<ClassAttendanceStudentModel> students){
    	mStudents = students;
    }
    public TeacherAttendanceSendTask(FragmentActivity fragmentActivity){
        super();
        mFragmentActivity = fragmentActivity;
    }

    @Override
    protected void onPreExecute() {
        m_AlertView = new ProgressDialog(mFragmentActivity);
        m_AlertView.setTitle(R.string.alert_loading_title);
        String loadingMessage = mFragmentActivity.getString(R.string.alert_loading_message);
        m_AlertView.setMessage(loadingMessage);
        m_AlertView.setCancelable(false);
        m_AlertView.setIndeterminate(true);
        m_AlertView.show();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // Same query shape as TeacherAttendanceRetrievalTask: token, class id, hour.
        return SendTeacherAttendanceList(m_ApiUrl + params[0] + "&sinifid=" + params[1] + "&derssaati=" + params[2], mStudents);
    }

    @Override
    protected void onPostExecute(Boolean result) {

        try {
            if (m_AlertView != null) {
                m_AlertView.dismiss();
            }
            // null: the server did not carry out the request (network error or a status other than 200).
            if (result == null) {
                Toast.makeText(mFragmentActivity, R.string.request_failed, Toast.LENGTH_LONG).show();
            }
        }catch (Exception e) {
        	Toast.makeText(mFragmentActivity.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Post the teacher class attendance list
     * 
     * */
    private Boolean SendTeacherAttendanceList(String url, ArrayList<ClassAttendanceStudentModel> students){
    	// Three states: null for no answer or a non-200 status, true for a "true" body, false for
    	// any other body.
    	Boolean result = null;
    	        
        try
        {
        	HttpPost httpPost = new HttpPost(url);
        	httpPost.setHeader("Content-Type", "application/json");
        	httpPost.setHeader("User-Agent", "EduMobil");
        	
        	Gson gson = new Gson();
        	// Gson writes a null list as the text "null", which is still posted.
        	String jsonStudentList = gson.toJson(students);
        	
        	// The names are encoded as UTF-8 bytes.
        	StringEntity strEntity = new StringEntity(jsonStudentList,"UTF-8");
        	httpPost.setEntity(strEntity);
        	
        	StringBuffer buffer = null;
        	DefaultHttpClient httpClient = new DefaultHttpClient();
        	HttpResponse serverResponse = httpClient.execute(httpPost);
        	
        	// Print out the status code for debugging.
        	int statusCode = serverResponse.getStatusLine().getStatusCode();
        	Log.d("EduMobil", "HTTP Result Code: " + statusCode);
        	
        	// Other status codes leave the result null, for the request_failed toast.
        	if(statusCode==HTTP_OK){
        		Log.d("EduMobil","Attendance sent successfully");
        		BufferedReader reader = new BufferedReader(new InputStreamReader(serverResponse.getEntity().getContent()));
    			
    			String line = "";
    			buffer = new StringBuffer();
    			while ((line = reader.readLine()) != null) {
    				buffer.append(line);
    			}
    						    			
                strEntity.consumeContent();
                // Exact, case-sensitive match: "true" gives true, while "True" or a quoted
                // "\"true\"" gives false; readLine has already dropped any trailing line break.
                result = "true".equals(buffer.toString());
                if (result) {
                	// This runs on the background thread, so the toast and view changes are posted
                	// to the UI thread.
                	mFragmentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        	Toast.makeText(mFragmentActivity.getApplicationContext(), R.string.attendance_success, Toast.LENGTH_SHORT).show();
                        	TextView dateTextView = (TextView)mFragmentActivity.findViewById(R.id.textAttendanceDate); 
                        	if(dateTextView != null){
                        		// The timestamp is the device's current time, not a value from the
                        		// server.
                        		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
                            	String currentDateTime = sdf.format(new Date());
                            	dateTextView.setText(currentDateTime);
                            	dateTextView.setTextColor(mFragmentActivity.getResources().getColor(R.color.ufuk_green2));
                            }
                        }
                    });

        	 	} else {
        	 		mFragmentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        	Toast.makeText(mFragmentActivity.getApplicationContext(), R.string.attendance_failed, Toast.LENGTH_SHORT).show();
                        }
                    });
        	 	}
        	}
        } catch(Exception e) {
            // The exception is only printed; result keeps what it held, null if the request
            // failed.
            e.printStackTrace();
        }	
        return result;
    }
}
