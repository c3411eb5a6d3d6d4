/*
 * Loads the recipients for one class off the main thread and shows them as a list on the given
 * activity. onPreExecute shows a blocking progress dialog. doInBackground builds the URL from the
 * token and the class id, in that parameter order. GetMessageDestinationList then parses the JSON
 * array into models that start unselected. onPostExecute dismisses the dialog and sets a new
 * adapter on the list view.
 */
package com.garvotec.edumobil.modules.message;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.adapter.MessageDestinationListAdapter;
import com.garvotec.edumobil.model.MessageDestinationModel;
import com.garvotec.edumobil.types.Constants;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Loads the parents of one class (addressed by their children's student ids) into
 * listViewDestination of the given activity. Execute it with the token and the class id.
 */
public class MessagesDestinationParentRetrievalTask extends AsyncTask<String, Void, ArrayList<MessageDestinationModel>> {

    private final int HTTP_OK = 200;
    /**
     * Example: token t and class 3 give API_URL/messagesdestination?tokenid=t&sinifid=3.
     */
    private final String m_ApiUrl = Constants.API_URL + "/messagesdestination?tokenid=";

    private ProgressDialog m_AlertView = null;
    private FragmentActivity mFragmentActivity = null;

    public MessagesDestinationParentRetrievalTask(FragmentActivity theFragmentActivity) {
        mFragmentActivity = theFragmentActivity;
    }

    @Override
    protected void onPreExecute() {
        m_AlertView = new ProgressDialog(mFragmentActivity);
        m_AlertView.setTitle(R.string.alert_loading_title);
        String loadingMessage = mFragmentActivity.getString(R.string.alert_loading_message);
        m_AlertView.setMessage(loadingMessage);
        // Not cancelable, so the dialog stays until onPostExecute dismisses it.
        m_AlertView.setCancelable(false);
        m_AlertView.setIndeterminate(true);
        m_AlertView.show();
    }

    @Override
    protected ArrayList<MessageDestinationModel> doInBackground(String... params) {
        return GetMessageDestinationList(m_ApiUrl + params[0] + "&sinifid=" + params[1]);
    }

    @Override
    protected void onPostExecute(ArrayList<MessageDestinationModel> result) {
        // Looked up before the try; if the view is missing, binding is skipped but the dialog is
        // still dismissed.
        ListView destinationList = (ListView) mFragmentActivity.findViewById(R.id.listViewDestination);

        try {
            if (m_AlertView != null) {
                m_AlertView.dismiss();
            }

            if (destinationList != null) {
                // Copied into an array because the adapter takes one. Each run sets a fresh
                // adapter built from new, unselected models.
                MessageDestinationModel[] destinations = result.toArray(new MessageDestinationModel[result.size()]);
                Context appContext = mFragmentActivity.getApplicationContext();
                destinationList.setAdapter(new MessageDestinationListAdapter(appContext, R.layout.row_message_destination_list, destinations));
            }
        }
        catch (Exception ex) {
            // Any exception in this block ends in a short toast of its message.
            Toast.makeText(mFragmentActivity.getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private ArrayList<MessageDestinationModel> GetMessageDestinationList(String apiUrl) {
        ArrayList<MessageDestinationModel> destinations = null;

        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(apiUrl);
            StringBuilder sb = new StringBuilder();

            HttpResponse response = httpClient.execute(httpGet);

            // Any other status leaves destinations null.
            if (response.getStatusLine().getStatusCode() == HTTP_OK) {
                InputStream content = response.getEntity().getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(content));

                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                String dataFromAPI = sb.toString();

                // A body of null, in any letter case, also leaves the list null.
                if (!dataFromAPI.equalsIgnoreCase("null")) {
                    // Created before parsing, so a body that is not an array, or a row missing a
                    // key, returns the rows read so far rather than null.
                    destinations = new ArrayList<MessageDestinationModel>();

                    JSONArray jsonArray = new JSONArray(dataFromAPI);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        MessageDestinationModel destination = new MessageDestinationModel();

                        JSONObject obj = jsonArray.getJSONObject(i);
                        destination.UserID = obj.getString("UserID");
                        destination.UserName = obj.getString("UserName");
                        // getInt throws if UserType cannot be read as a number, which stops
                        // parsing at that row.
                        destination.UserType = obj.getInt("UserType");
                        // Selection starts cleared on every load.
                        destination.UserSelected = false;

                        destinations.add(destination);
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return destinations;
    }
}
