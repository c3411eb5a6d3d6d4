/*
 * Replaces the spinner's drop-down with an AlertDialog of checkboxes, while the spinner itself
 * shows a single line of text. setItems stores the labels and resets every flag to unchecked.
 * performClick opens the dialog on a copy of the flags, so ticks take effect only when the dialog
 * closes. The dismiss listener then stores that copy, shows the default text or "count suffix",
 * and passes another copy, with spinnerId, to the listener. Callers set appCompatActivity,
 * spinnerId and itemsIdList directly.
 */
package com.garvotec.edumobil.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.List;

/**
 * A spinner that opens a multi-choice dialog and reports the chosen flags, in item order, to its listener.
 */
public class MultiSpinner extends AppCompatSpinner {

  /**
   * The array has one flag per item, in setItems order; spinnerId is passed back as given.
   */
  public interface MultiSpinnerListener {
    void onItemsSelected(boolean[] selected, int spinnerId);
  }

  public AppCompatActivity appCompatActivity;
  public int spinnerId;
  /**
   * Callers fill this; the tests wait until it is non-empty before opening the dialog.
   */
  public List<String> itemsIdList;

  private List<String> items = new ArrayList<String>();
  /**
   * Starts empty, so a click before setItems opens a dialog with no rows.
   */
  private boolean[] selected = new boolean[0];
  private String defaultText = "";
  private String selectedSuffix = "";
  private MultiSpinnerListener listener;

  public MultiSpinner(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setItems(List<String> items, String defaultText, MultiSpinnerListener listener, String selectedSuffix) {
    this.items = items;
    this.defaultText = defaultText;
    this.listener = listener;
    this.selectedSuffix = selectedSuffix;
    // Every call clears the earlier choices; a null list throws here.
    this.selected = new boolean[items.size()];
    setDefaultText(defaultText);
  }

  /**
   * The adapter holds one entry, so the spinner always shows just this text.
   */
  public void setDefaultText(String text) {
    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, new String[]{text});
    setAdapter(adapter);
  }

  @Override
  public boolean performClick() {
    // Falls back to the view's own context when no activity is set.
    Context context = appCompatActivity != null ? appCompatActivity : getContext();
    // The dialog ticks this copy, so selected changes only in the dismiss listener.
    final boolean[] checked = selected.clone();
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setMultiChoiceItems(items.toArray(new CharSequence[0]), checked, new DialogInterface.OnMultiChoiceClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // which is the item's position, which matches its index in checked.
        checked[which] = isChecked;
      }
    });
    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    // Runs on any dismissal, whether from OK, back or a touch outside, so the ticks are kept even
    // when the dialog is not closed with OK.
    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        selected = checked;
        int count = 0;
        for (boolean b : selected) {
          if (b) {
            count++;
          }
        }
        // For example, two ticks with the suffix "selected" show "2 selected"; no ticks show
        // defaultText again.
        setDefaultText(count == 0 ? defaultText : count + " " + selectedSuffix);
        if (listener != null) {
          // Passes a further copy, so the listener cannot change the stored flags.
          listener.onItemsSelected(selected.clone(), spinnerId);
        }
      }
    });
    builder.show();
    // Does not call super, so the spinner's normal drop-down never opens.
    return true;
  }
}
