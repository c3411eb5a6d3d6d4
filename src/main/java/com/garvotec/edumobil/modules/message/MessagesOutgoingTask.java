/*
 * Loads the messages the user has sent from the web API and shows them in the given activity's
 * listViewMessagesTab2, either all of them or only those with one status. The flow matches the
 * other list tasks: a blocking progress dialog, a background GET with the token, JSON parsing into
 * MessageModel objects, then binding a MessageOutgoingListAdapter on the UI thread.
 * setStatusFilter has to be called before execute, because GetMessagesList reads the filter on the
 * background thread.
 */
package com.garvotec.edumobil.modules.message;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.adapter.MessageOutgoingListAdapter;
import com.garvotec.edumobil.model.MessageModel;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.types.MessageStatus;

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

    public class MessagesOutgoingTask extends AsyncTask<String, Void, ArrayList<MessageModel>> {

        private final int HTTP_OK = 200;
        private final String m_ApiUrl = Constants.API_URL+"/OutgoingMessages/GetUserMessages?tokenid=";

        private ProgressDialog m_AlertView = null;
        private FragmentActivity mFragmentActivity = null;
        /**
         * -1 means no filter; any other value is used as an index into MessageStatus.values(), and
         * an index out of range throws during parsing.
         */
        private int mStatusFilter = -1;

        public MessagesOutgoingTask(FragmentActivity theFragmentActivity) {
            mFragmentActivity = theFragmentActivity;
        }

        public void setStatusFilter(int theStatus){
            mStatusFilter = theStatus;
        }

        @Override
        protected void onPreExecute() {
            m_AlertView = new ProgressDialog(mFragmentActivity);
            m_AlertView.setTitle(R.string.alert_loading_title);
            String loadingMessage = mFragmentActivity.getString(R.string.alert_loading_message);
            m_AlertView.setMessage(loadingMessage);
            m_AlertView.setCancelable(false);
            m_AlertView.setIndeterminate(true);
            m_AlertView.show();
        }

        @Override
        protected ArrayList<MessageModel> doInBackground(String... tokenid) {
            // Only the first execute argument, the token, is used.
            return GetMessagesList(m_ApiUrl + tokenid[0]);
        }

        @Override
        protected void onPostExecute(ArrayList<MessageModel> result) {
            // RETRIEVE ALL CONTROLS

            ListView messageList = (ListView) mFragmentActivity.findViewById(R.id.listViewMessagesTab2);

            try {
                if (m_AlertView != null) {
                    m_AlertView.dismiss();
                }

                // A null result means the request or its first parse step failed, or the body was
                // "null". An empty list instead clears the rows.
                if (result == null) {
                    Toast.makeText(mFragmentActivity, R.string.request_failed, Toast.LENGTH_LONG).show();
                }
                else if (messageList != null) {
                    MessageModel[] messages = result.toArray(new MessageModel[result.size()]);
                    Context appContext = mFragmentActivity.getApplicationContext();
                    messageList.setAdapter(new MessageOutgoingListAdapter(appContext, R.layout.row_outgoing_message_list, messages));
                }
            }
            catch (Exception ex) {
                Toast.makeText(mFragmentActivity.getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        private ArrayList<MessageModel> GetMessagesList(String apiUrl) {
            ArrayList<MessageModel> messages = null;
            // Created outside the try so the finally block can always shut its connections down.
            HttpClient httpClient = new DefaultHttpClient();

            try {
                HttpGet httpGet = new HttpGet(apiUrl);
                StringBuilder sb = new StringBuilder();
                HttpResponse response = httpClient.execute(httpGet);
                int httpResultCode = response.getStatusLine().getStatusCode();

                if (httpResultCode == HTTP_OK) {
                    InputStream content = response.getEntity().getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(content));

                    String line;

                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    // The reader is closed only on this success path; the shutdown in finally
                    // covers the others.
                    reader.close();

                    String dataFromAPI = sb.toString();

                    if (!dataFromAPI.equalsIgnoreCase("null")) {
                        messages = new ArrayList<MessageModel>();

                        JSONArray jsonArray = new JSONArray(dataFromAPI);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            MessageModel message = new MessageModel();

                            JSONObject obj = jsonArray.getJSONObject(i);

                            // MessageDate is assigned twice, and the later read of "MessageDate"
                            // is the value that stays.
                            message.MessageDate = obj.getString("MessageDateTime");
                            message.MessageID = obj.getString("MessageID");
                            message.MessageTitle = obj.getString("MessageTitle");
                            message.MessageContent = obj.getString("MessageContent");
                            message.MessageDate = obj.getString("MessageDate");
                            message.MessageDateTime = obj.getString("MessageDateTime");
                            message.MessageFromID = obj.getString("MessageFromID");
                            message.MessageFrom = obj.getString("MessageFrom");
                            message.MessageTo = obj.getString("MessageTo");
                            message.MessageBoxID = obj.getString("MessageBoxID");
                            // getString throws when any of these keys is missing, which ends the
                            // loop and keeps only the earlier messages.
                            message.mesajEkiAdi = obj.getString("MesajEkiAdi");
                            message.mesajEkiContentType = obj.getString("MesajEkiContentType");
                            message.mesajEkiRelativePath = obj.getString("MesajEkiRelativePath");

                            // The status code is used as an ordinal, so 2 picks the third constant
                            // in declaration order. A code outside the enum's range throws and
                            // stops parsing there.
                            int messageStatusCode = obj.getInt("MessageStatus");
                            MessageStatus messageStatus = MessageStatus.values()[messageStatusCode];
                            message.MessageStatus = messageStatus;

                            // With a filter of 1, only messages whose status is values()[1] are
                            // kept. Enum constants are single instances, so == compares them
                            // correctly.
                            if (mStatusFilter == -1) {
                                messages.add(message);
                            }
                            else if (message.MessageStatus == MessageStatus.values()[mStatusFilter]) {
                                messages.add(message);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Exceptions are only logged, so the caller receives null or the messages parsed
                // before the failure.
                e.printStackTrace();
            } finally {
                // Closes the connection, read or not, whatever the status.
                httpClient.getConnectionManager().shutdown();
            }

            return messages;
        }
    }
