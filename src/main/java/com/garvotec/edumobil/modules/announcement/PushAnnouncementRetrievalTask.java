/*
 * Shows a loading dialog, fetches one announcement for a pushed notice on a background thread, and
 * opens TeacherAnnouncementDetailActivity with it. The id and type given to the constructor and
 * the token passed to execute() are joined into the query string in doInBackground.
 * GetAnnouncement reads the body and parses it through AnnouncementRetrievalTask, and DetailBundle
 * turns the result into intent extras. Both static helpers are also called by
 * PushSchoolAnnouncementRetrivalTask.
 */
package com.garvotec.edumobil.modules.announcement;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.Announcement;
import com.garvotec.edumobil.modules.teacherannouncement.TeacherAnnouncementDetailActivity;
import com.garvotec.edumobil.types.Constants;

import org.json.JSONObject;

/**
 * Fetches one pushed announcement (push types 3, 4, 12, and 5 for parents) and opens the
 * announcement detail with the extras the list puts.
 */
public class PushAnnouncementRetrievalTask extends AsyncTask<String, Void, Announcement>
{
    /**
     * The token is appended right after tokenid=, so the other parameters must follow it with &.
     */
    private final String m_ApiUrl = Constants.API_URL + "/announcement?tokenid=";
    private ProgressDialog m_AlertView = null;
    private String m_DuyuruID = null;
    private String m_DuyuruType = null;
    private FragmentActivity mFragmentActivity = null;

    public PushAnnouncementRetrievalTask(FragmentActivity fragmentActivity, String duyuruID, String type)
    {
        mFragmentActivity = fragmentActivity;
        m_DuyuruID = duyuruID;
        m_DuyuruType = type;
    }

    @Override
    protected void onPreExecute()
    {
        // Created on the UI thread before the request starts and dismissed in onPostExecute;
        // because it cannot be cancelled, the user waits until the request ends.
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
        // params[0] is the token passed to execute(); for example, token abc, id 7 and type 3 give
        // .../announcement?tokenid=abc&duyuruid=7&type=3.
        return GetAnnouncement(m_ApiUrl + params[0] + "&duyuruid=" + m_DuyuruID + "&type=" + m_DuyuruType);
    }

    @Override
    protected void onPostExecute(Announcement announcement)
    {
        try
        {
            // The dialog is dismissed first, so it closes even when building or starting the
            // intent throws.
            if (m_AlertView != null) m_AlertView.dismiss();

            // A null announcement (failed request or body null) opens nothing.
            if (announcement != null)
            {
                // The intent is built on the application context but started from the host
                // activity.
                Intent intent = new Intent(mFragmentActivity.getApplicationContext(), TeacherAnnouncementDetailActivity.class);
                intent.putExtras(DetailBundle(announcement));
                mFragmentActivity.startActivity(intent);
            }
        }
        catch (Exception e)
        {
            // Any exception from opening the detail screen is shown as a short toast with its
            // message instead of ending the app.
            Toast.makeText(mFragmentActivity.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /** One announcement object at url, or null. */
    public static Announcement GetAnnouncement(String url)
    {
        try
        {
            // A null body skips parsing, and any exception from the request or the JSON is
            // printed; both cases fall through to null, which onPostExecute treats as nothing to
            // open.
            String body = AnnouncementRetrievalTask.GetBody(url);
            if (body != null)
                return AnnouncementRetrievalTask.ParseAnnouncement(new JSONObject(body));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /** The extras the announcement lists put for their detail screens. */
    public static Bundle DetailBundle(Announcement announcement)
    {
        // These keys are the extras TeacherAnnouncementDetailActivity reads, so a renamed key here
        // must be renamed on the list side too.
        Bundle bundle = new Bundle();
        bundle.putString("AnnouncementId", announcement.AnnouncementId);
        bundle.putString("AnnouncementDate", announcement.AnnouncementDate);
        bundle.putString("AnnouncementDescription", announcement.AnnouncementDescription);
        bundle.putString("AnnouncementSource", announcement.AnnouncementSource);
        bundle.putString("AnnouncementTitle", announcement.AnnouncementTitle);
        bundle.putString("AnnouncementAttachment", announcement.AnnouncementAttachment);
        // The type is stored as its int from getValue(); a null type throws here, and
        // onPostExecute catches that and shows it as a toast.
        bundle.putInt("AnnouncementType", announcement.AnnouncementType.getValue());
        bundle.putString("DuyuruEkiAdi", announcement.DuyuruEkiAdi);
        bundle.putString("DuyuruEkiContentType", announcement.DuyuruEkiContentType);
        bundle.putString("DuyuruEkiRelativePath", announcement.DuyuruEkiRelativePath);
        return bundle;
    }
}
