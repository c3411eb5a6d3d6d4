/*
 * Fetches a course's weekly question figures for the token and shows them in the question-tracking
 * list. The course id comes through the constructor and the token through execute. getList parses
 * the JSON array into StudentQuestionModel objects, with null meaning failure. onPostExecute
 * closes the progress dialog and toasts on null. Otherwise it hides or shows the list header by
 * item count and sets a new adapter, so an empty result clears the previous course's rows and lets
 * the fragment's empty text show.
 */
package com.garvotec.edumobil.modules.studentquestion;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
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

public class StudentQuestionTrackingRetrievalTask extends AsyncTask<String, Void, ArrayList<StudentQuestionModel>> {

	private final String m_ApiUrl = Constants.API_URL + "/Question?tokenid=";
	private ProgressDialog m_AlertView = null;
	private FragmentActivity mFragmentActivity = null;
	/**
	 * Set once in the constructor and read in doInBackground.
	 */
	private String mSubeDersId = "";

	public StudentQuestionTrackingRetrievalTask(FragmentActivity activity, String courseId) {
		mFragmentActivity = activity;
		mSubeDersId = courseId;
	}

	@Override
	protected void onPreExecute() {
		m_AlertView = new ProgressDialog(this.mFragmentActivity);
		m_AlertView.setTitle(R.string.alert_loading_title);
		String message = mFragmentActivity.getString(R.string.alert_loading_message);
		m_AlertView.setMessage(message);
		// Not cancelable; onPostExecute dismisses it.
		m_AlertView.setCancelable(false);
		m_AlertView.setIndeterminate(true);
		m_AlertView.show();
	}

	@Override
	protected ArrayList<StudentQuestionModel> doInBackground(String... params) {
		// Token abc and course 9 give .../Question?tokenid=abc&subedersid=9.
		String apiUrl = this.m_ApiUrl + params[0] + "&subedersid=" + mSubeDersId;
		return getList(apiUrl);
	}

	@Override
	protected void onPostExecute(ArrayList<StudentQuestionModel> result) {

		ListView lv = (ListView)this.mFragmentActivity.findViewById(R.id.listViewStudentsQuestionTracking);
		// Header row found by id through the activity; its visibility follows the item count
		// below.
		LinearLayoutCompat headerOfListView = (LinearLayoutCompat)this.mFragmentActivity.findViewById(R.id.headerOfListViewStudentsQuestionTracking);
		try {
			if (m_AlertView != null) { m_AlertView.dismiss(); }
			// result is null when the fetch failed.
			if (result == null) {
				Toast.makeText(this.mFragmentActivity.getApplicationContext(), R.string.request_failed, Toast.LENGTH_LONG).show();
			} else if (lv != null) {
				StudentQuestionModel[] list = result.toArray(new StudentQuestionModel[result.size()]);
				// Zero items hide the header so that only the list's empty view is seen; any items
				// show it again.
				if (list.length == 0) {
					headerOfListView.setVisibility(View.GONE);
				} else {
					headerOfListView.setVisibility(View.VISIBLE);
				}
				Context context = this.mFragmentActivity.getApplicationContext();
				// Built with the application context, which the adapter uses to inflate its rows.
				StudentQuestionTrackingListAdapter studentQuestionListAdapter = new StudentQuestionTrackingListAdapter(context,
						R.layout.row_student_question_tracking_list, list);
				lv.setAdapter(studentQuestionListAdapter);
			}
		} catch (Exception ex) {
			Toast.makeText( this.mFragmentActivity.getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT ).show();
		}
	}

	/**
	 * Returns null on a non-OK status, a body of "null", a network error or a JSON error.
	 */
	private ArrayList<StudentQuestionModel> getList(String apiUrl) {

		ArrayList<StudentQuestionModel> list = null;
		HttpClient httpClient = new DefaultHttpClient();

		try {
			StringBuilder responseBuilder = new StringBuilder();
			HttpGet httpGet = new HttpGet(apiUrl);
			HttpResponse response = httpClient.execute(httpGet);
			// Other statuses leave list null without reading the body.
			if (response.getStatusLine().getStatusCode() == Constants.HTTP_OK){
				InputStream stream = response.getEntity().getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
				String line;
				while ((line = reader.readLine()) != null){
					responseBuilder.append(line);
				}
				reader.close();

				String result = responseBuilder.toString();
				if (result.equalsIgnoreCase("null") == false) {
					// An empty JSON array gives an empty list, not null.
					list = new ArrayList<>();
					JSONArray jsObjects = new JSONArray(result);
					for (int i = 0; i < jsObjects.length(); i++) {
						StudentQuestionModel m = new StudentQuestionModel();
						JSONObject jsObject = jsObjects.getJSONObject(i);
						// Hafta is kept as a string; the two counts must be numbers, or getInt
						// throws and the whole list is dropped.
						m.Hafta = jsObject.getString("Hafta");
						m.HedeflenenSoruSayisi = jsObject.getInt("HedeflenenSoruSayisi");
						m.CozulenSoruSayisi = jsObject.getInt("CozulenSoruSayisi");
						list.add(m);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			list = null;
		} finally {
			// Closes the connection, read or not, whatever the status.
			httpClient.getConnectionManager().shutdown();
		}

		return list;
	}
}
