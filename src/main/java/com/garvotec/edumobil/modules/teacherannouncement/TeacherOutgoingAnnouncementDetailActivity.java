/*
 * Extends the read-only detail screen by running its onCreate first, so the layout and mExtras are
 * ready, and then turns on the edit and delete buttons. Edit hands every extra on to the edit
 * screen and closes this one. Delete builds an Announcement holding only the id and title and runs
 * the delete task with the token of the stored profile. The flag set by that click makes onDestroy
 * refresh the sent list through a static call.
 */
package com.garvotec.edumobil.modules.teacherannouncement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.Announcement;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.view.TabFragmentTeacherAnnouncement2;

/**
 * Shows one announcement the teacher sent (extras of TabFragmentTeacherAnnouncement2, with
 * AnnouncementId), with an edit button (TeacherOutgoingAnnouncementEditActivity) and a delete
 * button (AnnouncementDeleteTask, which closes this screen; the sent list then reloads).
 */
public class TeacherOutgoingAnnouncementDetailActivity extends TeacherAnnouncementDetailActivity {

    /**
     * Set on the delete click, before the task's outcome is known, so any later destroy of this
     * screen triggers the reload.
     */
    private boolean mDeleted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View editButton = findViewById(R.id.btnEditAnnouncement);
        editButton.setVisibility(View.VISIBLE);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent edit = new Intent(getApplicationContext(), TeacherOutgoingAnnouncementEditActivity.class);
                // All extras are copied, so the edit screen gets the same id, type and attachment
                // keys this screen received.
                edit.putExtras(mExtras);
                startActivity(edit);
                // Finishing here means that saving the edit does not come back to this detail,
                // which would show the old text.
                finish();
            }
        });

        View deleteButton = findViewById(R.id.btnDeleteAnnouncement);
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Announcement announcement = new Announcement();
                announcement.AnnouncementId = mExtras.getString("AnnouncementId");
                announcement.AnnouncementTitle = mExtras.getString("AnnouncementTitle");
                mDeleted = true;
                new AnnouncementDeleteTask(TeacherOutgoingAnnouncementDetailActivity.this, announcement)
                        .execute(BusinessManager.GetUserProfile(getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE)).TokenID);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // AnnouncementDeleteTask closes this screen but does not reload the sent list.
        if (mDeleted) {
            try {
                // Static call into the sent-list fragment; exceptions are printed and swallowed so
                // that a failed reload does not propagate out of onDestroy.
                TabFragmentTeacherAnnouncement2.updateListView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
