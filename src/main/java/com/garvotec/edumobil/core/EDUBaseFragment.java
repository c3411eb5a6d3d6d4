/*
 * Turns two signals, the visibility hint and the resume/pause lifecycle, into onFragmentActive and
 * onFragmentInActive callbacks for subclasses. isCreated is true only between onResume and
 * onPause. Hint changes while paused are recorded but fire nothing, and onResume then fires
 * activation if the fragment is visible. The reload flag is true only for the first activation.
 * The unload flag is true when the cause is a pause and false when the fragment is only hidden.
 */
package com.garvotec.edumobil.core;

import androidx.fragment.app.Fragment;

import com.garvotec.edumobil.dialog.MessageBox;

public class EDUBaseFragment extends Fragment implements EDUBaseInterface, EDUFragmentInterface {

    /**
     * True only while the fragment is resumed; cleared at the start of onPause.
     */
    private boolean isCreated = false;

    private boolean isVisibleToUser;

    /**
     * Cleared after the first activation, whichever path triggers it, so reload is true exactly
     * once.
     */
    private boolean isFirstLoad = true;

    @Override
    public MessageBox getMessageBox() {
        return null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        this.isVisibleToUser = isVisibleToUser;

        super.setUserVisibleHint(isVisibleToUser);

        if (isCreated) {
            if (isVisibleToUser) {
                if (isFirstLoad) {
                    onFragmentActive(true);
                    isFirstLoad = false;
                } else {
                    onFragmentActive(false);
                }
            } else {
                onFragmentInActive(false);
            }
        }
    }

    @Override
    public void onFragmentActive(boolean reload) {
    }

    @Override
    public void onFragmentInActive(boolean unload) {
    }

    @Override
    public void onResume() {
        super.onResume();

        // Example: the hint true arrives before the first resume and is only recorded. Here
        // isCreated is false and the fragment is visible, so onFragmentActive(true) fires once.
        if (!isCreated && isVisibleToUser()) {
            onFragmentActive(isFirstLoad);
            isFirstLoad = false;
        }
        isCreated = true;
    }

    @Override
    public void onPause() {
        isCreated = false;
        if (isVisibleToUser()) {
            onFragmentInActive(true);
        }
        super.onPause();
    }

    public boolean isVisibleToUser() {
        return isVisibleToUser;
    }

    public void onBackPressed() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    public void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
