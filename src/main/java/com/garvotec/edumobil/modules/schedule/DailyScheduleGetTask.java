/*
 * Loads the signed-in user's lessons for the current weekday from the web API and delivers them as
 * a ScheduleList. onPreExecute shows a blocking progress dialog on the UI thread. doInBackground
 * reads the stored profile token, builds the request URL and calls GetSchedule, which does the
 * HTTP GET and parses the JSON array. onPostExecute closes the dialog and then hands the result on
 * or reports the failure. The activity passed in is used by all three stages: for the dialog, the
 * preferences and the toasts.
 */
package com.garvotec.edumobil.modules.schedule;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.types.Constants;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches today's lessons on a worker thread and hands a ScheduleList to the callback on the UI
 * thread. When GetSchedule fails, the callback is not called and a request_failed toast shows.
 */
public class DailyScheduleGetTask extends AsyncTask<String, Void, ScheduleList> {

    /**
     * Base of the request URL; it ends in the tokenid query parameter, so doInBackground appends
     * the token and then the Gun parameter straight after it.
     */
    private final String m_schedule_table_info = Constants.API_URL + "/TimeTable?tokenid=";
    /**
     * Created in onPreExecute and dismissed in onPostExecute; the null check there covers a run in
     * which no dialog was created.
     */
    private ProgressDialog m_AlertView = null;
    private FragmentActivity activity = null;
    /**
     * Package-private; it is only invoked from onPostExecute, on the UI thread, with a non-null
     * list.
     */
    FetchDailyScheduleCallbackInterface callbackInterface;

    /**
     * The activity is kept for the whole task, since every stage reads from it, including the
     * worker thread.
     */
    public DailyScheduleGetTask(FragmentActivity activity, FetchDailyScheduleCallbackInterface callback) {
        this.activity = activity;
        callbackInterface = callback;
        Log.e("debug", "DailyScheduleGetTask: is created ");
    }

    /**
     * Runs on the UI thread before doInBackground; the dialog cannot be cancelled by the user, so
     * it stays up until onPostExecute dismisses it.
     */
    protected void onPreExecute() {
        Log.e("debug", "onPreExecute is called ");
        m_AlertView = new ProgressDialog(activity);

        m_AlertView.setTitle(R.string.alert_loading_title);

        String message = this.activity.getString(R.string.alert_loading_message);
        m_AlertView.setMessage(message);
        m_AlertView.setCancelable(false);
        m_AlertView.setIndeterminate(true);
        m_AlertView.show();

    }

    @Override
    protected ScheduleList doInBackground(String... params) {
        Log.e("debug", "doInBackground is called ");
        // Preferences are read on the worker thread; the profile built from them supplies the
        // token for the URL.
        SharedPreferences settings = activity.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        UserProfile profile = BusinessManager.GetUserProfile(settings);

        Calendar calendar = Calendar.getInstance();
        // Calendar.DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so subtracting 1 gives Gun
        // values from 0 to 6; for example, Wednesday is 4 and sends Gun=3.
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        String url = m_schedule_table_info + profile.TokenID + "&Gun=" + (dayOfWeek - 1);

        // the token is left out of the log
        Log.d("debug", "schedule url " + m_schedule_table_info + "***&Gun=" + (dayOfWeek - 1));

        // AsyncTask passes this result, which may be null, to onPostExecute.
        return GetSchedule(url);
    }


    @Override
    protected void onPostExecute(ScheduleList scheduleList) {
        // The dialog is dismissed first, before either outcome, so it is gone before the toast
        // shows or the callback runs.
        try {
            if (m_AlertView != null)
                m_AlertView.dismiss();

            if (scheduleList == null)
                Toast.makeText(activity.getApplicationContext(), R.string.request_failed, Toast.LENGTH_LONG).show();
            else
                callbackInterface.fetchDataCallback(scheduleList);

        } catch (Exception ex) {
            // An exception from dismissing the dialog or from the callback ends up here, and its
            // message is shown briefly instead.
            Toast.makeText(activity.getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Returns an empty ScheduleList when the body is "null", and null when the status is not OK or
     * anything throws, including a missing key in any entry.
     */
    private ScheduleList GetSchedule(String url) {
        // Stays null unless the status is OK; the catch also resets it, so a partly filled list is
        // not returned.
        ScheduleList scheduleList = null;
        InputStream jsonStream;
        String jsonString;
        // Declared outside the try so that the finally block can shut down its connection manager.
        HttpClient httpClient = null;
        try {
            StringBuilder stringBuilder = new StringBuilder();

            Log.d("debug", "GetSchedule is created 1");
            HttpParams httpParameters = new BasicHttpParams();
            // Set the timeout in milliseconds until a connection is established.
            int timeoutConnection = 3000;
            // With these limits, a slow or unreachable server makes execute throw, and the catch
            // turns that into a null result.
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            // Set the default socket timeout (SO_TIMEOUT)
            // in milliseconds which is the timeout for waiting for data.
            int timeoutSocket = 5000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);


            httpClient = new DefaultHttpClient(httpParameters);
            Log.d("debug", "GetSchedule is created 1");
            HttpGet httpGet = new HttpGet(url);
            Log.d("debug", "GetSchedule is created 1");
            HttpResponse httpResponse = httpClient.execute(httpGet);
            Log.d("debug", "GetSchedule is created 1");
            StatusLine status = httpResponse.getStatusLine();
            Log.d("debug", "GetSchedule is created 1");

            if (status.getStatusCode() == Constants.HTTP_OK) {
                scheduleList = new ScheduleList();
                jsonStream = httpResponse.getEntity().getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(jsonStream));
                String line = "";
                // readLine drops line breaks, so the lines are joined with nothing between them;
                // JSON parsing does not need them.
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                    Log.d("debug", "jsonString " + line);
                }
                reader.close();
                jsonString = stringBuilder.toString();
                Log.e("debug", "jsonString " + jsonString);
                // The comparison ignores letter case, so a body of NULL also yields the empty
                // list.
                if (!jsonString.equalsIgnoreCase("null")) {
                    JSONArray jsonArray = new JSONArray(jsonString);
                    // index 0 of the names is the week day slot, so names start at 1
                    String[] classNames = new String[jsonArray.length()+1];
                    // Details and teachers have one slot per entry and no week day slot, so entry
                    // i goes to index i here but to i+1 in classNames; for 3 entries the names
                    // array has length 4, with index 0 left null.
                    String[] classDetails = new String[jsonArray.length()];
                    String[] classTeacher = new String[jsonArray.length()];

                    Log.e("debug", " " + jsonArray.length());

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject scheduleObject = jsonArray.getJSONObject(i);
                        classNames[i+1] = scheduleObject.getString("DersAdi");
                        classDetails[i] = scheduleObject.getString("Sinif");
                        classTeacher[i] = scheduleObject.getString("OgretmenAdSoyad");
                    }
                    // The setters map by index and ignore any index past their last case, so
                    // entries after the twelfth are dropped; setCourseNames also copies the null
                    // slot 0 into weekDay.
                    scheduleList.setCourseNames(classNames);
                    scheduleList.setClassDetails(classDetails);
                    scheduleList.setClassTeachers(classTeacher);
                    Log.e("debug", "GetScheduleList: " +scheduleList.toString());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            scheduleList = null;
        } finally {
            // Closes the connection, read or not, whatever the status.
            if (httpClient != null)
                httpClient.getConnectionManager().shutdown();
        }


        return scheduleList;
    }

}
