/*
 * Loads the class-course entries for one teacher type and puts them into a spinner of the calling
 * activity. execute takes the token and the type as its two parameters. onPreExecute shows a modal
 * progress dialog. doInBackground runs a GET and parses the JSON array into ClassCourseModel
 * items, and onPostExecute, on the UI thread, closes the dialog and fills or clears the spinner.
 * The spinner is found by its view ID in the activity, not passed in, so it must be in that
 * activity's view tree when the result arrives.
 */
package com.garvotec.edumobil.modules.teacherquestion;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.ClassCourseModel;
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

public class TeacherClassByTypeRetrievalTask  extends AsyncTask<String, Void, ArrayList<ClassCourseModel> > {
    /**
     * The token goes straight after tokenid=, so the query always carries the token first and then
     * the type.
     */
    private final String m_ApiUrl = Constants.API_URL + "/teacherclasscourse?tokenid=";
    private ProgressDialog m_AlertView = null;

    private int mSpinnerViewId = 0;
    private FragmentActivity mFragmentActivity = null;

    /**
     * spinnerViewId is resolved only in onPostExecute, by searching the whole activity.
     */
    public TeacherClassByTypeRetrievalTask(FragmentActivity activity, int spinnerViewId){
        mFragmentActivity = activity;
        mSpinnerViewId = spinnerViewId;
    }

    @Override
    protected void onPreExecute() {
        // The dialog can't be dismissed by the user; it stays up until onPostExecute closes it.
        m_AlertView = new ProgressDialog(mFragmentActivity);
        m_AlertView.setTitle(R.string.alert_loading_title);
        final String alertMessage = mFragmentActivity.getString(R.string.alert_loading_message);
        m_AlertView.setMessage(alertMessage);
        m_AlertView.setCancelable(false);
        m_AlertView.setIndeterminate(true);
        m_AlertView.show();
    }


    @Override
    protected ArrayList<ClassCourseModel> doInBackground(String... params) {
        // params[0] is the token and params[1] the type position as text, both put into the URL as
        // given; for example, abc and 2 give API_URL/teacherclasscourse?tokenid=abc&type=2.
        return  GetTeacherClassList(m_ApiUrl + params[0] + "&type=" + params[1]);
    }

    @Override
    protected void onPostExecute(final ArrayList<ClassCourseModel> result) {
        // A null spinner makes both branches below skip the adapter change; only the failure toast
        // still shows.
        Spinner spinnerFilterClassroom = (Spinner) mFragmentActivity.findViewById(mSpinnerViewId);
        try {

            if(m_AlertView != null)
                m_AlertView.dismiss();

            // null: the classes of the chosen type could not be fetched, so those of the type
            // shown before are taken off the spinner.
            if (result == null) {
                Toast.makeText(mFragmentActivity, R.string.request_failed, Toast.LENGTH_LONG).show();
                if (spinnerFilterClassroom != null) {
                    spinnerFilterClassroom.setAdapter(null);
                }
                return;
            }

            if(spinnerFilterClassroom != null) {
                // ArrayAdapter takes the array and shows each item's toString. An empty list gives
                // an empty spinner whose getSelectedItem is null.
                ClassCourseModel[] classList = result.toArray(new ClassCourseModel[result.size()]);
                ArrayAdapter<ClassCourseModel> adapterClasses =
                        new ArrayAdapter<ClassCourseModel>(mFragmentActivity, android.R.layout.simple_spinner_item, classList);

                // The closed spinner uses simple_spinner_item, the opened list the dropdown
                // layout.
                adapterClasses.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerFilterClassroom.setAdapter(adapterClasses);
            }

        }
        catch (Exception e)
        {
            // Any exception here shows its own message instead of the request_failed text.
            Toast.makeText(mFragmentActivity.getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns null on a non-OK status, on a body of "null" in any case, or when the request fails.
     * "[]" yields an empty list. A parse error mid-loop also returns null, not a partial list.
     */
    private  ArrayList<ClassCourseModel> GetTeacherClassList(String url) {
        ArrayList<ClassCourseModel> classCourseList = null;

        try{
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);
            StringBuilder sb = new StringBuilder();
            HttpResponse httpResponse = httpClient.execute(httpGet);
            // Only an exact match with Constants.HTTP_OK is read; any other status leaves the list
            // null.
            if (httpResponse.getStatusLine().getStatusCode() == Constants.HTTP_OK) {
                InputStream inputStream = httpResponse.getEntity().getContent();
                // Lines are joined without separators, so a multi-line JSON body is parsed as one
                // string.
                BufferedReader rd = new BufferedReader(new InputStreamReader(inputStream));
                String line = "";
                while ((line = rd.readLine()) != null) {
                    sb.append(line);
                }
                String data = sb.toString();
                if (!data.equalsIgnoreCase("null")) {
                    classCourseList = new ArrayList<ClassCourseModel>();
                    // The body must be a JSON array; an object or other text throws, and the catch
                    // returns null.
                    JSONArray jsonArray = new JSONArray(data);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ClassCourseModel classCourse = new ClassCourseModel();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // getString throws when a key is missing, which also drops the whole list.
                        classCourse.subeVerilenDersID = jsonObject.getString("SubeVerilenDersID");
                        classCourse.sinifSube = jsonObject.getString("SinifSube");
                        // StudentCount arrives as a string and is parsed. A non-numeric value
                        // throws and ends the loop, and the list is dropped.
                        classCourse.studentCount = Integer.parseInt(jsonObject.getString("StudentCount"));
                        classCourseList.add(classCourse);
                    }
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
            classCourseList = null;
        }
        return classCourseList;
    }
}
