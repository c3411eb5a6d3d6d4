/*
 * Follows the same flow as PushAnnouncementRetrievalTask but calls the teacherannouncement
 * endpoint: it shows a loading dialog, fetches one announcement in the background through
 * PushAnnouncementRetrievalTask.GetAnnouncement, then opens TeacherAnnouncementDetailActivity with
 * DetailBundle's extras. The constructor supplies the announcement id and type, and execute()
 * supplies the token.
 */
package com.garvotec.edumobil.modules.announcement;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.Announcement;
import com.garvotec.edumobil.modules.teacherannouncement.TeacherAnnouncementDetailActivity;
import com.garvotec.edumobil.types.Constants;


/**
 * Fetches one pushed school or teacher announcement (push 5 for teachers, 11) and opens the
 * announcement detail with the extras the list puts.
 */
public class PushSchoolAnnouncementRetrivalTask extends AsyncTask<String, Void, Announcement>
{
    /**
     * SchoolAnnouncementRetrivalTask uses the same endpoint for its list; here the duyuruid and
     * type parameters are added to it.
     */
    private final String m_ApiUrl = Constants.API_URL + "/teacherannouncement?tokenid=";
    private ProgressDialog m_AlertView = null;
    private String m_DuyuruID = null;
    private String m_DuyuruType = null;
    private FragmentActivity mFragmentActivity = null;

    public PushSchoolAnnouncementRetrivalTask(FragmentActivity fragmentActivity, String duyuruID, String type)
    {
        mFragmentActivity = fragmentActivity;
        m_DuyuruID = duyuruID;
        m_DuyuruType = type;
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

    @Override
    protected Announcement doInBackground(String... params)
    {
        // params[0] is the token. A failed request or parse comes back as null rather than an
        // exception, so nothing is opened.
        return PushAnnouncementRetrievalTask.GetAnnouncement(m_ApiUrl + params[0] + "&duyuruid=" + m_DuyuruID + "&type=" + m_DuyuruType);
    }

    @Override
    protected void onPostExecute(Announcement announcement)
    {
        try
        {
            // Dismissed before the intent is built, so the dialog closes even if opening the
            // detail fails.
            if (m_AlertView != null) m_AlertView.dismiss();

            // A null announcement (failed request or body null) opens nothing.
            if (announcement != null)
            {
                Intent intent = new Intent(mFragmentActivity.getApplicationContext(), TeacherAnnouncementDetailActivity.class);
                intent.putExtras(PushAnnouncementRetrievalTask.DetailBundle(announcement));
                mFragmentActivity.startActivity(intent);
            }
        }
        catch (Exception e)
        {
            // Failures while opening the detail screen end in a short toast with the exception
            // message.
            Toast.makeText(mFragmentActivity.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
