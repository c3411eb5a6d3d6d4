/*
 * Lets the user pick one of several profiles handed over in the launching intent, then moves on to
 * the main screen. onCreate reads the "domain" string and the "multi_profile" parcelable list from
 * the intent and shows the list through UserProfileListAdapter. Tapping a row passes the chosen
 * profile to BusinessManager and then starts MainActivity. Any exception in that step is reported
 * with a short toast.
 */
package com.garvotec.edumobil.modules.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garvotec.edumobil.MainActivity;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.adapter.UserProfileListAdapter;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.types.Constants;

import java.util.ArrayList;

public class ProfileChooserActivity extends AppCompatActivity {

    private ListView m_ListView = null;
    private ArrayList<UserProfile> m_Profiles = null;
    /**
     * Domain from the intent extra; the click listener may replace it with the tapped profile's
     * domain.
     */
    private String mDomain = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_chooser);
        // Hides the status bar so the chooser runs full screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        m_ListView = (ListView) findViewById(R.id.listViewProfiles);
        if( m_ListView != null )
        {
            m_ListView.setOnItemClickListener(onItemClickListener);
        }

        Intent i = getIntent();
        mDomain = i.getStringExtra("domain");

        if( i != null )
        {
            // Without a "multi_profile" extra this stays null, and the list gets no adapter.
            m_Profiles = i.getParcelableArrayListExtra("multi_profile");
        }

        // fill the list with the profiles passed in the intent
        if( m_Profiles != null )
        {
            // The adapter takes an array, so the list is copied into one of exactly its size.
            UserProfile[] arrayProfiles = m_Profiles.toArray( new UserProfile[m_Profiles.size()] );
            UserProfileListAdapter adapter = new UserProfileListAdapter(getApplicationContext(),
                    R.layout.row_user_profiles, arrayProfiles);
            m_ListView.setAdapter(adapter);
        }

    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            try {

                UserProfile selProfile = (UserProfile)parent.getItemAtPosition(position);
                // Only an empty string falls back to the selected profile's domain; a null extra
                // is passed on as null.
                if( "".equals(mDomain) )
                {
                    mDomain = selProfile.Domain;
                }

                if( selProfile != null )
                {
                    // The profile is registered before the subscription and before MainActivity
                    // starts. ProfileFragment later reads it back from this same preferences file
                    // with GetUserProfile.
                    BusinessManager.RegisterForSettings(getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE), selProfile );
                    BusinessManager.subscribeAwsTopic(getApplicationContext(), selProfile, mDomain);
                    Intent i = new Intent(getApplicationContext(),MainActivity.class);
                    startActivity(i);
                }
            }
            catch( Exception e )
            {
                // A failure while storing, subscribing or starting the activity ends here, and the
                // user stays on the chooser.
                int duration= Toast.LENGTH_SHORT;
                Toast.makeText(getApplicationContext(),"OGRENCI DEGERLENDIRME BILGILERI ALINAMADI", duration).show();

            }
        }
    };


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.profile_chooser, menu);
        return true;
    }

}
