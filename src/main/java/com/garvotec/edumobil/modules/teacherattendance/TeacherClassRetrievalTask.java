/*
 * Loads the teacher's classes and fills a spinner with them. doInBackground makes a blocking HTTP
 * GET for the token and parses a JSON array into ClassModel objects. onPostExecute finds the
 * spinner by the view id given to the constructor and puts an all-classes entry first with the
 * summed student count. When a class id was passed to the three-argument constructor, it also
 * selects that class. A null list shows a request_failed toast and leaves the spinner untouched.
 */
package com.garvotec.edumobil.modules.teacherattendance;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.ClassModel;
import com.garvotec.edumobil.types.Constants;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherClassRetrievalTask extends AsyncTask<String, Void, ArrayList<ClassModel>> {

    private final String m_ApiUrl = Constants.API_URL + "/teacherclass?tokenid=";

    private ProgressDialog m_AlertView = null;
    /**
     * Resolved through the activity in onPostExecute, so the view must be in the activity's
     * current layout.
     */
    private int mSpinnerViewId = 0;
    /**
     * null, from the two-argument constructor, means no class is preselected and the spinner stays
     * on the all-classes entry.
     */
    private String existingSinifId = null;
    private FragmentActivity mFragmentActivity = null;

    /**
     * The fragment uses this form, so nothing is preselected there.
     */
    public TeacherClassRetrievalTask(FragmentActivity fragmentActivity, int spinnerViewId){
        super();
        mFragmentActivity = fragmentActivity;
        mSpinnerViewId = spinnerViewId;
    }

    public TeacherClassRetrievalTask(FragmentActivity fragmentActivity, int spinnerViewId, String existingSinifid){
        super();
        mFragmentActivity = fragmentActivity;
        mSpinnerViewId = spinnerViewId;
        existingSinifId = existingSinifid;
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
    protected ArrayList<ClassModel> doInBackground(String... tokenid) {
        // Only the first string, the token, is read.
        return GetTeacherClassList(m_ApiUrl + tokenid[0]);
    }

    @Override
    protected void onPostExecute(ArrayList<ClassModel> classes) {
    	Spinner spinner = (Spinner)mFragmentActivity.findViewById(mSpinnerViewId); 
        try {
        	
            if (m_AlertView != null) {
                m_AlertView.dismiss();
            }

            // null: the class list could not be fetched.
            if (classes == null) {
                Toast.makeText(mFragmentActivity, R.string.request_failed, Toast.LENGTH_LONG).show();
                return;
            }
            
            // Without the spinner in the layout nothing is filled, though the dialog is already
            // closed.
            if(spinner != null){
            	// The all-classes count is the sum of per-class counts, for example "20" and "25"
            	// give 45. A non-numeric count throws here and is caught below, leaving the
            	// spinner without an adapter.
            	int totalStudentCount = 0;
                for(ClassModel classModel : classes) {
                    totalStudentCount += Integer.parseInt(classModel.studentCount);
                }

                ClassModel[] allEntry=new ClassModel[1];
                // The entry's class id is a fixed value; the fragment sends it as sinifid like any
                // real class when this entry is chosen.
                allEntry[0] = new ClassModel("1881",mFragmentActivity.getString(R.string.all_classes),String.valueOf(totalStudentCount));
                ClassModel[] listArray=classes.toArray(new ClassModel[classes.size()]);
                // addAll concatenates, so the entry sits at position 0 and class i from the server
                // at position i+1.
                ClassModel[] spinnerItems = ArrayUtils.addAll(allEntry, listArray);
                // ArrayAdapter shows each item's toString text.
                ArrayAdapter<ClassModel> adapter = new ArrayAdapter<ClassModel>(mFragmentActivity,
                     android.R.layout.simple_spinner_item, spinnerItems);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);

                if(existingSinifId != null){
               	 // A class id not in the list leaves the spinner at position 0.
               	 for(int i=0;i<listArray.length;i++){
               		 if(listArray[i].sinifID.equals(existingSinifId)){

               			 // the adapter has the "all classes" entry at position 0
               			 spinner.setSelection(i+1);
               			 break;
               		 }
               	 }
                }
            }
        }catch (Exception e) {
        	Toast.makeText(mFragmentActivity.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }
    
    
    /**
     * Retrieve the teacher class list
     * 
     * */
    private ArrayList<ClassModel> GetTeacherClassList(String url){
    	
    	// Null on a network error, a status other than 200 or a body of "null". An empty JSON
    	// array gives an empty list, and the spinner then holds only the all-classes entry with a
    	// count of 0.
    	ArrayList<ClassModel> modelList = null;
    	// Created outside the try so the finally block can shut it down.
    	HttpClient httpClient = new DefaultHttpClient();
    	
        try
        {
            StringBuilder sb = new StringBuilder();        	
        	HttpGet getRequest = new HttpGet(url);        	
        	HttpResponse httpResponse = httpClient.execute(getRequest);
        	

            //checking 200 status for OK
            if (httpResponse.getStatusLine().getStatusCode() == Constants.HTTP_OK) {

                InputStream inputStream = httpResponse.getEntity().getContent();
                //Transforming input stream to string
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

                String returnJson = "";

                while( (returnJson = bufferedReader.readLine()) != null)
                {
                    sb.append(returnJson);
                }

                String resultString = sb.toString();
                if(!resultString.equalsIgnoreCase("null")){

                	JSONArray jarray = null;
                   
                    modelList = new ArrayList<ClassModel>();
                    jarray = new JSONArray(resultString);

                    for (int i = 0; i < jarray.length(); i++) {
                    	ClassModel model = new ClassModel();
                    	JSONObject obj = jarray.getJSONObject(i);
                    	model.sinifID = obj.getString("SinifID");
                    	model.subeAdi = obj.getString("SubeNo");
                    	// Counts are kept as strings and parsed only when the spinner is filled.
                    	model.studentCount = obj.getString("StudentCount");
                    	modelList.add(model);
                    }
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }	
        finally
        {
            // Closes the connection that the client keeps open, read or not.
            httpClient.getConnectionManager().shutdown();
        }
        
    	return modelList;
    }
}
