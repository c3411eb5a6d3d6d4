/*
 * Builds two tabs by hand and switches between their containers by visibility instead of replacing
 * fragments, so both child fragments stay created whichever tab is shown. The children are added
 * once per fragment instance, and the child FragmentManager recreates them after a configuration
 * change. The floating button goes through the incoming tab's fragment, so that fragment must be
 * attached when the button is pressed.
 */
package com.garvotec.edumobil.modules.teacherannouncement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.view.TabFragmentTeacherAnnouncement1;
import com.garvotec.edumobil.view.TabFragmentTeacherAnnouncement2;
import com.google.android.material.tabs.TabLayout;

/**
 * The teacher's announcement screen: received (TabFragmentTeacherAnnouncement1) and sent
 * (TabFragmentTeacherAnnouncement2) tabs, both kept attached because their tasks look their lists
 * up through the activity, and the button that writes a new announcement.
 */
public class TeacherAnnouncementTabbedFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_teacher_announcement_tabbed, container, false);

        TabLayout tabLayout = rootView.findViewById(R.id.tabLayoutTeacherAnnouncement);
        // Tab positions follow the order of the add calls, 0 for incoming and 1 for outgoing, and
        // onTabSelected relies on that.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.incoming_announcements));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.outgoing_announcements));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only selection events change visibility, so the containers keep their layout
                // state until the first tab is selected.
                rootView.findViewById(R.id.announcementsIncomingContainer).setVisibility(tab.getPosition() == 0 ? View.VISIBLE : View.GONE);
                rootView.findViewById(R.id.announcementsOutgoingContainer).setVisibility(tab.getPosition() == 1 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // On recreation the child manager restores both fragments itself; adding them again would
        // put a second fragment in each container.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.announcementsIncomingContainer, new TabFragmentTeacherAnnouncement1())
                    .add(R.id.announcementsOutgoingContainer, new TabFragmentTeacherAnnouncement2())
                    .commit();
        }

        // The cast expects the incoming container to hold a TabFragmentTeacherAnnouncement1;
        // findFragmentById returns null until the add transaction above has run.
        rootView.findViewById(R.id.teacherAnnouncementFlButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TabFragmentTeacherAnnouncement1) getChildFragmentManager().findFragmentById(R.id.announcementsIncomingContainer)).openNewAnnouncement();
            }
        });
        return rootView;
    }
}
