/*
 * Runs a GET for the favourite links off the main thread and shows them as a list on the host
 * activity. onPreExecute shows a blocking progress dialog. doInBackground appends the token to the
 * URL and has GetFavoriteLinkList parse the JSON array. onPostExecute dismisses the dialog and
 * then either binds an adapter or shows a toast. The activity passed to the constructor supplies
 * the dialog, the resource strings and the list view for the UI-thread callbacks. A null list
 * comes only from a non-OK status, a body of null, or an exception before parsing starts.
 */
package com.garvotec.edumobil.modules.favoritelink;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.adapter.FavoriteLinkListAdapter;
import com.garvotec.edumobil.model.FavoriteLink;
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

/**
 * Fetches the favourite links for the token given to execute() and binds them to
 * listViewFavoriteLinks of the host activity.
 */
public class FavoriteLinkRetrievalTask extends AsyncTask<String, Void, ArrayList<FavoriteLink>> {

    /**
     * The token is appended as is, so token abc requests API_URL/favoritelinks?tokenid=abc.
     */
    private final String m_ApiUrl = Constants.API_URL + "/favoritelinks?tokenid=";
    private ProgressDialog m_AlertView = null;
    private FragmentActivity mFragmentActivity = null;

    public FavoriteLinkRetrievalTask(FragmentActivity fragmentActivity) {
        mFragmentActivity = fragmentActivity;
    }

    @Override
    protected void onPreExecute() {
        m_AlertView = new ProgressDialog(mFragmentActivity);
        m_AlertView.setTitle(R.string.alert_loading_title);
        String alert_loading_message = mFragmentActivity.getString(R.string.alert_loading_message);
        m_AlertView.setMessage(alert_loading_message);
        // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
        m_AlertView.setCancelable(false);
        m_AlertView.setIndeterminate(true);
        m_AlertView.show();
    }

    @Override
    protected ArrayList<FavoriteLink> doInBackground(String... tokenid) {
        // Only the first execute() argument is read.
        return GetFavoriteLinkList(m_ApiUrl + tokenid[0]);
    }

    @Override
    protected void onPostExecute(ArrayList<FavoriteLink> links) {
        // Looked up before the try; if the current layout has no such list, nothing is bound but
        // the dialog is still dismissed.
        ListView listView = (ListView) mFragmentActivity.findViewById(R.id.listViewFavoriteLinks);
        try {
            if (m_AlertView != null)
                m_AlertView.dismiss();

            // A null list gives the request-failed toast, while an empty JSON array gives an
            // empty, non-null list and an empty adapter.
            if (links == null) {
                Toast.makeText(mFragmentActivity.getApplicationContext(), R.string.request_failed, Toast.LENGTH_LONG).show();
            } else if (listView != null) {
                // The adapter takes an array, so the list is copied into one of the same size.
                FavoriteLink[] linkItems = links.toArray(new FavoriteLink[links.size()]);
                Context context = mFragmentActivity.getApplicationContext();
                listView.setAdapter(new FavoriteLinkListAdapter(context, R.layout.row_favoritelink_list, linkItems));
            }
        } catch (Exception e) {
            Toast.makeText(mFragmentActivity.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private ArrayList<FavoriteLink> GetFavoriteLinkList(String url) {
        ArrayList<FavoriteLink> linkList = null;
        try {
            StringBuilder builder = new StringBuilder();
            HttpClient client = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);
            HttpResponse response = client.execute(httpGet);
            if (response.getStatusLine().getStatusCode() == Constants.HTTP_OK) {
                HttpEntity entity = response.getEntity();
                InputStream content = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                String line;
                // Lines are joined without separators; JSON needs no line breaks between its
                // tokens.
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }

                String jsonString = builder.toString();
                // A body of null, in any letter case, leaves linkList null and so ends in the same
                // toast as a failed request.
                if (!jsonString.equalsIgnoreCase("null")) {
                    // Created before parsing, so a body that is not a JSON array returns an empty
                    // list, and a row missing LinkAdi or Url returns the rows read so far rather
                    // than null.
                    linkList = new ArrayList<FavoriteLink>();
                    JSONArray jsonarray = new JSONArray(jsonString);
                    for (int index = 0; index < jsonarray.length(); index++) {
                        JSONObject jObject = jsonarray.getJSONObject(index);
                        FavoriteLink link = new FavoriteLink();
                        link.LinkAdi = jObject.getString("LinkAdi");
                        link.Url = jObject.getString("Url");
                        linkList.add(link);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return linkList;
    }
}
