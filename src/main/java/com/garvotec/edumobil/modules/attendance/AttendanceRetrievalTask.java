/*
 * Loads attendance rows over HTTP and shows them in the attendance fragment's list. onPreExecute
 * shows a progress dialog, and doInBackground builds the URL from the token in params[0] and an
 * optional student id. GetAttendanceList downloads a JSON array, maps each entry to an Attendance
 * and filters by status code on the device. onPostExecute closes the dialog, writes the row count
 * into totalAttendanceCountFiltered and sets an AttendanceListAdapter on listViewAttendance, both
 * found through the activity. When the result is null it shows request_failed instead.
 */
package com.garvotec.edumobil.modules.attendance;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.adapter.AttendanceListAdapter;
import com.garvotec.edumobil.model.Attendance;
import com.garvotec.edumobil.types.Constants;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class AttendanceRetrievalTask extends AsyncTask<String, Void, ArrayList<Attendance>> {

    private final String m_ApiUrl = Constants.API_URL + "/attendance?tokenid=";
    private ProgressDialog m_AlertView = null;
    private String mOgrenciID = "";
    /**
     * Filter code compared with each row's AttendanceStatus; "0" keeps all rows. The code is never
     * sent to the server.
     */
    private String mAttendanceStatus = "0";
    private FragmentActivity mFragmentActivity = null;

    public AttendanceRetrievalTask(FragmentActivity parentActivity, String ogrenciID, String attendanceStatus) {
        this.mFragmentActivity = parentActivity;
        this.mOgrenciID = ogrenciID;
        this.mAttendanceStatus = attendanceStatus;
    }

    @Override
    protected void onPreExecute() {
        // Show alert view
        m_AlertView = new ProgressDialog(mFragmentActivity);
        m_AlertView.setTitle(R.string.alert_loading_title);
        String loadingMessage = mFragmentActivity.getString(R.string.alert_loading_message);
        m_AlertView.setMessage(loadingMessage);
        m_AlertView.setCancelable(false);
        m_AlertView.setIndeterminate(true);
        m_AlertView.show();
    }

    @Override
    protected ArrayList<Attendance> doInBackground(String... params) {
        String pathUrl = "";

        // Own attendance will be retrieved
        if ("".equals(mOgrenciID)) {
            pathUrl = m_ApiUrl + params[0];
        }
        // Selected student's attendance will be retrieved
        else {
            // With token "abc" and student id "7" this gives the base URL plus
            // "/attendance?tokenid=abc&ogrenciid=7".
            pathUrl = m_ApiUrl + params[0] + "&ogrenciid=" + mOgrenciID;
        }

        return GetAttendanceList(pathUrl);
    }

    @Override
    protected void onPostExecute(ArrayList<Attendance> attendanceList) {
        // Looked up through the activity, so the fragment's views must already be attached; if the
        // list is missing, the adapter step is skipped.
        ListView lvAttendance = (ListView) mFragmentActivity.findViewById(R.id.listViewAttendance);

        try {
            if (m_AlertView != null)
                m_AlertView.dismiss();

            if (attendanceList != null) {
                AppCompatTextView textViewTotalAttendanceCountFiltered = (AppCompatTextView) mFragmentActivity.findViewById(R.id.totalAttendanceCountFiltered);
                // For three rows this shows "3 " followed by the record_shown text.
                textViewTotalAttendanceCountFiltered.setText(attendanceList.size() + " " + mFragmentActivity.getString(R.string.record_shown));
            }

            if (attendanceList == null) {
                Toast.makeText(mFragmentActivity.getApplicationContext(), R.string.request_failed, Toast.LENGTH_LONG).show();
            } else if (lvAttendance != null) {
                // Copied into an array because the adapter constructor takes an array of rows.
                Attendance[] attendances = attendanceList.toArray(new Attendance[attendanceList.size()]);
                Context applicationContext = mFragmentActivity.getApplicationContext();

                lvAttendance.setAdapter(new AttendanceListAdapter(applicationContext, R.layout.row_attendance, attendances));
            }
        } catch (Exception e) {
            Toast.makeText(mFragmentActivity.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns null when the request or parsing fails, the status is not OK or the body is "null".
     * Returns an empty list when no row matches the filter.
     */
    private ArrayList<Attendance> GetAttendanceList(String url) {
        ArrayList<Attendance> attendanceList = null;
        // Created outside the try so the finally block can shut its connection manager down on
        // every path.
        HttpClient httpClient = new DefaultHttpClient();

        try {
            StringBuilder resultBuilder = new StringBuilder();

            HttpGet httpGet = new HttpGet(url);
            HttpResponse response = httpClient.execute(httpGet);

            if (response.getStatusLine().getStatusCode() == Constants.HTTP_OK) {
                HttpEntity entity = response.getEntity();
                InputStream content = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                String line;
                while ((line = reader.readLine()) != null) {
                    resultBuilder.append(line);
                }
                reader.close();

                String jsonStringResult = resultBuilder.toString();

                if (!jsonStringResult.equalsIgnoreCase("null")) {
                    // Created before parsing, so a valid empty JSON array yields an empty list
                    // rather than null.
                    attendanceList = new ArrayList<Attendance>();
                    JSONArray jsonAttendanceList = new JSONArray(jsonStringResult);

                    for (int i = 0; i < jsonAttendanceList.length(); i++) {
                        Attendance attendance = new Attendance();

                        JSONObject jsonAttendance = jsonAttendanceList.getJSONObject(i);
                        attendance.AttendanceDate = jsonAttendance.getString("AttendanceDate");
                        attendance.AttendanceParentNotification = jsonAttendance.getString("AttendanceParentNotification");
                        attendance.AttendanceTeacher = jsonAttendance.getString("AttendanceTeacher");
                        attendance.AttendanceStatusFrontCode = jsonAttendance.getString("AttendanceStatus");
                        // The same raw code is kept as a string for filtering and mapped to the
                        // enum for display.
                        attendance.attendanceStatus = Attendance.AttendanceStatus.valueFor(jsonAttendance.getString("AttendanceStatus"));
                        attendance.AttendanceHour = jsonAttendance.getString("AttendanceHour");

                        // Status "0" means no filter
                        if (attendance.AttendanceStatusFrontCode.equalsIgnoreCase(mAttendanceStatus)) {
                            // For example, with filter "2" a row with status "2" is kept here and
                            // a row with status "1" is dropped.
                            attendanceList.add(attendance);
                        } else if (mAttendanceStatus.equalsIgnoreCase("0")) {
                            attendanceList.add(attendance);
                        }
                    }
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            // Discards any partly built list so callers get null on failure, as documented above.
            attendanceList = null;
        }
        finally {
            // Closes the connection, read or not, whatever the status.
            httpClient.getConnectionManager().shutdown();
        }

        return attendanceList;
    }
}
