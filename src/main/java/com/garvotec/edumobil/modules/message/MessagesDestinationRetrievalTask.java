/*
 * Fetches the recipients a message can be sent to from the web API on a background thread and
 * shows them in the given activity's list view. onPreExecute shows a blocking progress dialog on
 * the UI thread. doInBackground completes the endpoint URL with the token and calls
 * GetMessageDestinationList. onPostExecute closes the dialog, then either shows a failure toast or
 * binds a new MessageDestinationListAdapter. The activity passed to the constructor is what the
 * UI-thread steps use for the dialog, strings, toasts and the view lookup.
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

public class MessagesDestinationRetrievalTask extends AsyncTask<String, Void, ArrayList<MessageDestinationModel>> {

    /**
     * Only this status is read; any other code leaves the result null, which onPostExecute reports
     * as a failed request.
     */
    private final int HTTP_OK = 200;
    /**
     * doInBackground appends the first execute argument to this prefix as the tokenid value.
     */
    private final String m_ApiUrl = Constants.API_URL+"/messagesdestination?tokenid=";

    /**
     * Created in onPreExecute and dismissed in onPostExecute, both on the UI thread.
     */
    private ProgressDialog m_AlertView = null;
    private FragmentActivity mFragmentActivity = null;

    public MessagesDestinationRetrievalTask(FragmentActivity theFragmentActivity) {
        mFragmentActivity = theFragmentActivity;
    }

    @Override
    protected void onPreExecute() {
        m_AlertView = new ProgressDialog(mFragmentActivity);
        m_AlertView.setTitle(R.string.alert_loading_title);
        String loadingMessage = mFragmentActivity.getString(R.string.alert_loading_message);
        m_AlertView.setMessage(loadingMessage);
        // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
        m_AlertView.setCancelable(false);
        m_AlertView.setIndeterminate(true);
        m_AlertView.show();
    }

    @Override
    protected ArrayList<MessageDestinationModel> doInBackground(String... tokenid) {
        // execute must get at least one argument; only the first, the token, is used and any
        // further ones are ignored.
        return GetMessageDestinationList(m_ApiUrl + tokenid[0]);
    }

    @Override
    protected void onPostExecute(ArrayList<MessageDestinationModel> result) {
        // RETRIEVE ALL CONTROLS

        ListView destinationList = (ListView) mFragmentActivity.findViewById(R.id.listViewDestination);

        try {
            // The dialog is dismissed before any branch, so it also closes when the load failed.
            if (m_AlertView != null) {
                m_AlertView.dismiss();
            }

            // The view is looked up in the given activity. If that layout has no such view, the
            // result is dropped. A failed load leaves the list as it is.
            if (result == null) {
                Toast.makeText(mFragmentActivity, R.string.request_failed, Toast.LENGTH_LONG).show();
            }
            else if (destinationList != null) {
                // The adapter takes an array, so the list is copied: three parsed destinations
                // give an array of length 3. An empty list, from a body of "[]", gives an empty
                // adapter and clears the rows; only a null result shows the toast.
                MessageDestinationModel[] destinations = result.toArray(new MessageDestinationModel[result.size()]);
                Context appContext = mFragmentActivity.getApplicationContext();
                destinationList.setAdapter(new MessageDestinationListAdapter(appContext, R.layout.row_message_destination_list, destinations));
            }
        }
        catch (Exception ex) {
            // Any exception while binding is shown as a short toast with its message instead of
            // reaching the caller.
            Toast.makeText(mFragmentActivity.getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns null on a non-200 status, on a body equal to "null" in any letter case, or when the
     * request fails before parsing starts. The list is created before parsing, so a JSON error
     * yields an empty list if the body is not an array, or the destinations read before a bad
     * element.
     */
    private ArrayList<MessageDestinationModel> GetMessageDestinationList(String apiUrl) {
        ArrayList<MessageDestinationModel> destinations = null;

        try {

            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(apiUrl);
            StringBuilder sb = new StringBuilder();

            HttpResponse response = httpClient.execute(httpGet);

            int httpResultCode = response.getStatusLine().getStatusCode();

            if (httpResultCode == HTTP_OK) {
                InputStream content = response.getEntity().getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(content));

                String line;

                // Lines are joined with no separator, which leaves the JSON text valid.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                String dataFromAPI = sb.toString();

                // A literal null body is treated as "no data", so destinations stays null and the
                // caller shows the failure toast.
                if (!dataFromAPI.equalsIgnoreCase("null")) {

                    destinations = new ArrayList<MessageDestinationModel>();

                    JSONArray jsonArray = new JSONArray(dataFromAPI);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        MessageDestinationModel destination = new MessageDestinationModel();

                        JSONObject obj = jsonArray.getJSONObject(i);

                        // getString and getInt throw when a key is missing or has the wrong type,
                        // which ends the loop and leaves only the earlier entries in the returned
                        // list.
                        destination.UserID = obj.getString("UserID");
                        destination.UserName = obj.getString("UserName");
                        destination.UserType = obj.getInt("UserType");
                        // Every destination starts unselected; a tap on a row in the selection
                        // activity toggles this flag.
                        destination.UserSelected = false;

                        destinations.add(destination);
                    }
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return destinations;
    }
}
