/*
 * Wires the favourite link list. onCreateView attaches the row click listener to
 * listViewFavoriteLinks, and onActivityCreated starts FavoriteLinkRetrievalTask with the token
 * from the stored user profile. A row tap copies the link's name and URL into the extras that
 * FavoriteLinkDetailActivity reads, then starts it.
 */
package com.garvotec.edumobil.modules.favoritelink;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.FavoriteLink;
import com.garvotec.edumobil.types.Constants;

/**
 * Lists the school's favourite links. Tapping a row opens FavoriteLinkDetailActivity; tapping the
 * link text opens it in the browser (FavoriteLinkListAdapter).
 */
public class FavoriteLinkFragment extends Fragment {

    public FavoriteLinkFragment() {
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            try {
                // The items are FavoriteLink objects; a null item does nothing.
                FavoriteLink favoriteLink = (FavoriteLink) adapterView.getItemAtPosition(i);
                if (favoriteLink != null) {
                    Bundle arguments = new Bundle();
                    // These keys must match the ones FavoriteLinkDetailActivity reads.
                    arguments.putString("LinkAdi", favoriteLink.LinkAdi);
                    arguments.putString("Url", favoriteLink.Url);
                    Intent intent = new Intent(getActivity().getApplicationContext(), FavoriteLinkDetailActivity.class);
                    intent.putExtras(arguments);
                    startActivity(intent);
                }
            } catch (Exception e) {
                // Any failure, including a failed cast, shows a fixed toast instead of ending the
                // app.
                Toast.makeText(getActivity().getApplicationContext(), "FAVORİ LİNK BULUNAMADI", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favoritelink, container, false);
        ListView listView = (ListView) view.findViewById(R.id.listViewFavoriteLinks);
        // The listener is attached before the retrieval task sets the adapter, so taps work as
        // soon as rows appear.
        listView.setOnItemClickListener(onItemClickListener);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SharedPreferences preferences = getActivity().getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        // The token is read from the stored user profile when the fragment's activity is created
        // and passed to execute() as the task's only parameter.
        new FavoriteLinkRetrievalTask(getActivity()).execute(BusinessManager.GetUserProfile(preferences).TokenID);
    }
}
