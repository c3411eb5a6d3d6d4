/*
 * Runs the parent's announcement fetch and holds the static helpers that the outgoing task reuses.
 * GetBody issues the GET, GetAnnouncements parses the JSON array and applies the type filter, and
 * ParseAnnouncement maps one object. doInBackground reads mStatusFilter on the worker thread, so
 * setStatusFilter belongs before execute(). onPostExecute dismisses the progress dialog, then
 * either toasts request_failed for a null list or binds the list.
 */
package com.garvotec.edumobil.modules.announcement;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.adapter.AnnouncementListAdapter;
import com.garvotec.edumobil.model.Announcement;
import com.garvotec.edumobil.types.AnnouncementType;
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
 * Fetches the announcements that reach the parent for the token given to execute() and binds them
 * to listViewAnnouncements of the host activity. The filter is an AnnouncementType index (the
 * spinner shows announcement_types in that order).
 */
public class AnnouncementRetrievalTask extends AsyncTask<String, Void, ArrayList<Announcement>>
{
    /**
     * The token is appended as given after tokenid=; no URL encoding happens here.
     */
    private final String m_ApiUrl = Constants.API_URL + "/announcement?tokenid=";

    private ProgressDialog m_AlertView = null;
    private FragmentActivity mFragmentActivity = null;

    /** -1 keeps every announcement; any other value is an index into AnnouncementType.values(). */
    private int mStatusFilter = -1;

    public AnnouncementRetrievalTask(FragmentActivity fActivity)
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
        m_AlertView = new ProgressDialog(mFragmentActivity);
        m_AlertView.setTitle(R.string.alert_loading_title);
        m_AlertView.setMessage(mFragmentActivity.getString(R.string.alert_loading_message));
        m_AlertView.setCancelable(false);
        m_AlertView.setIndeterminate(true);
        m_AlertView.show();
    }

    protected ArrayList<Announcement> doInBackground(String... params)
    {
        // Runs on the worker thread and touches no views; all UI work waits for onPostExecute.
        return GetAnnouncements(m_ApiUrl + params[0], mStatusFilter);
    }

    protected void onPostExecute(ArrayList<Announcement> announcements)
    {
        ListView listView = (ListView) mFragmentActivity.findViewById(R.id.listViewAnnouncements);
        try
        {
            if (m_AlertView != null) m_AlertView.dismiss();

            // Null comes only from a failed fetch. An empty list, for example when the filter
            // matched nothing, is bound as an empty list.
            if (announcements == null)
            {
                Toast.makeText(mFragmentActivity.getApplicationContext(), R.string.request_failed, Toast.LENGTH_LONG).show();
            }
            else if (listView != null)
            {
                Announcement[] items = announcements.toArray(new Announcement[announcements.size()]);
                Context context = mFragmentActivity.getApplicationContext();
                listView.setAdapter(new AnnouncementListAdapter(context, R.layout.row_announcement_list, items));
            }
        }
        catch (Exception e)
        {
            Toast.makeText(mFragmentActivity.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The body of a GET, or null unless the status is 200 and the body is not the text "null".
     */
    static String GetBody(String url)
    {
        try
        {
            HttpClient client = new DefaultHttpClient();
            HttpResponse response = client.execute(new HttpGet(url));
            // Any status other than 200 falls through to the final return null.
            if (response.getStatusLine().getStatusCode() == Constants.HTTP_OK)
            {
                InputStream content = response.getEntity().getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                StringBuilder builder = new StringBuilder();
                String line;
                // readLine drops the line breaks, so a multi-line body is joined into one string;
                // JSON parsing tolerates this because raw newlines can only sit between tokens.
                while ((line = reader.readLine()) != null)
                {
                    builder.append(line);
                }
                String body = builder.toString();
                // A literal null body, in any letter case, counts as no data.
                return body.equalsIgnoreCase("null") ? null : body;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /** The announcement list at url (null on failure), keeping only the given type unless filter is -1. */
    static ArrayList<Announcement> GetAnnouncements(String url, int filter)
    {
        // Null is returned only when GetBody gave null. Once a body arrives, a parse error returns
        // whatever was added before it.
        ArrayList<Announcement> result = null;
        try
        {
            String body = GetBody(url);
            if (body != null)
            {
                result = new ArrayList<>();
                JSONArray jArray = new JSONArray(body);
                for (int i = 0; i < jArray.length(); i++)
                {
                    Announcement announcement = ParseAnnouncement(jArray.getJSONObject(i));
                    // The filter is an index into AnnouncementType.values(); for example, filter 1
                    // keeps only items whose parsed type is values()[1].
                    if (filter == -1 || announcement.AnnouncementType == AnnouncementType.values()[filter])
                        result.add(announcement);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /** The type is the AnnouncementType ordinal; status and content type are never null, as the adapters need. */
    static Announcement ParseAnnouncement(JSONObject json) throws Exception
    {
        Announcement announcement = new Announcement();
        // getString throws when a key is missing, which ends the whole list parse in
        // GetAnnouncements.
        announcement.AnnouncementId = json.getString("AnnouncementId");
        announcement.AnnouncementTitle = json.getString("AnnouncementTitle");
        announcement.AnnouncementDescription = json.getString("AnnouncementDescription");
        announcement.AnnouncementSource = json.getString("AnnouncementSource");
        announcement.AnnouncementDate = json.getString("AnnouncementDate");
        // These optional keys fall back to defaults, so the adapters never see null here.
        announcement.AnnouncementStatus = json.optString("AnnouncementStatus", "0");
        announcement.AnnouncementAttachment = json.optString("AnnouncementAttachment", "");
        // The int is used as an enum ordinal. A value outside the enum's range throws, and the
        // caller's catch absorbs the exception.
        announcement.AnnouncementType = AnnouncementType.values()[json.getInt("AnnouncementType")];
        announcement.DuyuruEkiAdi = json.optString("DuyuruEkiAdi", "");
        announcement.DuyuruEkiContentType = json.optString("DuyuruEkiContentType", "");
        announcement.DuyuruEkiRelativePath = json.optString("DuyuruEkiRelativePath", "");
        return announcement;
    }
}
