/*
 * Builds and shows custom alert dialogs and one shared progress dialog for one EDUBaseActivity.
 * showDecisionDialog feeds createDialog, which sets the content layout and picks the one-button or
 * two-button row by whether noText is null. createDialog also tags the buttons "YES" and "NO" for
 * DialogEventListener and can add a don't-show-again switch backed by PrefUtils. The field dialog
 * holds at most one alert, because each new alert cancels the previous one. The progress dialog is
 * created on first use and reused afterwards.
 */
package com.garvotec.edumobil.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.garvotec.edumobil.CustomApplication;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.core.EDUBaseActivity;
import com.garvotec.edumobil.utils.PrefUtils;

import me.drakeet.support.toast.ToastCompat;

public class MessageBox {

    public static String UPDATE_REQUEST = "UpdateRequest";

    /**
     * Holds the alert currently shown; set to null once cancelled, so a second dismissDialog call
     * does nothing.
     */
    private Dialog dialog;

    /**
     * Created by showLoadingDialog on first use and kept after dismissal, so its message and
     * cancel button stay as first set.
     */
    private ProgressDialog progressDialog;

    private EDUBaseActivity activity;

    public MessageBox(EDUBaseActivity activity, Dialog dialog, ProgressDialog progressDialog) {

        this.activity = activity;
        this.dialog = dialog;
        this.progressDialog = progressDialog;
    }

    /**
     * dialogId keys the don't-show-again preference, and closeEnabled decides whether the dialog
     * can be cancelled without pressing a button.
     */
    private void createDialog(final String dialogId, int dialogLayout, String title, String messageText, String yesText, String noText, boolean hasDontShowAgainSwitch, boolean closeEnabled, DialogEventListener dialogEventListener) {
        // If the user earlier turned this dialog off, nothing is shown. A decision listener is
        // answered with onConfirmed, so callers continue on the positive path.
        if (hasDontShowAgainSwitch && !PrefUtils.willShowDialogAgain(CustomApplication.getApplication(), dialogId)) {
            if (dialogEventListener != null && dialogEventListener.getDecisionEventListener() != null) {
                dismissDialog();
                dialogEventListener.getDecisionEventListener().onConfirmed();
            }
            if (dialogEventListener != null && dialogEventListener.getAlertEventListener() != null) {
                dismissDialog();
                dialogEventListener.getAlertEventListener().onClosed();
            }

            return;
        }

        // When there is no activity or it is finishing, nothing is shown and the listener receives
        // no callback.
        if (activity != null && !activity.isFinishing()) {
            // The previous alert is cancelled before the field is replaced; otherwise the old
            // window would stay on screen with no reference left to close it.
            dismissDialog();

            dialog = new Dialog(activity);
            dialog.setContentView(dialogLayout);
            // A transparent window background lets only the layout's own drawing show around its
            // content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(closeEnabled);

            TextView titleText = (TextView) dialog.findViewById(R.id.tv_title_alert_warn);
            TextView messageTextview = (TextView) dialog.findViewById(R.id.tv_desc_alert_warn);
            TextView cancelButton = (TextView) dialog.findViewById(R.id.textViewCancelAlertWarn);
            TextView textViewDoneAlertWarn = (TextView) dialog.findViewById(R.id.textViewDoneAlertWarn);
            TextView textViewDoneAlertWarnOneButton = (TextView) dialog.findViewById(R.id.textViewDoneAlertWarnOneButton);
            LinearLayoutCompat linearLayoutWithTwoButtons = (LinearLayoutCompat) dialog.findViewById(R.id.linearLayoutWithTwoButtons);
            LinearLayoutCompat linearLayoutWithOneButtons = (LinearLayoutCompat) dialog.findViewById(R.id.linearLayoutWithOneButtons);

            // A null noText selects the one-button row. For example, yesText "OK" with noText null
            // shows only textViewDoneAlertWarnOneButton.
            if (noText != null) {
                linearLayoutWithTwoButtons.setVisibility(View.VISIBLE);
                linearLayoutWithOneButtons.setVisibility(View.GONE);
            } else {
                linearLayoutWithTwoButtons.setVisibility(View.GONE);
                linearLayoutWithOneButtons.setVisibility(View.VISIBLE);
            }

            titleText.setText(title);

            // A null or empty message hides the body text view entirely instead of leaving a blank
            // line.
            if (messageText != null && !messageText.isEmpty()) {
                messageTextview.setVisibility(View.VISIBLE);
                messageTextview.setText(messageText);
            } else {
                messageTextview.setVisibility(View.GONE);
            }

            // Both confirm buttons get the same text and the "YES" tag, since only one of the two
            // rows is visible.
            textViewDoneAlertWarn.setText(yesText);
            textViewDoneAlertWarn.setTag("YES");

            textViewDoneAlertWarnOneButton.setText(yesText);
            textViewDoneAlertWarnOneButton.setTag("YES");

            // The cancel button gets noText even when it is null; its row is hidden in that case.
            cancelButton.setText(noText);
            cancelButton.setTag("NO");

            View.OnClickListener dismissDialog = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissDialog();
                }
            };

