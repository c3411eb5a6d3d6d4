/*
 * Loads the question rows of one class course and shows them on the details screen. execute takes
 * the token, the class-course ID and the type. doInBackground runs a GET and parses a JSON object
 * with a Hafta text and an Ogrenciler array into a ClassQuestionModel holding StudentQuestionModel
 * rows. onPostExecute, on the UI thread, closes the progress dialog, then sets the week label and
 * a TeacherQuestionStudentEntryAdapter on the caller's list view, both found by ID. Rows are
 * numbered in the order the server sends them.
 */
package com.garvotec.edumobil.modules.teacherquestion;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.adapter.TeacherQuestionStudentEntryAdapter;
import com.garvotec.edumobil.model.ClassQuestionModel;
import com.garvotec.edumobil.model.StudentQuestionModel;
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

public class TeacherQuestionStudentDetailsRetrievalTask extends AsyncTask<String, Void, ClassQuestionModel> {

    /**
     * The same path TeacherQuestionSendTask posts to; this task reads it with GET.
     */
    private final String m_ApiUrl = Constants.API_URL + "/teacherquestion?tokenid=";
    private ProgressDialog m_AlertView = null;
    private FragmentActivity mFragmentActivity = null;

    public TeacherQuestionStudentDetailsRetrievalTask(FragmentActivity activity){
        mFragmentActivity = activity;
    }

    @Override
    protected void onPreExecute() {
        m_AlertView = new ProgressDialog(mFragmentActivity);
        m_AlertView.setTitle(R.string.alert_loading_title);
        final String alertMessage = mFragmentActivity.getString(R.string.alert_loading_message);
        m_AlertView.setMessage(alertMessage);
        m_AlertView.setCancelable(false);
        m_AlertView.setIndeterminate(true);
        m_AlertView.show();
    }

    @Override
    protected ClassQuestionModel doInBackground(String... params) {

        // For example, abc, 15 and 1 give
        // API_URL/teacherquestion?tokenid=abc&subedersid=15&type=1.
        return GetStudentQuestions(m_ApiUrl + params[0] + "&subedersid=" + params[1] + "&type=" + params[2]);
    }

    @Override
    protected void onPostExecute(final ClassQuestionModel result) {
        // Both views are looked up in the activity, so the host layout must have these IDs, as the
        // details activity's does.
        ListView listViewQuestions = (ListView) mFragmentActivity.findViewById(R.id.listViewStudentsQuestions);
        TextView weekLabel = (TextView) mFragmentActivity.findViewById(R.id.txtWeekLabel);
        try {

            if(m_AlertView != null)
                m_AlertView.dismiss();

            // null: the rows could not be fetched.
            if (result == null) {
                Toast.makeText(mFragmentActivity, R.string.request_failed, Toast.LENGTH_LONG).show();
                return;
            }

            // Nothing changes unless the list view is found and at least one row came back; an
            // empty Ogrenciler array leaves the week label unset as well.
            if(listViewQuestions != null && result.ClassStudentQuestionList != null && result.ClassStudentQuestionList.size() > 0) {

                StudentQuestionModel[] classList = result.ClassStudentQuestionList.toArray(new StudentQuestionModel[result.ClassStudentQuestionList.size()]);

                weekLabel.setText(result.Hafta);
                // This adapter is what TeacherQuestionStudentDetailsActivity later reads when it
                // sends the entries.
                listViewQuestions.setAdapter(new TeacherQuestionStudentEntryAdapter(mFragmentActivity,
                        R.layout.row_teacherhomework_homeworkevaluation,
                        classList));
            }

        }
        catch (Exception e)
        {
            Toast.makeText(mFragmentActivity.getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    private ClassQuestionModel GetStudentQuestions(String url) {
        ClassQuestionModel classQuestion = null;
        try{
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);
            StringBuilder sb = new StringBuilder();
            HttpResponse httpResponse = httpClient.execute(httpGet);
            // Only an exact Constants.HTTP_OK status is read; anything else returns null.
            if (httpResponse.getStatusLine().getStatusCode() == Constants.HTTP_OK) {
                InputStream inputStream = httpResponse.getEntity().getContent();
                BufferedReader rd = new BufferedReader(new InputStreamReader(inputStream));
                String line = "";
                // Lines are joined without separators before parsing.
                while ((line = rd.readLine()) != null) {
                    sb.append(line);
                }
                String data = sb.toString();
                // A body of null, in any case, returns null and so gives the request_failed toast.
                if (!data.equalsIgnoreCase("null")) {
                    classQuestion = new ClassQuestionModel();
                    // classQuestion is already set here, so any error from this point on returns
                    // the partly filled model rather than null, and no failure toast appears.
                    JSONObject jsonObjectWeek = new JSONObject(data);
                    classQuestion.Hafta= jsonObjectWeek.getString("Hafta");

                    // getJSONArray throws when the key is missing or not an array; the model then
                    // keeps Hafta but has no list, so nothing is shown.
                    JSONArray jsonArray = jsonObjectWeek.getJSONArray("Ogrenciler");
                    if(jsonArray != null && jsonArray.length() > 0){
                        classQuestion.ClassStudentQuestionList = new ArrayList<StudentQuestionModel>();
                        // A missing key or non-numeric count in a row ends the loop with the
                        // earlier rows kept; an error in the third row returns two rows, which are
                        // displayed.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            StudentQuestionModel studentQuestion = new StudentQuestionModel();
                            studentQuestion.SoruTakibiOgrenciID = jsonObject.getString("SoruTakibiOgrenciID");
                            studentQuestion.OgrenciID  = jsonObject.getString("OgrenciID");
                            studentQuestion.OgrenciAdSoyad = jsonObject.getString("OgrenciAdSoyad");
                            studentQuestion.OgrenciNo = jsonObject.getString("OgrenciNo");

                            studentQuestion.CozulenSoruSayisi = jsonObject.getInt("CozulenSoruSayisi");
                            studentQuestion.HedeflenenSoruSayisi = jsonObject.getInt("HedeflenenSoruSayisi");

                            // Numbering is 1-based from the array index, so the element at index 2
                            // gets 3.
                            studentQuestion.OgrenciSira = i+1;
                            classQuestion.ClassStudentQuestionList.add(studentQuestion);
                        }
                    }
                }
            }
        }
        catch(Exception e){
            // Unlike the class-list task, the catch does not reset the result, so whatever was
            // built is returned.
            e.printStackTrace();
        }
        return classQuestion;
    }
}
