/*
 * Fetches the current user's messages from the server on a background thread and shows them in the
 * hosting activity's message list. onPreExecute shows a loading dialog on the UI thread.
 * doInBackground builds the request URL from the token and calls GetMessagesList. onPostExecute
 * dismisses the dialog and either binds the results to the ListView through MessageListAdapter or
 * shows a failure toast. An optional status filter restricts which parsed messages are kept; it is
 * read on the background thread, so it has to be set before execute.
 */
package com.garvotec.edumobil.modules.message;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.adapter.MessageListAdapter;
import com.garvotec.edumobil.model.MessageModel;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.types.MessageStatus;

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

public class MessagesRetrievalTask extends AsyncTask<String, Void, ArrayList<MessageModel>>
{
    /**
     * Only status 200 counts as success; any other code leaves the result null, which
     * onPostExecute reports as a failed request.
     */
    private final int HTTP_OK = 200;
    /**
     * doInBackground appends the token directly after "tokenid=" with no encoding.
     */
    private final String m_ApiUrl = Constants.API_URL + "/messages?tokenid=";

    private ProgressDialog m_AlertView = null;
    private FragmentActivity mFragmentActivity = null;

    /**
     * -1 means keep every message; any other value is used as an index into
     * MessageStatus.values(), so it must fall within that array or each parse throws and the whole
     * result becomes null.
     */
    private int mStatusFilter = -1;

    public MessagesRetrievalTask(FragmentActivity fActivity)
    {
        mFragmentActivity = fActivity;
    }

    public void setStatusFilter(int statusfilter)
    {
        mStatusFilter = statusfilter;
    }

    @Override
    protected void onPreExecute()
    {
        // setCancelable(false) keeps the dialog up until onPostExecute dismisses it.
        m_AlertView = new ProgressDialog(mFragmentActivity);
        m_AlertView.setTitle(R.string.alert_loading_title);
        String loadingMsg = mFragmentActivity.getString(R.string.alert_loading_message);
        m_AlertView.setMessage(loadingMsg);
        m_AlertView.setCancelable(false);
        m_AlertView.setIndeterminate(true);
        m_AlertView.show();
    }

    protected ArrayList<MessageModel> doInBackground(String... tokenid)
    {
        // Only tokenid[0] is used, appended as the tokenid query value; further arguments are
        // ignored.
        String url = m_ApiUrl + tokenid[0];
        return GetMessagesList(url);
    }

    protected void onPostExecute(ArrayList<MessageModel> messageModels)
    {
        // The list is looked up in the activity's current layout; if it is not found, a non-null
        // result is dropped without any toast.
        ListView messagesListView = (ListView) mFragmentActivity.findViewById(R.id.listViewMessages);
        try
        {
            if(m_AlertView != null) m_AlertView.dismiss();

            // A null list from GetMessagesList leaves the list as it is.
            if (messageModels == null)
            {
                Toast.makeText(mFragmentActivity, R.string.request_failed, Toast.LENGTH_LONG).show();
            }
            else if (messagesListView != null)
            {
                // An empty list gives an empty array, which clears the visible list instead of
                // showing the failure toast.
                MessageModel[] messages = messageModels.toArray(new MessageModel[messageModels.size()]);
                Context context = mFragmentActivity.getApplicationContext();
                MessageListAdapter adapter = new MessageListAdapter(context, R.layout.row_message_list, messages);
                messagesListView.setAdapter(adapter);
            }

        }catch (Exception e)
        {
            // Any exception while binding the results is shown as a short toast carrying the
            // exception message.
            Context context = mFragmentActivity.getApplicationContext();
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Returns null unless the status is 200, the body is not the text "null" and every message
     * parses.
     */
    private ArrayList<MessageModel> GetMessagesList(String url)
    {
        ArrayList<MessageModel> result = null;
        // A new client is created per call; the finally block shuts its connection manager down
        // whether the request succeeds or throws.
        HttpClient client = new DefaultHttpClient();

        try
        {
            StringBuilder builder = new StringBuilder();

            HttpGet httpGetRequest = new HttpGet(url);
            HttpResponse response = client.execute(httpGetRequest);

            int statusCode = response.getStatusLine().getStatusCode();
            if(statusCode == HTTP_OK)
            {
                // read json message from server
                HttpEntity entity = response.getEntity();
                InputStream content = entity.getContent();

                // Lines are joined without separators, so line breaks in the body are dropped
                // before the JSON is parsed.
                BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                String line;
                while ((line = reader.readLine()) != null)
                {
                    builder.append(line);
                }
                reader.close();

                String messageListString = builder.toString();

                // A body of "[]" passes this check and yields an empty, non-null list.
                if(!messageListString.equalsIgnoreCase("null"))
                {
                    result = new ArrayList<>();
                    JSONArray jArray = new JSONArray(messageListString);

                    // messages parsing into model objects
                    for(int i = 0; i < jArray.length(); i++)
                    {
                        MessageModel message = new MessageModel();

                        JSONObject jsonObject = jArray.getJSONObject(i);
                        // Every key is required: JSONObject.getString throws when a key is absent,
                        // and the catch below then discards the entire list rather than skipping
                        // this one message.
                        message.MessageID = jsonObject.getString("MessageID");
                        message.MessageTitle = jsonObject.getString("MessageTitle");
                        message.MessageContent = jsonObject.getString("MessageContent");
                        message.MessageDate = jsonObject.getString("MessageDate");
                        message.MessageDateTime = jsonObject.getString("MessageDateTime");
                        message.MessageFromID = jsonObject.getString("MessageFromID");
                        message.MessageFrom = jsonObject.getString("MessageFrom");
                        message.mesajEkiAdi= jsonObject.getString("MesajEkiAdi");
                        message.mesajEkiContentType=jsonObject.getString("MesajEkiContentType");
                        message.mesajEkiRelativePath=jsonObject.getString("MesajEkiRelativePath");
                        if(message.mesajEkiRelativePath!=null) {

                            System.out.println(Environment.getExternalStorageDirectory());
                            System.out.println("mesajEkiRelativePath = " + message.mesajEkiRelativePath);
                        }
                        message.MessageTo = jsonObject.getString("MessageTo");
                        message.MessageBoxID = jsonObject.getString("MessageBoxID");
                        int messageStatus = jsonObject.getInt("MessageStatus");
                        // The server's integer is used as an ordinal of MessageStatus, so 0 maps
                        // to the first constant; a value outside the enum's range throws.
                        message.MessageStatus = MessageStatus.values()[messageStatus];

                        // The filter compares ordinals: with mStatusFilter set to 1, only messages
                        // whose server status was 1 are added.
                        if(mStatusFilter == -1)
                            result.add(message);
                        else if(message.MessageStatus == MessageStatus.values()[mStatusFilter])
                            result.add(message);
                    }
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            // Reset so that a partly filled list is never returned after a failure midway through
            // the loop.
            result = null;
        }
        finally
        {
            client.getConnectionManager().shutdown();
        }

        return result;
    }
}
