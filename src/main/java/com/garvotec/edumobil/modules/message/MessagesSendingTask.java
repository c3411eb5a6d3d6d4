/*
 * Posts a MessageModel as JSON to the messages endpoint on a background thread and shows a
 * progress dialog that cannot be cancelled while it runs. The constructor takes the activity and
 * the message, and execute takes the token as its first argument. doInBackground builds the URL
 * and sendMessage does the request. onPostExecute closes the dialog. On success it shows a toast,
 * finishes the activity and refreshes both tab lists; on failure it only shows a toast.
 */
package com.garvotec.edumobil.modules.message;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.MessageModel;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.view.TabFragment1;
import com.garvotec.edumobil.view.TabFragment2;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class MessagesSendingTask extends AsyncTask<String, Void, Boolean>
{
	private final int HTTP_OK = 200;
	private final String m_ApiUrl = Constants.API_URL + "/messages?tokenid=";
	private ProgressDialog m_AlertView = null;
	private FragmentActivity mFragmentActivity = null;
	private MessageModel mMessageModel = null;
	
	public MessagesSendingTask(FragmentActivity fragmentActivity, MessageModel messageModel)
	{
		mFragmentActivity = fragmentActivity;
		mMessageModel = messageModel;
	}
	
	@Override
	protected void onPreExecute()
	{
		m_AlertView = new ProgressDialog(mFragmentActivity);
		m_AlertView.setTitle(R.string.alert_loading_title);
     
		String msg = mFragmentActivity.getString(R.string.alert_loading_message);
		m_AlertView.setMessage(msg);
		m_AlertView.setCancelable(false);
		m_AlertView.setIndeterminate(true);     
                 
        m_AlertView.show();
	}

	@Override
	protected Boolean doInBackground(String... params)
	{
		// execute must be given at least one argument, the token. For example, token abc gives
		// API_URL + "/messages?tokenid=abc".
		String api_url = m_ApiUrl + params[0];
		return sendMessage(api_url, mMessageModel);
	}
	
	@Override
	protected void onPostExecute(Boolean res)
	{
		try
		{
			if (m_AlertView != null)
			{
				m_AlertView.dismiss();
			}
		
			// res is true only when the server answered 200 with a body of exactly true. Any other
			// outcome takes the failure branch.
			if (res)
			{
				String msg = mFragmentActivity.getResources().getString(R.string.success_message_sent);
				Toast t = Toast.makeText(mFragmentActivity, msg, Toast.LENGTH_SHORT);
				t.show();
				mFragmentActivity.finish();
				
				// These calls come after finish(), so they run while the activity is finishing,
				// not after it has been destroyed.
				TabFragment1.updateListView();
				TabFragment2.updateListView();
			}
			else
			{
				String msg = mFragmentActivity.getResources().getString(R.string.success_message_failed);
				Toast t = Toast.makeText(mFragmentActivity, msg, Toast.LENGTH_SHORT);
				t.show();
			}
		}
		catch(Exception e)
		{
			Toast.makeText(mFragmentActivity.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
		}		
	}
	
	/**
	 * Returns false after any exception, any status other than 200, or any body other than the
	 * exact text true. A quoted JSON string body ("true" sent with its quotes) also gives false.
	 */
	private Boolean sendMessage(String api_url, MessageModel messageModel)
	{
		Boolean messageSent = false;
		
		try
		{
			HttpPost httpPost = new HttpPost(api_url);
			httpPost.setHeader("Content-type", "application/json");
			httpPost.setHeader("user-agent", "EduMobil");
			
			Gson gson = new Gson();
			// Gson writes the model's fields under their Java field names. StringEntity then sends
			// the JSON as UTF-8.
			String jsonMessage = gson.toJson(messageModel);
			StringEntity se = new StringEntity(jsonMessage, "UTF-8");
			
			httpPost.setEntity(se);
			
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpPost);
			StatusLine httpResult = httpResponse.getStatusLine();
				
			Log.d("EduMobil", "HTTP Result Code: " + httpResult.getStatusCode());
			
			if (httpResult.getStatusCode() == HTTP_OK)
			{
				Log.d("EduMobil", "Message sent successfully");
				
				BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
				StringBuffer res = new StringBuffer();
				String line;
				// readLine strips line breaks, so a body of "true\n" still joins to "true". Lines
				// of a longer body are joined with no separator.
				while((line = reader.readLine()) != null)
				{
					res.append(line);
				}

				se.consumeContent();

				String stringResult = res.toString();
				boolean boolResult = "true".equals(stringResult);
				
				messageSent = boolResult;
			}			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return messageSent;
	}
}
