// A small working replacement for the obsez file chooser dialog, because that library is not served on
// Maven Central. It lists the files of its start folder in a multi-choice AlertDialog; each tick or untick
// is reported through the Result listener, and closing the dialog calls the dismiss listener.
package com.obsez.android.lib.filechooser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChooserDialog {

    public interface Result {
        void onChoosePath(String path, File pathFile);
    }

    private final Context context;
    private File startFolder;
    private Result result;
    private DialogInterface.OnDismissListener onDismissListener;
    private String title;
    private String okText;
    private String cancelText;
    private AlertDialog dialog;

    public ChooserDialog(Context context) {
        this.context = context;
    }

    public ChooserDialog withStartFile(String startFile) {
        this.startFolder = new File(startFile);
        return this;
    }

    public ChooserDialog withChosenListener(Result result) {
        this.result = result;
        return this;
    }

    public ChooserDialog withOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    public ChooserDialog withStringResources(String title, String okText, String cancelText) {
        this.title = title;
        this.okText = okText;
        this.cancelText = cancelText;
        return this;
    }

    public ChooserDialog build() {
        final List<File> files = new ArrayList<File>();
        File[] listed = startFolder != null ? startFolder.listFiles() : null;
        if (listed != null) {
            Arrays.sort(listed);
            for (File f : listed) {
                // Folders are left out and cannot be opened, unlike the library's chooser, which
                // lists subfolders and lets the user move into them.
                if (f.isFile()) {
                    files.add(f);
                }
            }
        }
        String[] names = new String[files.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = files.get(i).getName();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMultiChoiceItems(names, new boolean[names.length], new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which, boolean isChecked) {
                        if (result != null) {
                            File f = files.get(which);
                            result.onChoosePath(f.getAbsolutePath(), f);
                        }
                    }
                })
                .setPositiveButton(okText, null)
                .setNegativeButton(cancelText, null);
        if (onDismissListener != null) {
            builder.setOnDismissListener(onDismissListener);
        }
        dialog = builder.create();
        return this;
    }

    public ChooserDialog show() {
        if (dialog == null) {
            build();
        }
        dialog.show();
        return this;
    }
}
