/*
 * Fetches the students of one class from the API on a background thread while a non-cancelable
 * progress dialog is shown, then puts them on screen. doInBackground builds the URL from the token
 * and class id, and GetStudents turns the JSON array into StudentInformation objects, with null
 * meaning failure. onPostExecute looks up its views through the activity. A found listViewStudents
 * gets a StudentListAdapter, and a found MultiSpinner under the stored id gets the names and ids.
 * Either view, both or neither may be filled in one run.
 */
package com.garvotec.edumobil.modules.studentdetail;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.adapter.StudentListAdapter;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.StudentInformation;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.utils.MultiSpinner;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class StudentsRetrievalTask extends AsyncTask<String, Void, ArrayList<StudentInformation>> {

    /**
     * Ends in tokenid=, so the token is appended straight after it.
     */
    private final String m_ApiUrl = Constants.API_URL + "/studentlist?tokenid=";
    private ProgressDialog m_AlertView = null;
    private FragmentActivity mFragmentActivity = null;
    /**
     * Stays 0 with the one-argument constructor, which is the form StudentInformationFragment
     * uses.
     */
    private int mSpinnerViewId;

    public StudentsRetrievalTask(FragmentActivity activity) {
        this.mFragmentActivity = activity;
    }

    public StudentsRetrievalTask(FragmentActivity activity, int spinnerViewId) {
        this.mFragmentActivity = activity;
        this.mSpinnerViewId = spinnerViewId;
    }

    @Override
    protected void onPreExecute() {
        m_AlertView = new ProgressDialog(this.mFragmentActivity);
        m_AlertView.setTitle(R.string.alert_loading_title);
        String message = mFragmentActivity.getString(R.string.alert_loading_message);
        m_AlertView.setMessage(message);
        // Not cancelable, so the dialog stays until onPostExecute dismisses it.
        m_AlertView.setCancelable(false);
        m_AlertView.setIndeterminate(true);
        m_AlertView.show();
    }

    @Override
    protected ArrayList<StudentInformation> doInBackground(String... params) {
        // params[0] is the token and params[1] the class id; token abc and class 7 give
        // .../studentlist?tokenid=abc&sinifid=7.
        String apiUrl = this.m_ApiUrl + params[0] + "&sinifid=" + params[1];
        return GetStudents(apiUrl);
    }

    @Override
    protected void onPostExecute(ArrayList<StudentInformation> result) {

        ListView lv = (ListView)this.mFragmentActivity.findViewById(R.id.listViewStudents);
        // Found through the activity; null when no view carries the stored id.
        MultiSpinner multiSpinner = (MultiSpinner) this.mFragmentActivity.findViewById(this.mSpinnerViewId);

        try {
            // The dialog is closed before any result handling, so it goes away on both success and
            // failure.
            if (m_AlertView != null) { m_AlertView.dismiss(); }

            // null: the students could not be fetched.
            if (result == null) {
                Toast.makeText(this.mFragmentActivity, R.string.request_failed, Toast.LENGTH_LONG).show();
            }

            // An empty list passes the null check but fails the size test, so no toast appears and
            // the adapter already on the list stays in place.
            if (lv != null && result != null && result.size() > 0) {

                SharedPreferences sp = this.mFragmentActivity.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
                UserProfile userProfile = BusinessManager.GetUserProfile(sp);

                // StudentListAdapter takes an array, and the token is handed to it as well.
                StudentInformation[] students = result.toArray(new StudentInformation[result.size()]);
                Context context = this.mFragmentActivity.getApplicationContext();

                StudentListAdapter studentListAdapter = new StudentListAdapter(context,
                        R.layout.row_student_list, students, userProfile.TokenID);
                lv.setAdapter(studentListAdapter);
            }

            if (multiSpinner != null && result != null && result.size() > 0) {

                // Creating adapter for spinner
                StudentInformation[] students = result.toArray(new StudentInformation[result.size()]);
                // ArrayAdapter labels each drop-down item with StudentInformation.toString.
                ArrayAdapter<StudentInformation> dataAdapter = new ArrayAdapter<StudentInformation>(this.mFragmentActivity, android.R.layout.simple_spinner_item, students);

                // Drop down layout style - list view with radio button
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                // attaching data adapter to spinner
                multiSpinner.setAdapter(dataAdapter);

                // names and ids are filled in the same loop, so index i in each refers to the same
                // student.
                List<String> names = new ArrayList<String>();
                List<String> ids = new ArrayList<String>();
                for(StudentInformation model : students) {
                    names.add(model.toString());
                    ids.add(model.OgrenciID);
                }

                // The activity itself is cast to MultiSpinnerListener; if it is not one, the
                // ClassCastException lands in the catch below and its message is toasted.
                multiSpinner.setItems(names, this.mFragmentActivity.getString(R.string.select_one), (MultiSpinner.MultiSpinnerListener) this.mFragmentActivity, this.mFragmentActivity.getString(R.string.selected_student));
                multiSpinner.itemsIdList = ids;
            }

        } catch (Exception ex) {
            // Any exception in the UI steps shows its message as a short toast.
            Toast.makeText( this.mFragmentActivity.getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT ).show();
        }
    }

    /**
     * Returns null on a non-OK status, a body of "null", a network error or a JSON error. An empty
     * JSON array gives an empty list.
     */
    private ArrayList<StudentInformation> GetStudents(String apiUrl) {

        ArrayList<StudentInformation> students = null;
        HttpClient httpClient = new DefaultHttpClient();

        try {
            StringBuilder responseBuilder = new StringBuilder();
            HttpGet httpGet = new HttpGet(apiUrl);
            HttpResponse response = httpClient.execute(httpGet);
            // Any status other than Constants.HTTP_OK leaves students null without reading the
            // body.
            if (response.getStatusLine().getStatusCode() == Constants.HTTP_OK){
                InputStream stream = response.getEntity().getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
                String line;
                // readLine drops line breaks, so the body is joined into one string before JSON
                // parsing.
                while ((line = reader.readLine()) != null){
                    responseBuilder.append(line);
                }
                reader.close();

                String result = responseBuilder.toString();
                // A literal null body, in any letter case, counts as no data and keeps the result
                // null.
                if (result.equalsIgnoreCase("null") == false) {

                    // Created before parsing, so an empty JSON array yields an empty list; a parse
                    // error part way through is reset to null by the catch.
                    students = new ArrayList<>();

                    JSONArray jsStudents = new JSONArray(result);
                    for (int i = 0; i < jsStudents.length(); i++) {

                        StudentInformation student = new StudentInformation();

                        JSONObject jsStudent = jsStudents.getJSONObject(i);
                        student.OgrenciID = jsStudent.getString("OgrenciID");
                        // getInt throws if OgrenciNo is missing or not a number, which drops the
                        // whole list.
                        student.OgrenciNo = jsStudent.getInt("OgrenciNo");
                        student.OgrenciAdi = jsStudent.getString("OgrenciAdiSoyadi");
                        // OgrenciSira is the 1-based position in the server's order: the third
                        // element gets 3.
                        student.OgrenciSira = (i + 1);

                        students.add(student);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            students = null;
        } finally {
            // Closes the connection that the client keeps open, read or not.
            httpClient.getConnectionManager().shutdown();
        }

        return students;
    }
}
