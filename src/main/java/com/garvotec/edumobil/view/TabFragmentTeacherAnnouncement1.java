/*
 * Shows announcements in a list whose source depends on the stored user's type. Parents get a
 * spinner for filtering by announcement type, and their list comes from AnnouncementRetrievalTask.
 * Teachers get no spinner, and their list comes from SchoolAnnouncementRetrivalTask. Any other
 * user type gets no fetch from this fragment, and the spinner keeps its layout visibility. A
 * tapped announcement is copied into Intent extras and opened in the teacher announcement detail
 * screen, and openNewAnnouncement opens the send screen.
 */
package com.garvotec.edumobil.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.Announcement;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.modules.announcement.AnnouncementRetrievalTask;
import com.garvotec.edumobil.modules.announcement.SchoolAnnouncementRetrivalTask;
import com.garvotec.edumobil.modules.teacherannouncement.TeacherAnnouncementDetailActivity;
import com.garvotec.edumobil.modules.teacherannouncement.TeacherAnnouncementSendActivity;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.types.UserType;

import java.util.ArrayList;
import java.util.List;

public class TabFragmentTeacherAnnouncement1 extends Fragment implements AdapterView.OnItemSelectedListener
{
    /**
     * An instance field here, unlike the static list views of the message tabs.
     */
    private ListView m_ListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_teacherannouncement, container, false);

        Spinner spinner = (Spinner) rootView.findViewById(R.id.spinnerAnnouncements);

        TextView detailIdle = (TextView) rootView.findViewById(R.id.DetailIdle1);
        detailIdle.setBackgroundColor(BusinessManager.getCurrentAppColor());

        FragmentActivity activity = getActivity();

        // The profile is read from the preference file each time; its type decides both the
        // spinner setup here and the fetch in onActivityCreated.
        UserProfile currentUser = BusinessManager.GetUserProfile(activity.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE));

        // Only parents get the listener, so onItemSelected runs only for them.
        if (currentUser.UserProfileType == UserType.USER_PARENT)
        {
        	spinner.setOnItemSelectedListener(this);

        	// Index 0 is "all", and indexes 1 to 3 map to the first three type labels, so the
        	// array must hold at least three entries.
        	String[] statusLabels = getResources().getStringArray(R.array.announcement_types);
        	List<String> statusNames = new ArrayList<String>();
        	statusNames.add(getResources().getString(R.string.filter_all));
        	statusNames.add(statusLabels[0]);
        	statusNames.add(statusLabels[1]);
        	statusNames.add(statusLabels[2]);

        	ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(activity,
        			android.R.layout.simple_spinner_item, statusNames);
        	dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        	spinner.setAdapter(dataAdapter);              	
        	
        	spinner.setVisibility(View.VISIBLE);
           
        }
        else if (currentUser.UserProfileType == UserType.USER_TEACHER)
        { 
        	// Teachers see every school announcement, with no filter.
        	spinner.setVisibility(View.GONE);
        }
        
        m_ListView = (ListView) rootView.findViewById(R.id.listViewAnnouncements);

        if (m_ListView != null)
        {
            m_ListView.setOnItemClickListener(onItemClickListener);
        }
        
        return rootView;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        try
        {
            FragmentActivity activity = getActivity();

            AnnouncementRetrievalTask task = new AnnouncementRetrievalTask(activity);

            // Position 0 fetches all types; other positions are shifted down by one to match the
            // label index, e.g. position 3 asks for filter 2, the third label. Any exception is
            // swallowed, and the list is left as it is.
            if (position != 0)
            {
                task.setStatusFilter(position - 1);
            }

            task.execute(BusinessManager.GetUserProfile(activity.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE)).TokenID);
        }
        catch (Exception e)
        {
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
    }

		
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentActivity activity = getActivity();
        
        UserProfile currentUser = BusinessManager.GetUserProfile(activity.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE));

        // Uses the same type test as onCreateView, so the fetch source matches the spinner state.
        if (currentUser.UserProfileType == UserType.USER_PARENT)
        {
        	AnnouncementRetrievalTask task = new AnnouncementRetrievalTask(activity);   	
        	task.execute(currentUser.TokenID);   
        }
        else if (currentUser.UserProfileType == UserType.USER_TEACHER) {
      		SchoolAnnouncementRetrivalTask task = new SchoolAnnouncementRetrivalTask(activity);   	
    		task.execute(currentUser.TokenID);
          }
    }


    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parentView, View childView, int position, long id) {
            try
            {
                // The adapter's items are taken to be Announcement objects; a null item means
                // nothing opens.
                final Announcement selectedAnnouncement = (Announcement) parentView.getItemAtPosition(position);

                if (selectedAnnouncement != null)
                {
                	 Bundle announcementPropertiesBundle = new Bundle();

                	 announcementPropertiesBundle.putString("AnnouncementDate", selectedAnnouncement.AnnouncementDate);
                	 announcementPropertiesBundle.putString("AnnouncementDescription", selectedAnnouncement.AnnouncementDescription);
                	 announcementPropertiesBundle.putString("AnnouncementSource", selectedAnnouncement.AnnouncementSource);
                	 announcementPropertiesBundle.putString("AnnouncementTitle", selectedAnnouncement.AnnouncementTitle);

                	 announcementPropertiesBundle.putString("AnnouncementAttachment", selectedAnnouncement.AnnouncementAttachment);
                	 // AnnouncementType is sent as its integer value; a null type throws, and the
                	 // catch below shows the toast.
                	 announcementPropertiesBundle.putInt("AnnouncementType", selectedAnnouncement.AnnouncementType.getValue());

                     // The attachment name, content type and relative path travel under separate
                     // keys, alongside the plain attachment field.
                     announcementPropertiesBundle.putString("DuyuruEkiAdi", selectedAnnouncement.DuyuruEkiAdi);
                     announcementPropertiesBundle.putString("DuyuruEkiContentType", selectedAnnouncement.DuyuruEkiContentType);
                     announcementPropertiesBundle.putString("DuyuruEkiRelativePath", selectedAnnouncement.DuyuruEkiRelativePath);

                    Intent detail = new Intent(getActivity().getApplicationContext(), TeacherAnnouncementDetailActivity.class);
                    detail.putExtras(announcementPropertiesBundle);
                    startActivity(detail);
                }
            }
            catch (Exception e)
            {
                // Any failure while reading the item or starting the screen shows a short toast.
                Toast.makeText(getActivity().getApplicationContext(), "DUYURU ALINAMADI", Toast.LENGTH_SHORT).show();
            }
        }
    };
    
    /**
     * Starts the announcement send screen with no extras; getActivity must not be null, so the
     * fragment has to be attached when this is called.
     */
    public void openNewAnnouncement() {
    	Intent newAnnouncementScreen = new Intent(getActivity().getApplicationContext(), TeacherAnnouncementSendActivity.class);
		
    	startActivity(newAnnouncementScreen);
	}
}
