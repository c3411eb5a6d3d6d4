/*
 * Fetches the teacher's class-course list with an HTTP GET and fills a MultiSpinner in the given
 * activity. Callers pass the token as the first execute argument. onPreExecute shows a blocking
 * progress dialog. doInBackground then builds the URL and parses the JSON array into
 * ClassCourseModel objects. onPostExecute closes the dialog and gives the spinner display labels
 * plus a parallel list of ids.
 */
package com.garvotec.edumobil.modules.teacherhomework;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.ClassCourseModel;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.utils.MultiSpinner;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherClassCourseRetrievalTask extends AsyncTask<String, Void, ArrayList<ClassCourseModel>> {

    /**
     * The token is concatenated onto this prefix as it is, with no URL encoding.
     */
    private final String m_ApiUrl = Constants.API_URL + "/teacherclasscourse?tokenid=";
    private ProgressDialog m_AlertView = null;

    private int mSpinnerViewId = 0;
    private FragmentActivity mFragmentActivity = null;

    public TeacherClassCourseRetrievalTask(AppCompatActivity activity, int spinnerViewId)
    {
        mFragmentActivity = activity;
        mSpinnerViewId = spinnerViewId;
    }

    /**
     * Both constructors store the same two values; AppCompatActivity is a FragmentActivity, so the
     * first one just accepts a narrower type.
     */
    public TeacherClassCourseRetrievalTask(FragmentActivity activity, int spinnerViewId)
    {
        mFragmentActivity = activity;
        mSpinnerViewId = spinnerViewId;
    }

    @Override
    protected void onPreExecute ()
    {
        m_AlertView = new ProgressDialog(mFragmentActivity);
        m_AlertView.setTitle(R.string.alert_loading_title);

        String message = mFragmentActivity.getString(R.string.alert_loading_message);
        m_AlertView.setMessage(message);
        // The dialog can't be cancelled, so it stays up until onPostExecute dismisses it.
        m_AlertView.setCancelable(false);
        m_AlertView.setIndeterminate(true);

        m_AlertView.show();
    }


    @Override
    protected ArrayList<ClassCourseModel> doInBackground(String... parms)
    {
        // Only the first execute argument is used; calling execute with no arguments would fail
        // here on the background thread.
        String url = m_ApiUrl + parms[0];
        return GetTeacherClassCourseList(url);
    }

    @Override
    protected void onPostExecute(ArrayList<ClassCourseModel> result)
    {
        // findViewById searches the activity's current layout; when the id isn't there, only the
        // dialog is dismissed.
        MultiSpinner spinner = (MultiSpinner) mFragmentActivity.findViewById(mSpinnerViewId);

        try
        {
            // The dialog is dismissed first so that it also closes when the method returns early
            // because the request failed.
            if (m_AlertView != null)
                m_AlertView.dismiss();

            if (spinner != null)
            {
                // result is null when the request failed; the spinner is then left as it is.
                if (result == null)
                {
                    Toast.makeText(mFragmentActivity, R.string.request_failed, Toast.LENGTH_LONG).show();
                    return;
                }
                ClassCourseModel[] listModel = result.toArray(new ClassCourseModel[result.size()]);

                List<String> lstSource = new ArrayList<String>();
                List<String> lstIdSource = new ArrayList<String>();

                // lstSource and lstIdSource are filled in step, so index i holds the label and the
                // id of the same model; two models a and b give labels [a, b] and ids [a's id, b's
                // id].
                for (ClassCourseModel model : listModel)
                {
                    lstSource.add(model.toString());
                    lstIdSource.add(model.subeVerilenDersID);
                }

                String info = mFragmentActivity.getString(R.string.select_one);
                // the hosting activity receives the spinner's selection callbacks
                spinner.setItems(lstSource,info, (MultiSpinner.MultiSpinnerListener) mFragmentActivity, mFragmentActivity.getString(R.string.selected_class));
                // The id list is assigned after setItems, so it lines up with the labels only if
                // the spinner keeps items in the order they were given.
                spinner.itemsIdList = lstIdSource;


            }
        }
        catch (Exception ex)
        {
            // A failure while filling the spinner, such as the activity not being a
            // MultiSpinnerListener, shows the exception message instead.
            Toast.makeText(mFragmentActivity.getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Returns null on a non-OK status, on a literal "null" body, or on a failure before the list
     * is created; a body of "[]" gives an empty list.
     */
    private ArrayList<ClassCourseModel> GetTeacherClassCourseList(String url)
    {
        ArrayList<ClassCourseModel> result = null;
        InputStream inputStream = null;
        HttpResponse httpResponse = null;
        String retVal = "";

        try
        {
            StringBuilder builder = new StringBuilder();
            HttpClient client = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);

            httpResponse = client.execute(httpGet);
            if (httpResponse.getStatusLine().getStatusCode() == Constants.HTTP_OK)
            {
                HttpEntity httpEntity = httpResponse.getEntity();
                inputStream = httpEntity.getContent();

                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;

                // readLine strips line breaks, so the lines are joined with no separators, which
                // leaves the JSON valid.
                while ((line = reader.readLine()) != null)
                {
                    builder.append(line);
                }

                retVal = builder.toString();

                // A body of "null" in any letter case is treated as a failed request, and
                // onPostExecute then shows request_failed.
                if (!retVal.equalsIgnoreCase("null"))
                {
                    result = new ArrayList<ClassCourseModel>();
                    // The list already exists before parsing, so a body that is not a JSON array
                    // returns an empty list, and a bad entry returns the entries parsed before it.
                    JSONArray array = new JSONArray(retVal);

                    for (int i = 0; i < array.length(); i++)
                    {
                        ClassCourseModel model = new ClassCourseModel();

                        JSONObject obj = array.getJSONObject(i);

                        model.subeVerilenDersID = obj.getString("SubeVerilenDersID");
                        model.sinifID = obj.getString("SinifID");
                        model.sinifSube = obj.getString("SinifSube");
                        // StudentCount is read as a string and converted; a non-numeric value
                        // throws, which stops the loop with a partial list.
                        model.studentCount = Integer.valueOf(obj.getString("StudentCount"));
                        result.add(model);
                    }
                }
            }

        } catch (Exception ex)
        {
            // Errors are only printed here; callers see them only as a null or shortened result.
            ex.printStackTrace();
        }

        return result;
    }
}
