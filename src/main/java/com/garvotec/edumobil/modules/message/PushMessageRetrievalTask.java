/*
 * Fetches one message by its message box id and opens it in MessageIncomingDetailActivity.
 * doInBackground builds the URL from the token passed to execute and the box id passed to the
 * constructor. GetMessageDetail parses the JSON reply into a MessageModel, or returns null. On the
 * UI thread, onPostExecute closes the progress dialog, marks the model read, copies its fields
 * into intent extras, starts a separate read-marking task and launches the detail screen. A null
 * result only closes the dialog and gives the user no message.
 */
package com.garvotec.edumobil.modules.message;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.MessageModel;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.types.MessageStatus;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class PushMessageRetrievalTask extends AsyncTask<String, Void, MessageModel>
{
	private final int HTTP_OK = 200;
	private final String m_ApiUrl = Constants.API_URL + "/messages?tokenid=";
	private ProgressDialog m_AlertView = null;
	private String m_MesajKutuID = null;
	private FragmentActivity mFragmentActivity = null;
	
	public PushMessageRetrievalTask(FragmentActivity fragmentActivity, String mesajKutuID)
	{
		mFragmentActivity = fragmentActivity;
		m_MesajKutuID = mesajKutuID;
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
	protected MessageModel doInBackground(String... params)
	{
		// The box id is appended as given, without URL encoding. For example, token abc and box id
		// 42 give API_URL + "/messages?tokenid=abc&mesajKutuId=42".
		String api_url = m_ApiUrl + params[0] + "&mesajKutuId=" + m_MesajKutuID;
		return GetMessageDetail(api_url);
	}
	
	@Override
	protected void onPostExecute(MessageModel messageModel)
	{
		try
		{
			if (m_AlertView != null)
			{
				m_AlertView.dismiss();
			}
		
			if (messageModel != null)
			{
				Bundle fragmentInfo = new Bundle();
				
				// The status is set locally before the bundle is built, so the detail screen
				// always gets MESSAGE_READ's value, whatever status the server sent.
				messageModel.MessageStatus = MessageStatus.MESSAGE_READ;

				fragmentInfo.putString("MessageID", messageModel.MessageID);					
				fragmentInfo.putString("MessageBoxID", messageModel.MessageBoxID);
				fragmentInfo.putString("MessageTitle", messageModel.MessageTitle);
				fragmentInfo.putString("MessageContent", messageModel.MessageContent);
				fragmentInfo.putString("MessageDate", messageModel.MessageDate);
				fragmentInfo.putString("MessageDateTime", messageModel.MessageDateTime);
				fragmentInfo.putString("MessageFromID", messageModel.MessageFromID);
				fragmentInfo.putString("MessageFrom", messageModel.MessageFrom);
				// The recipient goes under the key "MessageTos", not "MessageTo". Any reader of
				// these extras has to use that key.
				fragmentInfo.putString("MessageTos", messageModel.MessageTo);
				fragmentInfo.putInt("MessageStatus", messageModel.MessageStatus.getValue());
				fragmentInfo.putString("mesajEkiAdi", messageModel.mesajEkiAdi);
				fragmentInfo.putString("mesajEkiContentType", messageModel.mesajEkiContentType);
				fragmentInfo.putString("mesajEkiRelativePath", messageModel.mesajEkiRelativePath);
				
				// MessageStatusCode gets the same numeric value as the status. This is done before
				// the model goes to makeMessageRead, so that task sees the read code.
				messageModel.MessageStatusCode = MessageStatus.MESSAGE_READ.getValue();
				makeMessageRead(messageModel);
				
				// The intent is built with the application context, but startActivity is called on
				// the activity itself.
				Intent intent = new Intent(mFragmentActivity.getApplicationContext(), MessageIncomingDetailActivity.class);
				intent.putExtras(fragmentInfo);

				mFragmentActivity.startActivity(intent);				
			}
		}
		catch(Exception e)
		{
			Toast.makeText(mFragmentActivity.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
		}		
	}
	
	/**
	 * Returns null in these cases: the status is not 200; the body is "null" in any letter case; a
	 * required key is missing, which makes getString or getInt throw; or any other exception
	 * occurs. Each exception is caught and printed, not rethrown.
	 */
	private MessageModel GetMessageDetail(String api_url)
	{
		MessageModel returnMessage = null; 

		try
		{
			BufferedReader reader;
			StringBuilder builder = new StringBuilder();

			HttpClient client = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(api_url);
			HttpResponse httpResponse = client.execute(httpGet);

			StatusLine httpResult = httpResponse.getStatusLine();
			if (httpResult.getStatusCode() == HTTP_OK)
			{
				InputStream content = httpResponse.getEntity().getContent();
				reader = new BufferedReader(new InputStreamReader(content));
				String line;
				while (( line = reader.readLine()) != null)
				{
					builder.append(line);
				}

				String result = builder.toString();

				if (!result.equalsIgnoreCase("null"))
				{
					JSONObject jsonMessage = new JSONObject(result);
					
					returnMessage = new MessageModel();

					returnMessage.MessageID = jsonMessage.getString("MessageID");
					returnMessage.MessageTitle = jsonMessage.getString("MessageTitle");
					returnMessage.MessageContent = jsonMessage.getString("MessageContent");
					returnMessage.MessageDate = jsonMessage.getString("MessageDate");
					returnMessage.MessageDateTime = jsonMessage.getString("MessageDateTime");
					returnMessage.MessageFrom = jsonMessage.getString("MessageFrom");
					returnMessage.MessageFromID = jsonMessage.getString("MessageFromID");
					returnMessage.MessageBoxID = jsonMessage.getString("MessageBoxID");
					returnMessage.MessageTo = jsonMessage.getString("MessageTo");
					// The JSON keys for the attachment start with a capital M ("MesajEkiAdi"),
					// while the model fields start in lower case. A reply without these keys makes
					// the whole result null.
					returnMessage.mesajEkiAdi = jsonMessage.getString("MesajEkiAdi");
					returnMessage.mesajEkiContentType = jsonMessage.getString("MesajEkiContentType");
					returnMessage.mesajEkiRelativePath = jsonMessage.getString("MesajEkiRelativePath");
					
					int messageStatus = jsonMessage.getInt("MessageStatus");						
					// The server's integer is used as an ordinal index into the enum, so 0 maps to
					// the first declared constant. A value outside 0 to count-1 throws, the
					// exception is caught, and the method returns null.
					returnMessage.MessageStatus = MessageStatus.values()[messageStatus];

					// This branch only prints the external storage root and the relative path to
					// standard output. Nothing is read or stored here.
					if (returnMessage.mesajEkiRelativePath != null)
					{
						File root = Environment.getExternalStorageDirectory();
						System.out.println(root);
					
						System.out.println("mesajEkiRelativePath = " + returnMessage.mesajEkiRelativePath);
					}
				}
			}			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return returnMessage;
	}	
	
	/**
	 * Runs on the UI thread, called from onPostExecute. It reads the saved user profile from
	 * shared preferences and passes its TokenID as the only execute argument. execute returns at
	 * once, so the detail activity starts without waiting for this task.
	 */
	public void makeMessageRead(MessageModel messageModel)
	{
		MessagesMakeReadTask messagesMakeReadTask = new MessagesMakeReadTask(messageModel);
		
		UserProfile userProfile = BusinessManager.GetUserProfile(mFragmentActivity.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE));
		messagesMakeReadTask.execute(userProfile.TokenID);
	}
}
