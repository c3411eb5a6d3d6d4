/*
 * Lists incoming messages, lets the user filter them by status with a spinner, and opens a tapped
 * message in the detail screen. Every fetch goes through MessagesRetrievalTask with the stored
 * user's token, which BusinessManager.GetUserProfile reads from the preference file.
 * onActivityCreated starts an unfiltered fetch, and each spinner choice starts a new fetch that is
 * filtered unless the choice is "all". onCreateView stores the activity and list view in static
 * fields, so the static updateListView can start a refresh without an instance. A tap marks the
 * message read locally and through MessagesMakeReadTask before the detail screen opens.
 */
package com.garvotec.edumobil.view;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.adapter.MessageListAdapter;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.MessageModel;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.modules.message.MessageIncomingDetailActivity;
import com.garvotec.edumobil.modules.message.MessagesMakeReadTask;
import com.garvotec.edumobil.modules.message.MessagesRetrievalTask;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.types.MessageStatus;

import java.util.ArrayList;
import java.util.List;

public class TabFragment1 extends Fragment implements AdapterView.OnItemSelectedListener {

	/**
	 * Set on each onCreateView and shared by all instances; updateListView, makeMessageRead and
	 * the click handler read the user profile through it.
	 */
	private static FragmentActivity m_Activity;
	/**
	 * Holds the list view from the most recent onCreateView; the click handler uses its adapter to
	 * show the tapped row as read.
	 */
	private static ListView m_ListView;

	/**
	 * Refreshes the unfiltered list from anywhere in the app; if no view has been created yet,
	 * m_Activity is null and the resulting exception is only printed, so the call does nothing.
	 */
	public static void updateListView() {
		try {
			new MessagesRetrievalTask(m_Activity).execute(BusinessManager.GetUserProfile(m_Activity.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE)).TokenID);
		} catch(Exception e) {
			System.out.println("TabFragment1 fragment message list refresh error (ignore this message if user is on main screen) = " + e);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		m_Activity = getActivity();

		View rootView = inflater.inflate(R.layout.tab_fragment_1, container, false);

		Spinner spinner = (Spinner) rootView.findViewById(R.id.spinnerMessages);

		TextView detailIdle = (TextView) rootView.findViewById(R.id.DetailIdle1);
		detailIdle.setBackgroundColor(BusinessManager.getCurrentAppColor());

		spinner.setOnItemSelectedListener(this);

		// Spinner index 0 is "all", and indexes 1 and 2 map to the first two status labels, so the
		// array must hold at least two entries.
		String[] statusLabels = getResources().getStringArray(R.array.message_status);
		List<String> statusNames = new ArrayList<String>();
		statusNames.add(getResources().getString(R.string.filter_all));
		statusNames.add(statusLabels[0]);
		statusNames.add(statusLabels[1]);

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, statusNames);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(dataAdapter);

		m_ListView = (ListView) rootView.findViewById(R.id.listViewMessages);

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
			
			MessagesRetrievalTask task = new MessagesRetrievalTask(activity);
			
			// Position 0 means no filter; any other position is shifted down by one to match the
			// status label index, e.g. position 2 shows statusLabels[1] and passes filter 1. Any
			// failure, such as no attached activity, is swallowed and the list stays as it was.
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

		// Starts the first fetch with no status filter, once the activity exists so getActivity is
		// not null.
		MessagesRetrievalTask task = new MessagesRetrievalTask(activity);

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
					// Set before the bundle is filled, so the detail screen always receives the
					// read status under "MessageStatus".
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

					// The recipient text goes under the key "MessageTos", not "MessageTo".
					messageBoxModelBundle.putString("MessageTos", selectedMessage .MessageTo);

					messageBoxModelBundle.putInt("MessageStatus", selectedMessage.MessageStatus.getValue());

					messageBoxModelBundle.putString("mesajEkiAdi", selectedMessage.mesajEkiAdi);
					messageBoxModelBundle.putString("mesajEkiContentType", selectedMessage.mesajEkiContentType);
					messageBoxModelBundle.putString("mesajEkiRelativePath", selectedMessage.mesajEkiRelativePath);

					BusinessManager.GetUserProfile(m_Activity.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE));
					
					// Both the enum and its integer code are set to read before the model is
					// handed to the read task.
					selectedMessage.MessageStatusCode = MessageStatus.MESSAGE_READ.getValue();
					makeMessageRead(selectedMessage) ;

					if (m_ListView != null)
					{
						// The adapter is taken to be a MessageListAdapter; setMessageRead changes
						// the row at the tapped position and notifyDataSetChanged redraws it.
						MessageListAdapter messageListAdapter = (MessageListAdapter) m_ListView.getAdapter();

						messageListAdapter.setMessageRead(position);
						messageListAdapter.notifyDataSetChanged();
					}

					// Each tap hands its own Intent to MyAsyncTask, so a quick second tap cannot
					// change which message the first one opens.
					Intent detail = new Intent(getActivity().getApplicationContext(), MessageIncomingDetailActivity.class);
					detail.putExtras(messageBoxModelBundle);
					new MyAsyncTask().execute(detail);
				}
			}
			catch (Exception e)
			{
				// Any failure while building the extras or starting the screen shows a short toast
				// instead of crashing.
				Toast.makeText(getActivity().getApplicationContext(), "MESAJ ALINAMADI", Toast.LENGTH_SHORT).show();
			}   
		}
	};

	/**
	 * Starts the Intent given to execute.
	 */
	class MyAsyncTask extends AsyncTask<Object,Object,Object> {

		/**
		 * Starts the Intent passed as the only argument; the return value is unused.
		 */
		protected Object doInBackground(Object...params) {
			startActivity((Intent) params[0]);
			return null;
		}

	}
	
    /**
     * Sends a MessagesMakeReadTask for the given message, authorised by the stored user's token
     * read through m_Activity.
     */
    public void makeMessageRead(MessageModel message) {
    	UserProfile currentUser = BusinessManager.GetUserProfile(m_Activity.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE));

    	MessagesMakeReadTask task = new MessagesMakeReadTask(message);

		task.execute(currentUser.TokenID);
    }

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		super.onCreateOptionsMenu(menu, menuInflater);
		// Adds the messages menu entries to the host's options menu.
		menuInflater.inflate(R.menu.messages, menu);		
	}
}