            // Without a listener, each button only closes the dialog.
            textViewDoneAlertWarn.setOnClickListener(dialogEventListener != null ? dialogEventListener : dismissDialog);
            textViewDoneAlertWarnOneButton.setOnClickListener(dialogEventListener != null ? dialogEventListener : dismissDialog);
            cancelButton.setOnClickListener(dialogEventListener != null ? dialogEventListener : dismissDialog);

            final Switch switch_alert_warn = (Switch) dialog.findViewById(R.id.switch_alert_warn);
            if (hasDontShowAgainSwitch) {
                switch_alert_warn.setVisibility(View.VISIBLE);

                switch_alert_warn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        // The switch state is passed to PrefUtils on every toggle rather than when
                        // the dialog closes, so the last position before a button press is what
                        // remains stored.
                        PrefUtils.dontShowDialogAgain(isChecked, activity, dialogId);
                    }
                });
            } else {
                switch_alert_warn.setVisibility(View.GONE);
            }

            dialog.show();
        }
    }

    public void showDecisionDialog(String dialogId, String title, String messageText, String yesText, String noText, boolean showDontShowAgainSwitch, DecisionEventListener onDecisionListener) {
        // Decision dialogs always use dialog_alert_layout and are never cancellable, so the user
        // must press one of the buttons.
        createDialog(dialogId, R.layout.dialog_alert_layout, title, messageText, yesText, noText, showDontShowAgainSwitch, false, new DialogEventListener(activity, onDecisionListener));
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
            dialog = null;
        }
    }

    public void showToast(String message) {
        if (activity != null && !activity.isFinishing()) {
            ToastCompat.makeText(activity, message, Toast.LENGTH_LONG).show();
        }
    }

    public void showLoadingDialog(String message) {
        showLoadingDialog(message, null, null);
    }

    public void showLoadingDialog(String message, String cancelButtonText, DialogInterface.OnClickListener onClickListener) {
        // Message, indeterminate mode and cancel button are applied only when the dialog is first
        // built; later calls with a different message reuse the old one.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(message);

            // A negative button is added only for non-empty text; the one-argument overload passes
            // null, so its dialog has no button.
            if (cancelButtonText != null && !cancelButtonText.isEmpty()) {
                progressDialog.setButton(AlertDialog.BUTTON_NEGATIVE, cancelButtonText, onClickListener);
            }
        }

        // The isShowing check keeps repeated calls from showing the same dialog twice.
        if (activity != null && !activity.isFinishing() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            // Only dismissed, not cleared, so the next showLoadingDialog reuses this instance.
            progressDialog.dismiss();
        }
    }
}
