/*
 * Loads one class's attendance sheet for a lesson hour and shows it. onPreExecute opens a
 * non-cancelable progress dialog. doInBackground makes a blocking HTTP GET and parses the JSON
 * into a ClassAttendanceModel. onPostExecute closes the dialog, writes the last entry time and
 * puts the students in the list through TeacherAttendanceListAdapter. execute expects three
 * strings: token, class id and hour.
 */
package com.garvotec.edumobil.modules.teacherattendance;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.adapter.TeacherAttendanceListAdapter;
import com.garvotec.edumobil.model.ClassAttendanceModel;
import com.garvotec.edumobil.model.ClassAttendanceStudentModel;
import com.garvotec.edumobil.types.Constants;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherAttendanceRetrievalTask extends AsyncTask<String, Void, ClassAttendanceModel> {

    /**
     * Only the token parameter is in the base; doInBackground appends the class id and hour.
     */
    private final String m_ApiUrl = Constants.API_URL + "/teacherattendance?tokenid=";

    private ProgressDialog m_AlertView = null;
    private FragmentActivity mFragmentActivity = null;

    public TeacherAttendanceRetrievalTask(FragmentActivity fragmentActivity){
        super();
        mFragmentActivity = fragmentActivity;
    }

    @Override
    protected void onPreExecute() {
        m_AlertView = new ProgressDialog(mFragmentActivity);
        m_AlertView.setTitle(R.string.alert_loading_title);
        String loadingMessage = mFragmentActivity.getString(R.string.alert_loading_message);
        m_AlertView.setMessage(loadingMessage);
        // Not cancelable, so the selection cannot change while a sheet loads.
        m_AlertView.setCancelable(false);
        m_AlertView.setIndeterminate(true);
        m_AlertView.show();
    }

    @Override
    protected ClassAttendanceModel doInBackground(String... params) {
        // Params ("T", "12", "3") give ".../teacherattendance?tokenid=T&sinifid=12&derssaati=3".
        return GetTeacherClassAttendanceList(m_ApiUrl + params[0] + "&sinifid=" + params[1] + "&derssaati=" + params[2]);
    }

    @Override
    protected void onPostExecute(ClassAttendanceModel cam) {
    	// Views are looked up in the activity, so either may be null if the fragment's layout is
    	// not attached.
    	ListView listView = (ListView)mFragmentActivity.findViewById(R.id.listViewTeacherAttendance);
    	TextView dateTextView = (TextView)mFragmentActivity.findViewById(R.id.textAttendanceDate); 
        try {
        	
            if (m_AlertView != null) {
                m_AlertView.dismiss();
            }

            // null: the sheet could not be fetched; the screen is left as it is.
            if (cam == null) {
                Toast.makeText(mFragmentActivity, R.string.request_failed, Toast.LENGTH_LONG).show();
                return;
            }

            // The date is set even when the sheet has no students.
            if(dateTextView != null){
            	dateTextView.setText(cam.SonSistemeGirisZamani);
            }
            
            // An empty or missing student list leaves the list's current adapter in place.
            if (listView != null && cam.Ogrenciler!=null && cam.Ogrenciler.size() > 0) {

            	// The adapter takes an array, filled from the list in sheet order.
            	ClassAttendanceStudentModel[] students = cam.Ogrenciler.toArray(new ClassAttendanceStudentModel[cam.Ogrenciler.size()]);
            	Context appCOntext = mFragmentActivity.getApplicationContext();
            	TeacherAttendanceListAdapter adapter = new TeacherAttendanceListAdapter( 
            			appCOntext,
            			 R.layout.row_teacher_attendance_list, students);

            	listView.setAdapter(adapter);
            }

        }catch (Exception e) {
            	Toast.makeText(mFragmentActivity.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }
    
    
    /**
     * Retrieve the teacher class attendance list
     * 
     * */
    private ClassAttendanceModel GetTeacherClassAttendanceList(String url){
    	
    	// Stays null on a network error, a status other than 200 or a body of "null".
    	ClassAttendanceModel cam = null;
    	
        try
        {
            StringBuilder sb = new StringBuilder();        	
        	HttpClient httpClient = new DefaultHttpClient();
        	HttpGet getRequest = new HttpGet(url);        	
        	HttpResponse httpResponse = httpClient.execute(getRequest);
        	

            //checking 200 status for OK
            if (httpResponse.getStatusLine().getStatusCode() == Constants.HTTP_OK) {

                InputStream inputStream = httpResponse.getEntity().getContent();
                //Transforming input stream to string
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

                String returnJson = "";

                // readLine drops line breaks, so a multi-line body is joined into one string that
                // still parses as JSON.
                while( (returnJson = bufferedReader.readLine()) != null)
                {
                    sb.append(returnJson);
                }

                String resultString = sb.toString();
                // A body that reads "null" in any letter case is treated as no sheet and leaves
                // cam null.
                if(!resultString.equalsIgnoreCase("null")){

                	JSONObject result = null;
                	
                    cam = new ClassAttendanceModel();                
                    result = new JSONObject(resultString);
                    cam.SinifID = result.getString("SinifID");
                    cam.SubeAdi = result.getString("SubeNo");
                    cam.OgretmenID = result.getString("OgretmenID");
                    // This key is spelled with a dotless ı, unlike the others; getString throws if
                    // the server's key differs in any character.
                    cam.SonSistemeGirisZamani = result.getString("SonSistemeGirisZamanı");
                    cam.IlkKayitMi = result.getBoolean("IlkKayitMi");
                    
                    JSONArray students = result.getJSONArray("Students");

                    // A sheet with no students leaves Ogrenciler null, which onPostExecute checks
                    // for.
                    if(students != null && students.length() > 0){
                    	cam.Ogrenciler = new ArrayList<ClassAttendanceStudentModel>();
                    	for(int i=0;i<students.length();i++){
                    		JSONObject jsonObject = students.getJSONObject(i);
                    		ClassAttendanceStudentModel student = new ClassAttendanceStudentModel();
                    		
                    		student.OgrenciAdi = jsonObject.getString("OgrenciAdiSoyadi");
                    		student.OgrenciID = jsonObject.getString("OgrenciID");
                    		student.OgrenciNo = jsonObject.getString("OgrenciNo");
                    		// The row number is the 1-based array position, so the third entry
                    		// gets 3.
                    		student.OgrenciSira = i+1;
                    		student.VarMi = jsonObject.getBoolean("VarMi");
                    		cam.Ogrenciler.add(student);
                    	}
                    }
                }
            }
        }
        catch(Exception e)
        {
            // Network and parse exceptions are only printed; the caller learns of them through
            // cam.
            e.printStackTrace();
        }	
        
    	return cam;
    }
}
