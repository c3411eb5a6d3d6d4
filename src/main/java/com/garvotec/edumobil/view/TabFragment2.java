/*
 * Lists sent messages and opens a tapped one in the outgoing detail screen. Fetches go through
 * MessagesOutgoingTask with the stored user's token. onActivityCreated loads the unfiltered list,
 * onItemSelected reloads it with a status filter, and the static updateListView reloads it from
 * elsewhere through the activity and list view that onCreateView keeps in static fields. Tapping a
 * row copies the message's fields into an Intent's extras under the same keys the incoming tab
 * uses.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.MessageModel;
import com.garvotec.edumobil.modules.message.MessageOutgoingDetailActivity;
import com.garvotec.edumobil.modules.message.MessagesOutgoingTask;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.types.MessageStatus;

public class TabFragment2 extends Fragment implements AdapterView.OnItemSelectedListener {

	/**
	 * Shared by all instances and replaced on every onCreateView; until the first one runs,
	 * updateListView fails and only prints the error.
	 */
	private static FragmentActivity m_Activity;
	private static ListView m_ListView;

	public static void updateListView() {
		try {
			// Reloads the unfiltered list; any exception, including one from a null activity, is
			// printed and otherwise ignored.
			new MessagesOutgoingTask(m_Activity).execute(BusinessManager.GetUserProfile(m_Activity.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE)).TokenID);
		} catch(Exception e) {
			System.out.println("TabFragment2 fragment message list refresh error (ignore this message if user is on main screen) = " + e);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		m_Activity = getActivity();

		View rootView = inflater.inflate(R.layout.tab_fragment_2, container, false);

		TextView detailIdle = (TextView) rootView.findViewById(R.id.DetailIdleTab2);
		detailIdle.setBackgroundColor(BusinessManager.getCurrentAppColor());

		// If the layout has no view with this id, the list gets no click listener and taps do
		// nothing.
		m_ListView = (ListView) rootView.findViewById(R.id.listViewMessagesTab2);

		if (m_ListView != null)
		{
			m_ListView.setOnItemClickListener(onItemClickListener);
		}

		return rootView;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		try {
			FragmentActivity activity = getActivity();
			
			MessagesOutgoingTask task = new MessagesOutgoingTask(activity);
			
			// Position 0 means all statuses; position n asks for filter n-1, e.g. position 1 gives
			// filter 0. Any error leaves the list unchanged.
			if(position != 0) {
				task.setStatusFilter(position-1);
			}

			task.execute(BusinessManager.GetUserProfile(activity.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE)).TokenID);
		} catch(Exception e) {

		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		FragmentActivity activity = getActivity();

		// Starts the first, unfiltered fetch once the activity exists.
		MessagesOutgoingTask task = new MessagesOutgoingTask(activity);

		task.execute(BusinessManager.GetUserProfile(activity.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE)).TokenID);
	}
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parentView, View childView,
				int position, long id) {
			try
			{
				MessageModel selectedMessage = (MessageModel) parentView.getItemAtPosition(position);

				if (selectedMessage != null)
				{
					// Marks the local model read only; no read task is sent from this tab, and the
					// bundle below carries this read status.
					selectedMessage.MessageStatus = MessageStatus.MESSAGE_READ;

					Bundle messageBoxModelBundle = new Bundle();

					messageBoxModelBundle.putString("MessageID", selectedMessage.MessageID);                                  
					messageBoxModelBundle.putString("MessageBoxID", selectedMessage.MessageBoxID);
					messageBoxModelBundle.putString("MessageTitle", selectedMessage.MessageTitle);

					messageBoxModelBundle.putString("MessageContent",selectedMessage.MessageContent);
					messageBoxModelBundle.putString("MessageDate", selectedMessage.MessageDate);
					messageBoxModelBundle.putString("MessageDateTime", selectedMessage.MessageDateTime);

					messageBoxModelBundle.putString("MessageFromID", selectedMessage.MessageFromID);
					messageBoxModelBundle.putString("MessageFrom", selectedMessage.MessageFrom);      

					// The recipient text travels under the key "MessageTos".
					messageBoxModelBundle.putString("MessageTos", selectedMessage .MessageTo);

					messageBoxModelBundle.putInt("MessageStatus", selectedMessage.MessageStatus.getValue());

					messageBoxModelBundle.putString("mesajEkiAdi", selectedMessage.mesajEkiAdi);
					messageBoxModelBundle.putString("mesajEkiContentType", selectedMessage.mesajEkiContentType);
					messageBoxModelBundle.putString("mesajEkiRelativePath", selectedMessage.mesajEkiRelativePath);

					makeOperationOnMessage(selectedMessage);
					
					// Unlike the incoming tab, this tab starts the detail screen directly rather
					// than through an AsyncTask.
					Intent detail = new Intent(getActivity().getApplicationContext(), MessageOutgoingDetailActivity.class);
					detail.putExtras(messageBoxModelBundle);
					startActivity(detail);
				}
			}
			catch (Exception e)
			{
				// Any failure while building the extras or starting the detail screen shows a
				// short toast.
				Toast.makeText(getActivity().getApplicationContext(), "MESAJ OKUNAMADI", Toast.LENGTH_SHORT).show();
			}   
		}
	};

    public void makeOperationOnMessage(MessageModel message) {
    }

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		super.onCreateOptionsMenu(menu, menuInflater);
		// Adds the same messages menu as the incoming tab.
		menuInflater.inflate(R.menu.messages, menu);		
	}
}
