/*
 * Builds the two-tab messages screen and switches which child container is visible when a tab is
 * picked. onCreateView adds the incoming and outgoing tabs and registers a listener that toggles
 * the two containers by tab position. It then attaches one TabFragment1 and one TabFragment2
 * through the child fragment manager.
 */
package com.garvotec.edumobil.modules.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.view.TabFragment1;
import com.garvotec.edumobil.view.TabFragment2;
import com.google.android.material.tabs.TabLayout;

/**
 * Messages screen: the incoming (TabFragment1) and outgoing (TabFragment2) tabs. Both tab
 * fragments stay attached, because their tasks look their lists up through the activity; the
 * tab bar only shows one of them.
 */
public class MessagesFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_messages, container, false);

        TabLayout tabLayout = rootView.findViewById(R.id.tabLayoutMessages);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.messages_incoming));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.messages_outgoing));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 is the incoming tab and position 1 the outgoing one, matching the
                // order of the addTab calls.
                rootView.findViewById(R.id.messagesIncomingContainer).setVisibility(tab.getPosition() == 0 ? View.VISIBLE : View.GONE);
                rootView.findViewById(R.id.messagesOutgoingContainer).setVisibility(tab.getPosition() == 1 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Only on first creation: after recreation the child fragment manager restores both
        // fragments itself, and adding them again would put duplicates in the containers.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.messagesIncomingContainer, new TabFragment1())
                    .add(R.id.messagesOutgoingContainer, new TabFragment2())
                    .commit();
        }
        return rootView;
    }
}
