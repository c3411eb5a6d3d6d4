/*
 * Reuses the send-announcement layout to edit an existing announcement in place: the recipient
 * pickers are hidden, and the title, description and attachment name are filled from the extras.
 * The public static attachment fields are where AttachmentUploadTask, started after a file is
 * picked, hands over its values; saveAnnouncement reads them when the send button is pressed.
 * fileLocalPath and fileLocalName record a file picked on this screen so that cancel can remove it
 * again.
 */
package com.garvotec.edumobil.modules.teacherannouncement;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.Announcement;
import com.garvotec.edumobil.types.AnnouncementType;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.utils.AttachmentUploadTask;
import com.obsez.android.lib.filechooser.ChooserDialog;

import java.io.File;
import java.util.List;

/**
 * Edits an announcement the teacher sent (extras of the sent detail): title, description and
 * attachment, saved through AnnouncementEditTask. The attachment statics start from the extras,
 * so an unchanged attachment is kept; AttachmentUploadTask writes a new one into them.
 */
public class TeacherOutgoingAnnouncementEditActivity extends AppCompatActivity {

    /**
     * Public and static so AttachmentUploadTask can write them. They are shared by every instance,
     * and onCreate resets all three from the extras, with empty strings as defaults.
     */
    public static String duyuruEkiAdi = "";
    public static String duyuruEkiContentType = "";
    public static String duyuruEkiRelativePath = "";

    private Bundle mExtras;
    /**
     * Both stay null until a file is picked on this screen; a non-null fileLocalName is what sends
     * cancel down the removal path.
     */
    private String fileLocalPath;
    private String fileLocalName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacherannouncement_send);
        mExtras = getIntent().getExtras();

        duyuruEkiAdi = mExtras.getString("DuyuruEkiAdi", "");
        duyuruEkiContentType = mExtras.getString("DuyuruEkiContentType", "");
        duyuruEkiRelativePath = mExtras.getString("DuyuruEkiRelativePath", "");

        // Recipients are not edited, so the class and student pickers are hidden and the saved
        // Announcement carries no recipient data.
        findViewById(R.id.spinnerTeacherAnnouncementClass).setVisibility(View.GONE);
        findViewById(R.id.spinnerTeacherAnnouncementStudent).setVisibility(View.GONE);
        ((EditText) findViewById(R.id.txtAnnouncementTitle)).setText(mExtras.getString("AnnouncementTitle"));
        ((EditText) findViewById(R.id.txtAnnouncementDescription)).setText(mExtras.getString("AnnouncementDescription"));
        ((TextView) findViewById(R.id.attachmentTextAnnouncement)).setText(duyuruEkiAdi);

        findViewById(R.id.btnSendAnnouncement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAnnouncement();
            }
        });
    }

    private void saveAnnouncement() {
        Announcement announcement = new Announcement();
        // The id and type come from the extras, not the form, so the edit targets the original
        // announcement and keeps its type.
        announcement.AnnouncementId = mExtras.getString("AnnouncementId");
        announcement.AnnouncementTitle = ((EditText) findViewById(R.id.txtAnnouncementTitle)).getText().toString();
        announcement.AnnouncementDescription = ((EditText) findViewById(R.id.txtAnnouncementDescription)).getText().toString();
        announcement.AnnouncementType = AnnouncementType.values()[mExtras.getInt("AnnouncementType")];
        // These are read at click time; while an upload is still running they still hold the
        // earlier attachment values.
        announcement.DuyuruEkiAdi = duyuruEkiAdi;
        announcement.DuyuruEkiContentType = duyuruEkiContentType;
        announcement.DuyuruEkiRelativePath = duyuruEkiRelativePath;

        new AnnouncementEditTask(this, announcement)
                .execute(BusinessManager.GetUserProfile(getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE)).TokenID);
    }

    public void onCancelAnnounceButtonClicked(View view) {
        // A file uploaded on this screen is deleted again; the task then closes the screen.
        if (fileLocalName != null) {
            // The true flag selects removal of the uploaded file, and the task closes the screen,
            // so this branch does not call finish.
            new AttachmentUploadTask(this, fileLocalPath, fileLocalName, true, 1).execute();
        } else {
            finish();
        }
    }

    public void onAttachmentImageSendingAnnouncementClicked(View view) {
        String[] items = {getString(R.string.select_photo_video), getString(R.string.select_document)};
        new AlertDialog.Builder(this).setTitle(R.string.select).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    // Photo and video picks come back through onActivityResult, and document picks
                    // through the chooser listener; both end in upload.
                    ImagePicker.create(TeacherOutgoingAnnouncementEditActivity.this).includeVideo(true).folderMode(true).start();
                } else {
                    new ChooserDialog(TeacherOutgoingAnnouncementEditActivity.this)
                            .withStartFile(Environment.getExternalStorageDirectory().getPath())
                            .withChosenListener(new ChooserDialog.Result() {
                                @Override
                                public void onChoosePath(String path, File pathFile) {
                                    // Choosing a directory does nothing, so only a file starts an
                                    // upload.
                                    if (!pathFile.isDirectory()) upload(path);
                                }
                            })
                            .withStringResources(getString(R.string.title_choose_file), getString(R.string.okay), getString(R.string.cancel))
                            .build()
                            .show();
                }
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            List<Image> images = ImagePicker.getImages(data);
            // Only the first selected image is uploaded; an empty selection leaves the attachment
            // unchanged.
            if (images.size() > 0) upload(images.get(0).getPath());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void upload(String path) {
        fileLocalPath = path;
        // Takes the text after the last slash, so "/storage/emulated/0/DCIM/a.jpg" gives "a.jpg";
        // with no slash lastIndexOf is -1 and the whole path becomes the name.
        fileLocalName = path.substring(path.lastIndexOf("/") + 1);
        ((TextView) findViewById(R.id.attachmentTextAnnouncement)).setText(fileLocalName);
        // The false flag selects an upload rather than a removal. The shown name changes before
        // the upload ends, and a second pick overwrites both fields, so cancel then passes only
        // the latest file to the task.
        new AttachmentUploadTask(this, fileLocalPath, fileLocalName, false, 1).execute();
    }
}
