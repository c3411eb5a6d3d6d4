/*
 * Collects the students of several classes into one list by calling GetStudents once per class, in
 * the order of the given class list, all on the background thread. One failed class makes
 * doInBackground return null instead of a partial list. onPostExecute dismisses the blocking
 * progress dialog and copies the result into a static list that
 * MessagesDestinationSelectionParentsActivity reads, so that screen sees students only after this
 * task has finished.
 */
package com.garvotec.edumobil.modules.studentdetail;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.ClassModel;
import com.garvotec.edumobil.model.StudentInformation;
import com.garvotec.edumobil.modules.message.MessagesDestinationSelectionParentsActivity;
import com.garvotec.edumobil.types.Constants;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the students of every given class (the "all classes" entry 1881 itself is skipped) and
 * puts them in MessagesDestinationSelectionParentsActivity.allClassesStudentInformationList.
 * execute takes the token.
 */
public class AllClassesStudentsRetrievalTask extends AsyncTask<String, Void, ArrayList<StudentInformation>> {

    private final String m_ApiUrl = Constants.API_URL + "/studentlist?tokenid=";
    private ProgressDialog m_AlertView = null;
    private FragmentActivity mFragmentActivity = null;
    /**
     * Iterated during doInBackground; its order sets the order of the combined list.
     */
    private List<ClassModel> mClasses;

    public AllClassesStudentsRetrievalTask(FragmentActivity activity, List<ClassModel> classes) {
        this.mFragmentActivity = activity;
        this.mClasses = classes;
    }

    @Override
    protected void onPreExecute() {
        m_AlertView = new ProgressDialog(this.mFragmentActivity);
        m_AlertView.setTitle(R.string.alert_loading_title);
        String message = mFragmentActivity.getString(R.string.alert_loading_message);
        m_AlertView.setMessage(message);
        m_AlertView.setCancelable(false);
        m_AlertView.setIndeterminate(true);
        m_AlertView.show();
    }

    @Override
    protected ArrayList<StudentInformation> doInBackground(String... params) {
        ArrayList<StudentInformation> students = new ArrayList<>();
        for (ClassModel classModel : mClasses) {
            // The comparison ignores case and is written constant-first, so a null sinifID does
            // not throw here and is requested like any other id.
            if (!"1881".equalsIgnoreCase(classModel.sinifID)) {
                ArrayList<StudentInformation> classStudents = GetStudents(this.m_ApiUrl + params[0] + "&sinifid=" + classModel.sinifID);
                // Stops at the first class whose request fails: students already gathered are
                // dropped and no later class is requested.
                if (classStudents == null) return null;
                // GetStudents numbers each class from 1, so classes of 3 and 2 students give
                // OgrenciSira values 1, 2, 3, 1, 2 in the combined list.
                students.addAll(classStudents);
            }
        }
        return students;
    }

    @Override
    protected void onPostExecute(ArrayList<StudentInformation> result) {
        try {
            // Dismissed before the copy, so the dialog closes even when the copy throws.
            if (m_AlertView != null) { m_AlertView.dismiss(); }

            // A failed class leaves the list as it was (empty) and shows why.
            MessagesDestinationSelectionParentsActivity.allClassesStudentInformationList = new ArrayList<>(result);
        } catch (Exception ex) {
            Toast.makeText(this.mFragmentActivity.getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns null on a non-200 status, on a body of null, or on an exception before the list
     * exists; an exception while reading entries returns the ones read so far.
     */
    private ArrayList<StudentInformation> GetStudents(String apiUrl) {
        ArrayList<StudentInformation> students = null;

        try {
            StringBuilder responseBuilder = new StringBuilder();
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(apiUrl);
            HttpResponse response = httpClient.execute(httpGet);
            if (response.getStatusLine().getStatusCode() == Constants.HTTP_OK) {
                InputStream stream = response.getEntity().getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
                String line;
                while ((line = reader.readLine()) != null) {
                    responseBuilder.append(line);
                }

                String result = responseBuilder.toString();
                if (!result.equalsIgnoreCase("null")) {
                    students = new ArrayList<>();

                    JSONArray jsStudents = new JSONArray(result);
                    for (int i = 0; i < jsStudents.length(); i++) {
                        StudentInformation student = new StudentInformation();

                        JSONObject jsStudent = jsStudents.getJSONObject(i);
                        student.OgrenciID = jsStudent.getString("OgrenciID");
                        // getInt accepts a JSON number or a numeric string; anything else throws
                        // and ends the loop.
                        student.OgrenciNo = jsStudent.getInt("OgrenciNo");
                        student.OgrenciAdi = jsStudent.getString("OgrenciAdiSoyadi");
                        // This is the position within this class's response, starting at 1, not a
                        // value from the server.
                        student.OgrenciSira = (i + 1);

                        students.add(student);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return students;
    }
}
