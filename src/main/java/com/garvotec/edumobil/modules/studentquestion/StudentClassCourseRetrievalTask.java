/*
 * Loads the class-course pairs for the signed-in token and puts them in the question-tracking
 * spinner. doInBackground appends the token to the URL, and GetStudentClassCourseList parses the
 * JSON array into ClassCourseModel objects, returning null on failure. onPostExecute closes the
 * progress dialog and toasts on null. Otherwise it sets an adapter, even for an empty list.
 * StudentQestionTrackingFragment starts the task and listens on that spinner for selections.
 */
package com.garvotec.edumobil.modules.studentquestion;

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

public class StudentClassCourseRetrievalTask extends AsyncTask<String, Void, ArrayList<ClassCourseModel>> {

	/**
	 * Ends in tokenid=, so the token is joined directly to it.
	 */
	private final String m_ApiUrl = Constants.API_URL + "/StudentClassCourse?tokenid=";
	private ProgressDialog m_AlertView = null;
	private FragmentActivity mFragmentActivity = null;

	public StudentClassCourseRetrievalTask(FragmentActivity activity) {
		this.mFragmentActivity = activity;
	}

	@Override
	protected void onPreExecute() {
		m_AlertView = new ProgressDialog(this.mFragmentActivity);
		m_AlertView.setTitle(R.string.alert_loading_title);
		String message = mFragmentActivity.getString(R.string.alert_loading_message);
		m_AlertView.setMessage(message);
		// Not cancelable; only onPostExecute closes it.
		m_AlertView.setCancelable(false);
		m_AlertView.setIndeterminate(true);
		m_AlertView.show();
	}

	@Override
	protected ArrayList<ClassCourseModel> doInBackground(String... params) {
		// Only params[0], the token, is used; token abc gives .../StudentClassCourse?tokenid=abc.
		String apiUrl = this.m_ApiUrl + params[0];
		return GetStudentClassCourseList(apiUrl);
	}

	@Override
	protected void onPostExecute(ArrayList<ClassCourseModel> result) {
		// Found through the activity, so it is null when the fragment's layout is not on screen,
		// and then nothing is shown.
		Spinner spinner = (Spinner) this.mFragmentActivity.findViewById(R.id.spinnerStudentCourseQuestionTracking);
		try {
			if (m_AlertView != null) { m_AlertView.dismiss(); }
			// result is null when the fetch failed.
			if (result == null) {
				Toast.makeText(this.mFragmentActivity.getApplicationContext(), R.string.request_failed, Toast.LENGTH_LONG).show();
			} else if (spinner != null) {
				// Unlike StudentsRetrievalTask, an empty list still replaces the adapter, leaving
				// the spinner with no items.
				ClassCourseModel[] list = result.toArray(new ClassCourseModel[result.size()]);
				// ArrayAdapter labels each item with ClassCourseModel.toString.
				ArrayAdapter<ClassCourseModel> dataAdapter = new ArrayAdapter<ClassCourseModel>(this.mFragmentActivity, android.R.layout.simple_spinner_item, list);
				dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner.setAdapter(dataAdapter);
			}
		} catch (Exception ex) {
			Toast.makeText( this.mFragmentActivity.getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG ).show();
		}
	}

	/**
	 * Returns null on a non-OK status, a body of "null", a network error or a parse error.
	 */
	private ArrayList<ClassCourseModel> GetStudentClassCourseList(String apiUrl) {
		// Stays null unless the status equals Constants.HTTP_OK and the body is not the word null.
		ArrayList<ClassCourseModel> list = null;
		HttpClient httpClient = new DefaultHttpClient();
		try {
			StringBuilder responseBuilder = new StringBuilder();
			HttpGet httpGet = new HttpGet(apiUrl);
			HttpResponse response = httpClient.execute(httpGet);
			if (response.getStatusLine().getStatusCode() == Constants.HTTP_OK){
				InputStream stream = response.getEntity().getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
				String line;
				// Lines are concatenated without their breaks before parsing.
				while ((line = reader.readLine()) != null){
					responseBuilder.append(line);
				}
				reader.close();
				String result = responseBuilder.toString();
				if (result.equalsIgnoreCase("null") == false) {
					// Made before parsing, so an empty JSON array returns an empty list rather
					// than null.
					list = new ArrayList<>();
					JSONArray jsList = new JSONArray(result);
					for (int i = 0; i < jsList.length(); i++) {
						ClassCourseModel m = new ClassCourseModel();
						JSONObject jsObject = jsList.getJSONObject(i);
						// getString throws when a key is absent, and the catch then discards every
						// item parsed so far.
						m.subeVerilenDersID = jsObject.getString("SubeVerilenDersID");
						m.sinifID = jsObject.getString("SinifID");
						m.sinifSube = jsObject.getString("SinifSube");
						// StudentCount arrives as a string and is parsed here. A non-numeric value
						// stops the loop, and no list is returned.
						m.studentCount = Integer.valueOf(jsObject.getString("StudentCount"));
						// Every course starts with its count hidden.
						m.isCountShowing = false;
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
