/*
 * Inflates the books layout and, once the host activity exists, starts BookRetrievalTask with the
 * token from the stored user profile. The task is given the activity, and the fragment keeps no
 * list of its own.
 */
package com.garvotec.edumobil.modules.book;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.types.Constants;

/**
 * Lists the books the student has read.
 */
public class BooksFragment extends Fragment {

    public BooksFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_books, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SharedPreferences preferences = getActivity().getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        // This runs in onActivityCreated, so getActivity() is set and the view from onCreateView
        // exists. An empty string is passed as the task's second constructor argument.
        new BookRetrievalTask(getActivity(), "").execute(BusinessManager.GetUserProfile(preferences).TokenID);
    }
}
