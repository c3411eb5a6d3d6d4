/*
 * A screen that lets the user tick one or more message recipients and returns them to the activity
 * that started it. onCreate wires the list and the two buttons, reads the saved user profile and
 * starts MessagesDestinationRetrievalTask with its token. That task finds listViewDestination in
 * this activity and fills it. Each row tap toggles that destination's UserSelected flag and its
 * checkbox. Choose gathers the ticked entries into the result, and Cancel finishes with
 * RESULT_CANCELED and no data.
 */
package com.garvotec.edumobil.modules.message;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.adapter.MessageDestinationListAdapter;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.MessageDestinationModel;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.types.Constants;

import java.util.ArrayList;

public class MessagesDestinationSelectionActivity extends AppCompatActivity {

    /**
     * Holds this activity so the anonymous listeners can use it as a Context for resources and
     * toasts.
     */
    private AppCompatActivity mActivity;
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages_destination_selection);

        mActivity = this;

        Button btChoose = (Button) findViewById(R.id.btnChoose);
        Button btCancel = (Button) findViewById(R.id.btnCancel);

        mListView = (ListView) findViewById(R.id.listViewDestination);
        // The listener is set before the adapter arrives; until the task binds one, there are no
        // rows to tap.
        mListView.setOnItemClickListener(onItemClickListener);

        btChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                completeSelections();
            }
        });

        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        SharedPreferences sharedPref = getSharedPreferences(Constants.PREFERENCE_FILENAME, MODE_PRIVATE);
        UserProfile userProfile = BusinessManager.GetUserProfile(sharedPref);

        // The task is handed this activity and fills the list view with that id, which is the one
        // stored in mListView.
        new MessagesDestinationRetrievalTask(MessagesDestinationSelectionActivity.this).execute(
                userProfile.TokenID);

    }

    /**
     * Walks the adapter's destinations in order and keeps the ticked ones. For example, with A and
     * B ticked, the result holds IDs [idA, idB] and the names "A; B; ", with every name followed
     * by a separator. With nothing ticked, or before the list has loaded, a toast is shown and the
     * screen stays open.
     */
    private void completeSelections() {
        MessageDestinationListAdapter adapter = (MessageDestinationListAdapter)mListView.getAdapter();
        ArrayList<String> destinationIDList = new ArrayList<String>();
        String destinationNames = "";

        if (adapter != null) {
            MessageDestinationModel[] items = adapter.getDestinations();

            if (items != null) {
                int numberOfItems = items.length;

                if (numberOfItems > 0) {
                    for (int i = 0; i < numberOfItems; i++)
                    {
                        if (items[i].UserSelected) {
                            destinationIDList.add(items[i].UserID);
                            destinationNames += items[i].UserName + "; ";
                        }
                    }
                }
            }
        }

        if (destinationIDList.size() > 0) {
            // The launching intent is reused as the result, so any extras it came with are
            // returned along with these.
            Intent returnIntent = getIntent();
            returnIntent.putStringArrayListExtra("DestinationIDs", destinationIDList);
            returnIntent.putExtra("DestinationNames", destinationNames);
            setResult(RESULT_OK, returnIntent);
            finish();
        }
        else {
            String noUserSelectedMessage = mActivity.getResources().getString(R.string.message_destination_no_user);
            Toast.makeText(mActivity, noUserSelectedMessage, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_messages_destination_selection, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here but does nothing.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Flips the tapped destination's flag and mirrors it on the row's checkbox. This expects the
     * row view's tag to hold that CheckBox; any other tag throws, and the catch shows a short
     * fixed toast.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id){
            try {
                MessageDestinationModel data = (MessageDestinationModel)parent.getItemAtPosition(position);

                if (data != null) {
                    data.toggleSelected();

                    CheckBox cb = (CheckBox)view.getTag();
                    cb.setChecked(data.UserSelected);
                }
            }
            catch(Exception ex) {
                Toast.makeText(mActivity, "Hata...", Toast.LENGTH_SHORT).show();
            }
        }
    };
}
