/*
 * Fetches one day's hourly attendance records for the signed-in user, or for one student when an
 * id is given, and passes them to a callback. onPreExecute shows a modal spinner. doInBackground
 * builds the URL from the stored profile token and runs GetAttendanceList off the UI thread.
 * onPostExecute closes the spinner and then either reports failure or calls fetchDataCallback. All
 * three steps use the activity, for the dialog, the preferences and the toasts, so it must stay
 * valid until the task finishes.
 */
package com.garvotec.edumobil.modules.attendance;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.Attendance;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.types.Constants;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class HourlyAttendanceGetTask extends AsyncTask<String, Void, ArrayList<Attendance>> {

    /**
     * Ends with the tokenid query key, so the token is appended directly after it.
     */
    private final String m_ApiUrl = Constants.API_URL + "/HourlyAttendance?tokenid=";
    private ProgressDialog m_AlertView = null;
    private String mOgrenciId = "";
    FetchHourlyAttendanceCallbackInterface callbackInterface;
    String date;
    private AppCompatActivity activity = null;

    /**
     * ogrenciid may be null or empty to ask for the user's own records; date goes into the Tarih
     * parameter unchanged, with no URL encoding.
     */
    public HourlyAttendanceGetTask(AppCompatActivity activity, FetchHourlyAttendanceCallbackInterface callbackInterface, String date, String ogrenciid) {
        this.activity = activity;
        this.callbackInterface = callbackInterface;
        this.date = date;
        mOgrenciId = ogrenciid;
    }
    @Override
    protected void onPreExecute() {
        m_AlertView = new ProgressDialog(activity);
        m_AlertView.setTitle(R.string.alert_loading_title);
        String alert_loading_message = activity.getString(R.string.alert_loading_message);
        m_AlertView.setMessage(alert_loading_message);
        // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
        m_AlertView.setCancelable(false);
        m_AlertView.setIndeterminate(true);
        m_AlertView.show();
    }
    @Override
    protected ArrayList<Attendance> doInBackground(String... tokenid) {
        // The token comes from the user profile saved in shared preferences.
        SharedPreferences pref = activity.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        UserProfile userprofile = BusinessManager.GetUserProfile(pref);
        // Adds ogrenciid only for a non-null, non-empty id: for id 42 the URL ends in
        // &Tarih=<date>&ogrenciid=42, and otherwise it ends after the date.
        String apiurl = mOgrenciId != null && !mOgrenciId.isEmpty() && !mOgrenciId.equalsIgnoreCase("") ?
                m_ApiUrl + userprofile.TokenID + "&Tarih="+date + "&ogrenciid=" + mOgrenciId : m_ApiUrl + userprofile.TokenID + "&Tarih="+date;

        return GetAttendanceList(apiurl);
    }

    @Override
    protected void onPostExecute(ArrayList<Attendance> attendanceArrayList) {
        try {
            // Dismiss progress dialog
            if (m_AlertView != null)
                m_AlertView.dismiss();
            // A failed fetch or a "null" body gives null, which the callback does not get; an
            // empty array gives an empty list. An exception thrown by the callback ends up in the
            // toast below.
            if (attendanceArrayList == null)
                Toast.makeText(activity.getApplicationContext(), R.string.request_failed, Toast.LENGTH_LONG).show();
            else
                callbackInterface.fetchDataCallback(attendanceArrayList);
        } catch(Exception e) {
            Toast.makeText(activity.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Returns null for a non-OK status, for any exception, or for a body that is exactly the text
     * null in any letter case; otherwise it returns one entry per array element, in array order.
     */
    private ArrayList<Attendance> GetAttendanceList(String url) {
        ArrayList<Attendance> attendanceList = null;
        HttpClient client = new DefaultHttpClient();
        try {
            StringBuilder builder = new StringBuilder();

            HttpGet httpGet = new HttpGet(url);
            HttpResponse response = client.execute(httpGet);
            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            if (statusCode == Constants.HTTP_OK) {
                HttpEntity entity = response.getEntity();
                InputStream content = entity.getContent();
                // Lines are joined without separators, which leaves JSON intact because line
                // breaks are only whitespace there.
                BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                reader.close();

                String jsonString = builder.toString();
                if (!jsonString.equalsIgnoreCase("null")) {
                    attendanceList = new ArrayList<Attendance>();

                    //building a JSONArray from the JSON String:
                    JSONArray jsonarray = new JSONArray(jsonString);
                    for(int index = 0; index < jsonarray.length(); index++) {
                        Attendance attendance = new Attendance();
                        JSONObject jObject = jsonarray.getJSONObject(index);

                        // Read attendance record .. and store
                        String teacher = jObject.getString("AttendanceTeacher");
                        // getString turns a JSON null into the text null, so that value is stored
                        // as an empty teacher name.
                        if ("null".equals(teacher))
                            teacher = "";
                        attendance.AttendanceTeacher = teacher;
                        // The hour is kept as text, so 3 is stored as "3".
                        attendance.AttendanceHour = String.valueOf(jObject.getInt("AttendanceHour"));

                        int attendanceStatus = jObject.getInt("AttendanceStatus");
                        // The number is an index into the enum's declaration order, so 0 picks the
                        // first constant; a number outside that range throws, and the catch below
                        // then turns the whole result into null.
                        attendance.attendanceStatus = Attendance.AttendanceStatus.values()[attendanceStatus];

                        attendanceList.add(attendance);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Drops any records read before the failure, so a partly parsed day never reaches the
            // callback.
            attendanceList = null;
        } finally {
            // Closes the connection, read or not, whatever the status.
            client.getConnectionManager().shutdown();
        }
        return attendanceList;
    }
}
