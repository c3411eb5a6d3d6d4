/*
 * Shows a teacher's outgoing announcements in a list and opens a detail screen when one is tapped.
 * The list is loaded by starting an AnnouncementOutgoingRetrievalTask with the TokenID of the user
 * profile read from shared preferences. The task is given only the activity. The list view and
 * activity are kept in static fields so that updateListView can start the same load without a
 * fragment instance. That only works after onCreateView has run.
 */
package com.garvotec.edumobil.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.Announcement;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.modules.announcement.AnnouncementOutgoingRetrievalTask;
import com.garvotec.edumobil.modules.teacherannouncement.TeacherOutgoingAnnouncementDetailActivity;
import com.garvotec.edumobil.modules.teacherannouncement.TeacherOutgoingAnnouncementRetrievalTask;
import com.garvotec.edumobil.types.Constants;

public class TabFragmentTeacherAnnouncement2 extends Fragment implements OnItemSelectedListener{
	/**
	 * Each onCreateView overwrites both static fields, so they always refer to the most recently
	 * created instance.
	 */
	private static ListView m_ListView;
	private static FragmentActivity m_Activity;

	/**
	 * If m_Activity is still null because no view has been created yet, the getSharedPreferences
	 * call throws a NullPointerException.
	 */
	public static void  updateListView() {
		UserProfile profile = BusinessManager.GetUserProfile(m_Activity.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE));
		AnnouncementOutgoingRetrievalTask getStudOutgoingAnnouncements = new AnnouncementOutgoingRetrievalTask(m_Activity);
		getStudOutgoingAnnouncements.execute(profile.TokenID);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
			m_Activity = getActivity();
			View teacherOutgoingAnnouncementsView = inflater.inflate(R.layout.fragment_teacher_outgoing_announcement, container, false);    
			m_ListView = (ListView) teacherOutgoingAnnouncementsView.findViewById(R.id.listViewAnnouncementsOutgoing);       
			// If the layout has no view with this id, no click listener is attached and taps do
			// nothing.
			if (m_ListView != null) {    
				m_ListView.setOnItemClickListener(onItemClickListener);
			}   
			return teacherOutgoingAnnouncementsView;    
	}

	/**
	 * Reads the item from parentView.getSelectedItem() rather than from position. Any exception,
	 * such as a null item or a failed cast, is caught and ignored, so nothing is shown to the
	 * user.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
		try {
			       
			FragmentActivity activity = getActivity();
			UserProfile profile = BusinessManager.GetUserProfile(activity.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE));
			Announcement announcement = (Announcement)parentView.getSelectedItem();
			// The announcement type is passed as the decimal string of its numeric value, for
			// example a value of 2 becomes "2".
			TeacherOutgoingAnnouncementRetrievalTask getStudOutgoingAnnouncement = new TeacherOutgoingAnnouncementRetrievalTask(activity, announcement.AnnouncementId, String.valueOf(announcement.AnnouncementType.getValue()));		
			getStudOutgoingAnnouncement.execute(profile.TokenID);
		}
		catch (Exception ex)
		{

		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parentView) {
	}

	/**
	 * Starts the same load as updateListView, but uses this instance's activity instead of the
	 * static field.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		FragmentActivity activity = getActivity();
		UserProfile profile = BusinessManager.GetUserProfile(activity.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE));
		AnnouncementOutgoingRetrievalTask getStudOutgoingAnnouncements = new AnnouncementOutgoingRetrievalTask(activity);
		getStudOutgoingAnnouncements.execute(profile.TokenID);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu,MenuInflater inflater)
	{
		   super.onCreateOptionsMenu(menu, inflater);
		   inflater.inflate(R.menu.messages, menu);
	}
	  

	/**
	 * Copies each announcement field into a Bundle under fixed string keys.
	 * TeacherOutgoingAnnouncementDetailActivity must read the same key names.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try
			{
				Announcement announcement = (Announcement)parent.getItemAtPosition(position);
				// A null item at the tapped position is skipped without any message.
				if (announcement != null)
				{
					Bundle bundle = new Bundle();  
		        	bundle.putString("AnnouncementId", announcement.AnnouncementId);
		        	bundle.putString("AnnouncementDate", announcement.AnnouncementDate);  					      
		        	bundle.putString("AnnouncementDescription", announcement.AnnouncementDescription);
		        	bundle.putString("AnnouncementSource", announcement.AnnouncementSource);
		        	bundle.putString("AnnouncementTitle", announcement.AnnouncementTitle);
		        	bundle.putString("AnnouncementAttachment", announcement.AnnouncementAttachment);
		        	// The type is stored as an int, so a null AnnouncementType throws here and
		        	// leads to the toast below.
		        	bundle.putInt("AnnouncementType", announcement.AnnouncementType.getValue());
		        	bundle.putString("DuyuruEkiAdi", announcement.DuyuruEkiAdi);
		        	bundle.putString("DuyuruEkiContentType", announcement.DuyuruEkiContentType);
		        	bundle.putString("DuyuruEkiRelativePath", announcement.DuyuruEkiRelativePath);
					
		        	// The Intent is built from the application context, but it is started through
		        	// the fragment.
		        	Intent intent = new Intent(getActivity().getApplicationContext(), TeacherOutgoingAnnouncementDetailActivity.class);
		        	intent.putExtras(bundle);
		        	startActivity(intent);
				}
			}
			catch (Exception ex)
			{
				// Any failure while building or starting the detail screen shows this short toast
				// instead of crashing.
				Toast.makeText(getActivity().getApplicationContext(), "DUYURU ALINAMADI", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
