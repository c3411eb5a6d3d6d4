/*
 * Downloads the signed-in user's weekly timetable as JSON and turns each day entry into a
 * ScheduleList. onPreExecute shows a blocking progress dialog on the UI thread. doInBackground
 * reads the token from saved preferences, builds the URL and parses the response off the UI
 * thread. onPostExecute dismisses the dialog and hands the list, or null on failure, to the
 * callback.
 */
package com.garvotec.edumobil.modules.schedule;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.UserProfile;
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

public class WeeklyScheduleTableGetTask extends AsyncTask<String, Void, ArrayList<ScheduleList>> {
    /**
     * The user's token is appended to this base in doInBackground.
     */
    private final String m_schedule_table_info = Constants.API_URL + "/TimeTable?tokenid=";
    private ProgressDialog m_AlertView = null;
    private AppCompatActivity activity = null;
    FetchWeeklyScheduleCallbackInterface callbackInterface;
    private String[] daysOfWeek;

    public WeeklyScheduleTableGetTask(AppCompatActivity activity, FetchWeeklyScheduleCallbackInterface callbackInterface) {
        this.activity = activity;
        this.callbackInterface = callbackInterface;
        // Read once here and then used on the background thread. Entry i of the JSON array takes
        // name i of this array, so the resource must have at least as many names as the days
        // returned.
        daysOfWeek = activity.getResources().getStringArray(R.array.days_of_week);

    }

    @Override
    protected void onPreExecute() {
        m_AlertView = new ProgressDialog(activity);
        m_AlertView.setTitle(R.string.alert_loading_title);
        String message = activity.getString(R.string.alert_loading_message);
        m_AlertView.setMessage(message);
        // The dialog cannot be dismissed by the user and stays until onPostExecute.
        m_AlertView.setCancelable(false);
        m_AlertView.setIndeterminate(true);
        m_AlertView.show();
    }

    @Override
    protected ArrayList<ScheduleList> doInBackground(String... params) {
        SharedPreferences settings = activity.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        UserProfile userProfile = BusinessManager.GetUserProfile(settings);

        String info_get_url = m_schedule_table_info + userProfile.TokenID;
        // Only the base URL is logged, without the token.
        Log.d("debug", "schedule url " + m_schedule_table_info);
        return GetScheduleList(info_get_url);
    }

    @Override
    protected void onPostExecute(ArrayList<ScheduleList> result) {
        try {

            if (m_AlertView != null)
                m_AlertView.dismiss();
            // Runs on the UI thread. An exception escaping the callback is caught below and shown
            // as a short toast of its message.
            callbackInterface.fetchDataCallback(result);


        } catch (Exception e) {
            Toast.makeText(activity.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns null in three cases: the status is not HTTP_OK, the body is the text null in any
     * letter case, or an exception occurs before the list is created. An empty JSON array gives an
     * empty list. An exception during parsing returns the days already added.
     */
    private ArrayList<ScheduleList> GetScheduleList(String url) {
        ArrayList<ScheduleList> scheduleLists = null;
        try {
            StringBuilder response = new StringBuilder();
            HttpClient client = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);
            HttpResponse response_info = client.execute(httpGet);
            if (response_info.getStatusLine().getStatusCode() == Constants.HTTP_OK) {
                InputStream content = response_info.getEntity().getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(content));

                String line;
                // readLine strips the line breaks, which does not change how the joined JSON
                // parses.
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }

                String jsonString = response.toString();
                Log.d("debug", "jsonString" + jsonString);
                if (!jsonString.equalsIgnoreCase("null")) {
                    scheduleLists = new ArrayList<>();
                    JSONArray jsonArray = new JSONArray(jsonString);


                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonRootObject = jsonArray.getJSONObject(i);

                        //Get the instance of JSONArray that contains JSONObjects
                        JSONArray jsonArrayScheduleList = jsonRootObject.getJSONArray("DersSaatleri");
                        // Slot 0 holds the day name and slots 1 to n hold the lesson names, so
                        // this array is one longer than the zero-based details and teachers
                        // arrays. With 3 lessons it is [day, lesson1, lesson2, lesson3], while the
                        // other two arrays hold 3 entries each.
                        String[] ScheduleListValues = new String[jsonArrayScheduleList.length() + 1];
                        String[] classDetails = new String[jsonArrayScheduleList.length()];
                        String[] classTeachers = new String[jsonArrayScheduleList.length()];

                        // The day name comes from position i, not from the JSON, so the response
                        // must list days in the same order as the days_of_week resource.
                        ScheduleListValues[0] = daysOfWeek[i];
                        //Iterate the jsonArray and read the info of JSONObjects
                        for (int j = 0; j < jsonArrayScheduleList.length(); j++) {

                            JSONObject jsonObject = jsonArrayScheduleList.getJSONObject(j);
                            ScheduleListValues[j + 1] = jsonObject.getString("DersAdi");
                            classDetails[j] = jsonObject.getString("Sinif");
                            classTeachers[j] = jsonObject.getString("OgretmenAdSoyad");
                        }
                        final ScheduleList scheduleList = new ScheduleList(ScheduleListValues);
                        scheduleList.setClassDetails(classDetails);
                        scheduleList.setClassTeachers(classTeachers);
                        Log.e("debug", "GetScheduleList: " + scheduleList.toString());
                        scheduleLists.add(scheduleList);


                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return scheduleLists;
    }
}
