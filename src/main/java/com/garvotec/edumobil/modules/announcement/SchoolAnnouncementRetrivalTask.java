/*
 * Loads the school and teacher announcement list for a token on a background thread behind a
 * loading dialog, then sets it as the adapter of the host's listViewAnnouncements. The request and
 * the parsing go through AnnouncementRetrievalTask.GetAnnouncements, and the result is copied into
 * an array for AnnouncementListAdapter.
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
import com.garvotec.edumobil.types.Constants;

import java.util.ArrayList;

/**
 * Fetches the school and teacher announcements that reach the teacher and binds them to
 * listViewAnnouncements of the host activity. Execute it with the token.
 */
public class SchoolAnnouncementRetrivalTask extends AsyncTask<String, Void, ArrayList<Announcement>>
{
    private final String m_ApiUrl = Constants.API_URL + "/teacherannouncement?tokenid=";

    private ProgressDialog m_AlertView = null;
    private FragmentActivity mFragmentActivity = null;

    public SchoolAnnouncementRetrivalTask(FragmentActivity fActivity)
    {
        mFragmentActivity = fActivity;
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

    /**
     * This overrides AsyncTask.doInBackground without the annotation, because the signature
     * matches the generic parameters.
     */
    protected ArrayList<Announcement> doInBackground(String... params)
    {
        // params[0] is the token; it is the only query value sent to this endpoint.
        return AnnouncementRetrievalTask.GetAnnouncements(m_ApiUrl + params[0], -1);
    }

    protected void onPostExecute(ArrayList<Announcement> announcements)
    {
        // The view is looked up on the activity before the try, so a host without this list skips
        // binding and only closes the dialog.
        ListView listView = (ListView) mFragmentActivity.findViewById(R.id.listViewAnnouncements);
        try
        {
            if (m_AlertView != null) m_AlertView.dismiss();

            if (listView != null)
            {
                // An empty list gives an empty adapter. A null result makes size() throw inside
                // the try, and the exception message is then shown as a toast.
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
}
