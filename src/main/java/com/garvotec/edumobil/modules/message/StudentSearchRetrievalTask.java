/*
 * Searches for students by free text on the FindStudent endpoint and fills the activity's
 * listViewStudentSearch with the results. The constructor takes the activity, the token and the
 * search text; any execute arguments are ignored. doInBackground URL-encodes the text, and
 * getStudents parses the JSON array into StudentInformation objects numbered from 1. onPostExecute
 * closes the progress dialog and sets a new StudentListAdapter only when the list view exists and
 * at least one student was returned. Otherwise the list keeps its current contents.
 */
package com.garvotec.edumobil.modules.message;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.adapter.StudentListAdapter;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.StudentInformation;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.types.Constants;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class StudentSearchRetrievalTask extends AsyncTask<String, Void, ArrayList<StudentInformation>>
{
	private final int HTTP_OK = 200;
	private final String m_ApiUrl = Constants.API_URL + "/FindStudent?tokenid=";
	private ProgressDialog m_AlertView = null;
	FragmentActivity fragmentActivity = null;
	String tokenId;
	String searchText = "";
	
	public StudentSearchRetrievalTask(FragmentActivity fragmentActivity, String tokenId, String searchText)
	{
		this.fragmentActivity = fragmentActivity;
		this.tokenId = tokenId;
		this.searchText = searchText;
	}
	
	@Override
	protected void onPreExecute()
	{
		m_AlertView = new ProgressDialog(fragmentActivity);
		m_AlertView.setTitle(R.string.alert_loading_title);
     
		String msg = fragmentActivity.getString(R.string.alert_loading_message);
		m_AlertView.setMessage(msg);
		m_AlertView.setCancelable(false);
		m_AlertView.setIndeterminate(true);     
                 
        m_AlertView.show();
	}

	@Override
	protected void onPostExecute(ArrayList<StudentInformation> data)
	{
		// This lookup happens before the try block. If the activity's current layout lacks this
		// id, the view is null and the results are dropped without any message.
		ListView listViewStudentSearch = (ListView)fragmentActivity.findViewById(R.id.listViewStudentSearch);
		
		try
		{
			if (m_AlertView != null)
			{
				m_AlertView.dismiss();
			}
		
			if ((listViewStudentSearch != null) && (data != null) && (data.size() > 0))
			{
				// The adapter gets the token from the saved profile, not the tokenId this task was
				// built with.
				UserProfile userProfile = BusinessManager.GetUserProfile(fragmentActivity.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE));
				
				StudentInformation[] studentList = data.toArray(new StudentInformation[data.size()]);
				Context applicationContext = fragmentActivity.getApplicationContext();
				StudentListAdapter studentListAdapter = new StudentListAdapter(applicationContext, R.layout.row_student_list, studentList, userProfile.TokenID);
				
				listViewStudentSearch.setAdapter(studentListAdapter);
			}
		}
		catch(Exception e)
		{
			Toast.makeText(fragmentActivity.getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
		}		
	}
	
	@Override
	protected ArrayList<StudentInformation> doInBackground(String... params)
	{
		// The search text may contain spaces or '&', so it is encoded for the query string
		String filter = searchText;
		try
		{
			// If encoding fails, the raw text is sent unchanged. Otherwise, for example, "a&b"
			// becomes "a%26b".
			filter = URLEncoder.encode(searchText, "UTF-8");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// For example, token abc and text "Ali Can" give API_URL +
		// "/FindStudent?tokenid=abc&filter=Ali+Can".
		String api_url = m_ApiUrl + tokenId + "&filter=" + filter;
		return getStudents(api_url);
	}
	
	private ArrayList<StudentInformation> getStudents(String api_url)
	{
		ArrayList<StudentInformation> returnData = null; 

		try
		{
			BufferedReader reader;
			StringBuilder builder = new StringBuilder();

			HttpClient client = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(api_url);
			HttpResponse httpResponse = client.execute(httpGet);

			StatusLine httpResult = httpResponse.getStatusLine();
			if (httpResult.getStatusCode() == Constants.HTTP_OK)
			{
				InputStream content = httpResponse.getEntity().getContent();
				reader = new BufferedReader(new InputStreamReader(content));
				String line;
				while (( line = reader.readLine()) != null)
				{
					builder.append(line);
				}

				String result = builder.toString();

				// A body of [] gives an empty list, not null. onPostExecute treats both the same
				// way and leaves the list view unchanged.
				if (!result.equalsIgnoreCase("null"))
				{
					// The list exists before parsing starts. If the array text is invalid, the
					// method returns an empty list. If an element fails partway, for example a
					// non-numeric OgrenciNo, it returns the students parsed before that element.
					returnData = new ArrayList<StudentInformation>();
					JSONArray jsonStudents = new JSONArray(result);

					for(int i = 0; i < jsonStudents.length(); i++)
					{
						StudentInformation studentInfo = new StudentInformation();

						JSONObject jsonStudent = jsonStudents.getJSONObject(i);

						studentInfo.OgrenciID = jsonStudent.getString("OgrenciID");
						studentInfo.OgrenciNo = jsonStudent.getInt("OgrenciNo");
						studentInfo.OgrenciAdi = jsonStudent.getString("OgrenciAdiSoyadi");
						// OgrenciSira is the 1-based position in reply order, so the third element
						// in the reply gets 3.
						studentInfo.OgrenciSira = i + 1;
						
						returnData.add(studentInfo);
					}
				}
			}			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return returnData;
	}
}
