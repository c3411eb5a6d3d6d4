/*
 * Fetches through AnnouncementRetrievalTask.GetAnnouncements with filter -1, so every announcement
 * is kept, while a modal indeterminate progress dialog is shown. onPreExecute opens the dialog.
 * onPostExecute closes it and binds an AnnouncementOutgoingListAdapter built from the list
 * converted to an array.
 */
package com.garvotec.edumobil.modules.announcement;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.adapter.AnnouncementOutgoingListAdapter;
import com.garvotec.edumobil.model.Announcement;
import com.garvotec.edumobil.types.Constants;

import java.util.ArrayList;

/**
 * Fetches the announcements the teacher sent and binds them to listViewAnnouncementsOutgoing of
 * the host activity. Execute it with the token.
 */
public class AnnouncementOutgoingRetrievalTask extends AsyncTask<String, Void, ArrayList<Announcement>>
{
    /**
     * The token is appended as given after tokenid=; no URL encoding happens here.
     */
    private final String m_ApiUrl = Constants.API_URL + "/TeacherOutgoingAnnouncement?tokenid=";

    private ProgressDialog m_AlertView = null;
    private FragmentActivity mFragmentActivity = null;

    public AnnouncementOutgoingRetrievalTask(FragmentActivity fActivity)
    {
        mFragmentActivity = fActivity;
    }

    @Override
    protected void onPreExecute()
    {
        m_AlertView = new ProgressDialog(mFragmentActivity);
        m_AlertView.setTitle(R.string.alert_loading_title);
        m_AlertView.setMessage(mFragmentActivity.getString(R.string.alert_loading_message));
        // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
        m_AlertView.setCancelable(false);
        m_AlertView.setIndeterminate(true);
        m_AlertView.show();
    }

    protected ArrayList<Announcement> doInBackground(String... params)
    {
        return AnnouncementRetrievalTask.GetAnnouncements(m_ApiUrl + params[0], -1);
    }

    protected void onPostExecute(ArrayList<Announcement> announcements)
    {
        // Looked up on the host activity, so the list view must be in the activity's current
        // layout. If it is absent, nothing is bound, but the dialog is still dismissed.
        ListView listView = (ListView) mFragmentActivity.findViewById(R.id.listViewAnnouncementsOutgoing);
        try
        {
            if (m_AlertView != null) m_AlertView.dismiss();

            if (listView != null)
            {
                Announcement[] items = announcements.toArray(new Announcement[announcements.size()]);
                Context context = mFragmentActivity.getApplicationContext();
                listView.setAdapter(new AnnouncementOutgoingListAdapter(context, R.layout.row_announcement_outgoing_list, items));
            }
        }
        catch (Exception e)
        {
            // Any exception while dismissing or binding is shown as a short toast of its message.
            Toast.makeText(mFragmentActivity.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
