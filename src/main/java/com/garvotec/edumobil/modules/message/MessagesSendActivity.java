/*
 * Screen for composing a message: the user picks a recipient type from a spinner, chooses
 * recipients in a separate selection activity, optionally attaches one file, and sends. Recipient
 * IDs and a display label come back through onActivityResult, together with a flag recording
 * whether they are teacher or parent destinations. Attachments come back from a picker and are
 * handed to AttachmentUploadTask straight away. The static mesajEki fields carry attachment
 * details into the outgoing MessageModel; this class only resets them in onCreate and reads them
 * in sendMessage. sendMessage checks the title and content, builds the model and runs
 * MessagesSendingTask with the stored token.
 */
package com.garvotec.edumobil.modules.message;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;

import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;
import com.google.gson.Gson;
import com.jaiselrahman.filepicker.activity.FilePickerActivity;
import com.jaiselrahman.filepicker.config.Configurations;
import com.jaiselrahman.filepicker.model.MediaFile;
import com.makeramen.roundedimageview.RoundedImageView;
import com.obsez.android.lib.filechooser.ChooserDialog;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.MessageModel;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.types.UserType;
import com.garvotec.edumobil.utils.AttachmentUploadTask;
import com.garvotec.edumobil.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MessagesSendActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener
{
    private RoundedImageView mAttachmentImage;
    private AppCompatTextView mAttachmentText;


    /**
     * Path and display name of the single current attachment; each picker overwrites both, and
     * onCancelMessageButtonClicked uses the name to decide whether an upload task runs before
     * closing.
     */
    private String fileLocalPath;
    private String fileLocalName;

    private AppCompatTextView mMessageTos;
    private AppCompatSpinner mSpinner;

    /**
     * Label shown for the recipients and sent as MessageTo; it is set together with
     * mSelectedUserIDs in onActivityResult and cleared together with it in
     * cancelDestinationSelections.
     */
    private String mMessageTosStr;
    /**
     * A null or empty list means no recipients, and sendMessage then returns without building or
     * sending anything.
     */
    private List<String> mSelectedUserIDs;

    private AppCompatButton mCancelDestinationsButton;
    /**
     * Request codes that onActivityResult uses to tell results apart, so they must differ from one
     * another; images chosen through ImagePicker are recognised by ImagePicker.shouldHandle
     * instead.
     */
    private static int TEACHER_SELECTION_CODE = 1;
    private static int PARENT_SELECTION_CODE = 2;
    private static int REQUEST_CODE_DOC_PICKER = 3;
    private static int REQUEST_CODE_IMAGE_VIDEO_PICKER = 4;
    /**
     * Static reference to the most recently created instance, passed as the activity to every
     * AttachmentUploadTask started here.
     */
    static AppCompatActivity topActivity;
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Reset on every creation so attachment details from an earlier screen are not copied into
        // a new message.
        mesajEkiContentType = "";
        mesajEkiAdi = "";
        mesajEkiRelativePath = "";
        topActivity = this;
        setContentView(R.layout.activity_messages_send);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mMessageTos = (AppCompatTextView) findViewById(R.id.txtMessagesSendTo);
        Button btnSendMessage = (Button) findViewById(R.id.btnSendMessage);
        mCancelDestinationsButton = (AppCompatButton) findViewById(R.id.btnCancelDestinations);

        btnSendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });

        // Hidden until a recipient selection comes back in onActivityResult.
        mCancelDestinationsButton.setVisibility(View.INVISIBLE);
        mCancelDestinationsButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                cancelDestinationSelections();
            }
        });


        mSpinner = (AppCompatSpinner) findViewById(R.id.spinnerMessagesUserType);
        mSpinner.setOnItemSelectedListener(this);
        mAttachmentImage = (RoundedImageView) findViewById(R.id.attachmentImageSending);
        mAttachmentText = (AppCompatTextView)findViewById(R.id.attachmentText);

        // Entry 0 is a placeholder prompt, so spinner positions 1 and 2 show entries 0 and 1 of
        // messages_user_types; parents get only position 1, teachers get both, and any other user
        // type sees only the placeholder.
        String[] user_types_array = getResources().getStringArray(R.array.messages_user_types);
        SharedPreferences prefs = getSharedPreferences(Constants.PREFERENCE_FILENAME, MODE_PRIVATE);
        UserProfile profile = BusinessManager.GetUserProfile(prefs);

        List<String> spinnerArray = new ArrayList<>();
        spinnerArray.add(getString(R.string.select_one));
        if(profile.UserProfileType == UserType.USER_PARENT)
        {
            spinnerArray.add(user_types_array[0]);
        }
        else if(profile.UserProfileType == UserType.USER_TEACHER)
        {
            spinnerArray.add(user_types_array[0]);
            spinnerArray.add(user_types_array[1]);
        }

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, spinnerArray);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(spinnerAdapter);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        try
        {
            // Position 0 is the placeholder and starts nothing, so the reset to 0 in
            // cancelDestinationSelections does not reopen a selection screen.
            if (position == 1)// selected teacher
            {
                Intent teacherSelectionIntent = new Intent(getBaseContext(), MessagesDestinationSelectionActivity.class);
                startActivityForResult(teacherSelectionIntent, TEACHER_SELECTION_CODE);
            }
            else if (position == 2)// parents
            {
                Intent parentSelectionIntent = new Intent(getBaseContext(), MessagesDestinationSelectionParentsActivity.class);
                startActivityForResult(parentSelectionIntent, PARENT_SELECTION_CODE);
            }
        }
        catch (Exception e){
        }
    }


    /**
     * Set to 1 when teacher recipients come back and 2 for parent recipients, and stays 0 until
     * then; sendMessage uses it to pick the model field that receives the IDs.
     */
    private int MesageSentTypeTeacherParent;
    @Override
    public void onNothingSelected(AdapterView<?> arg0)
    {

    }

    /**
     * Clears only the recipients and returns the spinner to its placeholder; the attachment and
     * its upload are left as they are.
     */
    private void cancelDestinationSelections()
    {
        mMessageTosStr = "";
        mSelectedUserIDs = null;

        mMessageTos.setText("");
        mCancelDestinationsButton.setVisibility(View.INVISIBLE);
        mSpinner.setSelection(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only RESULT_OK results are read here; a cancelled result shows a toast. ImagePicker
        // results are checked separately below, whatever the result code.
        if(resultCode == Activity.RESULT_OK)
        {
            if (requestCode == TEACHER_SELECTION_CODE)
            {
                mMessageTosStr = data.getExtras().getString("DestinationNames");
                mSelectedUserIDs = data.getStringArrayListExtra("DestinationIDs");

                mMessageTos.setText(mMessageTosStr);
                mCancelDestinationsButton.setVisibility(View.VISIBLE);
                MesageSentTypeTeacherParent = 1;
            }
            else if (requestCode == PARENT_SELECTION_CODE)
            {
                // When the all-classes flag is set, the IDs come from a separate extra and are
                // student IDs, and no names are returned, so the label has to be built here.
                boolean allClasses = data.getExtras().getBoolean("DestinationAllClasses");
                if(allClasses == true)// sadece tum sinif veli secim döndü.. dönen itemlar student idleri
                {
                    // The label shows only the count: with 25 IDs it reads all_classes (25
                    // student), and the message goes out with that label as its recipients.
                    mSelectedUserIDs = data.getStringArrayListExtra("DestinationAllClassesStudentIds");
                    String alltext = this.getString(R.string.all_classes);
                    String student = this.getString(R.string.student);
                    mMessageTosStr = alltext + " (" + mSelectedUserIDs.size() + " " + student + ")";
                    mMessageTos.setText(mMessageTosStr);

                    mCancelDestinationsButton.setVisibility(View.VISIBLE);
                    MesageSentTypeTeacherParent = 2;
                }
                else
                {
                    mMessageTosStr = data.getExtras().getString("DestinationNames");
                    mSelectedUserIDs = data.getStringArrayListExtra("DestinationIDs");

                    mMessageTos.setText(mMessageTosStr);
                    mCancelDestinationsButton.setVisibility(View.VISIBLE);
                    MesageSentTypeTeacherParent = 2;
                }
            }
            else if(requestCode == REQUEST_CODE_IMAGE_VIDEO_PICKER)
            {
                // Only the first file is used; selectImageVideoFileFromGallery limits the picker
                // to one selection.
                ArrayList<MediaFile> files = data.getParcelableArrayListExtra("MEDIA_FILES");

                if(files.size()>0)
                {
                    fileLocalPath = files.get(0).getPath();
                    if(files.get(0).getMimeType() != null)
                    {
                        // The extension comes from the MIME subtype: a name of photo with type
                        // image/jpeg gives photo.jpeg; without a MIME type, the text after the
                        // path's last dot is used instead.
                        fileLocalName = files.get(0).getName() + "." + files.get(0).getMimeType().substring(files.get(0).getMimeType().lastIndexOf("/") + 1);
                    }
                    else
                    {
                        fileLocalName = files.get(0).getName() + "." + fileLocalPath.substring(fileLocalPath.lastIndexOf(".")+1);
                    }
                    try {
                        new File(fileLocalPath);
                    } catch (Exception e) {
                        fileLocalPath = fileLocalPath.substring(fileLocalPath.lastIndexOf("/storage"));
                    }

                    // Images get a decoded preview and videos a fixed icon; any other type keeps
                    // the previous preview but is still uploaded.
                    if (FileUtil.isImageFile(fileLocalPath)) {
                        Bitmap img = FileUtil.decodePreview(fileLocalPath);
                        mAttachmentImage.setImageBitmap(img);
                        mAttachmentText.setText(fileLocalName);
                    } else if (FileUtil.isVideoFile(fileLocalPath)) {
                        mAttachmentImage.setImageResource(R.drawable.video_player);
                        mAttachmentText.setText(fileLocalName);
                    }

                    // The upload starts as soon as a file is chosen, before the message is sent;
                    // every picker path passes false and 0, while the cancel button passes true.
                    new AttachmentUploadTask(topActivity, fileLocalPath, fileLocalName, false, 0).execute();
                }
            }
            else if(requestCode == REQUEST_CODE_DOC_PICKER)
            {
                ArrayList<MediaFile> files = data.getParcelableArrayListExtra("MEDIA_FILES");

                if(files.size()>0)
                {
                    fileLocalPath = files.get(0).getPath();
                    if(files.get(0).getMimeType() != null)
                    {
                        fileLocalName = files.get(0).getName() + "." + files.get(0).getMimeType().substring(files.get(0).getMimeType().lastIndexOf("/") + 1);
                    }
                    else
                    {
                        fileLocalName = files.get(0).getName() + "." + fileLocalPath.substring(fileLocalPath.lastIndexOf(".")+1);
                    }
                    // The path is trimmed to start at its last "/storage", so
                    // "/root/storage/emulated/0/a.pdf" becomes "/storage/emulated/0/a.pdf".
                    if(fileLocalPath.contains("/storage"))
                    {
                        fileLocalPath = fileLocalPath.substring(fileLocalPath.lastIndexOf("/storage"));
                    }
                    mAttachmentImage.setImageResource(R.drawable.doc_large);
                    mAttachmentText.setText(fileLocalName);
                    new AttachmentUploadTask(topActivity, fileLocalPath, fileLocalName, false, 0).execute();
                }
            }
        }
        else if(resultCode == Activity.RESULT_CANCELED)
        {
            Toast.makeText(this, getResources().getString(R.string.no_selected), Toast.LENGTH_SHORT).show();
        }

        // Runs after the request-code checks for any result code; shouldHandle decides whether
        // this result belongs to the image picker.
        if (ImagePicker.shouldHandle(requestCode, resultCode, data))
        {
            List<Image> images = ImagePicker.getImages(data);
            if(images.size()>0)
            {
                fileLocalPath = images.get(0).getPath();
                // The display name is the last path segment, so "/storage/emulated/0/DCIM/a.jpg"
                // gives "a.jpg".
                fileLocalName = fileLocalPath.substring(fileLocalPath.lastIndexOf("/")+1);
                try {
                    new File(fileLocalPath);
                } catch (Exception e) {
                    fileLocalPath = fileLocalPath.substring(fileLocalPath.lastIndexOf("/storage"));
                }

                if (FileUtil.isImageFile(fileLocalPath)) {
                    Bitmap img = FileUtil.decodePreview(fileLocalPath);
                    mAttachmentImage.setImageBitmap(img);
                    mAttachmentText.setText(fileLocalName);
                } else if (FileUtil.isVideoFile(fileLocalPath)) {
                    mAttachmentImage.setImageResource(R.drawable.video_player);
                    mAttachmentText.setText(fileLocalName);
                }
                new AttachmentUploadTask(topActivity, fileLocalPath, fileLocalName, false, 0).execute();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Shared by all instances; onCreate clears them and sendMessage copies them into the outgoing
     * model.
     */
    public static String mesajEkiAdi = "";
    public static String mesajEkiContentType = "";
    public static String mesajEkiRelativePath = "";
    public void sendMessage()
    {
        EditText titleText = (EditText)findViewById(R.id.txtMessagesTitle);
        EditText contentText = (EditText)findViewById(R.id.txtMessagesContent);

        String title = titleText.getText().toString();
        String content = contentText.getText().toString();

        // Both fields must be non-empty, though whitespace-only text passes; otherwise a fixed
        // toast is shown and nothing is sent.
        if(title == null || content == null || "".equals(title) || "".equals(content))
        {
            Toast.makeText(this, "Mesaj ba\u015fl\u0131\u011f\u0131 ve i\u00e7eri\u011fini bo\u015f b\u0131rakmay\u0131n\u0131z", Toast.LENGTH_SHORT).show();
            return;
        }

        if(mSelectedUserIDs != null && mSelectedUserIDs.size() > 0)
        {
            MessageModel message = new MessageModel();
            message.MessageTitle = title;
            message.MessageContent = content;
            message.MessageTo = mMessageTosStr;
            message.mesajEkiContentType = mesajEkiContentType;
            message.mesajEkiAdi = mesajEkiAdi;
            message.mesajEkiRelativePath = mesajEkiRelativePath;

            // The IDs go to the teacher or the parent destination list according to the flag; with
            // any other flag value, neither list is set.
            if(MesageSentTypeTeacherParent == 1)// teacher destinations
            {
                message.MessageTeacherDestinations = mSelectedUserIDs;
            }
            else if(MesageSentTypeTeacherParent == 2)// parent destinations
            {
                message.MessageParentDestinations = mSelectedUserIDs;
            }

            try {
                // The JSON is only compared with the empty string; MessagesSendingTask receives
                // the model object itself.
                String json = new Gson().toJson(message);
                if(!"".equals(json))
                {
                    SharedPreferences prefs = getSharedPreferences(Constants.PREFERENCE_FILENAME, MODE_PRIVATE);
                    UserProfile profile = BusinessManager.GetUserProfile(prefs);

                    // The token from the stored profile is the only argument passed to execute.
                    MessagesSendingTask task = new MessagesSendingTask(this, message);
                    task.execute(profile.TokenID);
                }
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_messages_send, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings)
        {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * With a non-empty attachment name, an AttachmentUploadTask with the true flag is started
     * instead of finishing here; otherwise the screen closes.
     */
    public void onCancelMessageButtonClicked(View v)
    {
        try
        {
            boolean isAttachmentSelected = false;
            if (fileLocalName != null)
                isAttachmentSelected = true;
            // The & evaluates both sides, so when no attachment was picked fileLocalName.isEmpty()
            // throws, and the catch below closes the screen.
            if (isAttachmentSelected & !fileLocalName.isEmpty())
            {
                new AttachmentUploadTask(topActivity, fileLocalPath, fileLocalName, true, 0).execute();
            }
            else
            {
                finish();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            finish();
        }

    }

    /**
     * Offers two sources: photo or video through ImagePicker, whose result arrives in
     * onActivityResult, or a document through ChooserDialog, whose result is handled in its
     * dismiss listener.
     */
    public void onAttachmentImageSendingClicked(View v)
    {
        String[] options = {getString(R.string.select_photo_video),
                getString(R.string.select_document)
        };
        AlertDialog.Builder alert = new AlertDialog.Builder(MessagesSendActivity.this);
        alert.setTitle(R.string.select_one);
        alert.setItems(options, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                if (i == 0)// photo / video
                {
                    ImagePicker.create(MessagesSendActivity.this)
                            .includeVideo(true)// Show video on image picker
                            .folderMode(true)
                            .start();
                }
                else if (i == 1)// document
                {
                    // Choosing the same file twice removes it again, and directories are only
                    // logged; when the dialog closes, only the first collected path becomes the
                    // attachment.
                    final List<String> paths = new ArrayList<>();;
                    new ChooserDialog(MessagesSendActivity.this)
                            .withStartFile(Environment.getExternalStorageDirectory().getPath())
                            .withChosenListener(new ChooserDialog.Result() {
                                @Override
                                public void onChoosePath(String path, File pathFile) {
                                    if (pathFile.isDirectory()) {
                                        Log.e("FILEs", "list : " + String.valueOf(paths));
                                    } else {
                                        if (paths.contains(path)) {
                                            paths.remove(path);
                                        } else {
                                            paths.add(path);
                                        }
                                    }
                                }
                            })
                            .withOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    if(paths.size()>0) {
                                        fileLocalPath = paths.get(0);
                                        // The name is taken before the path is trimmed to
                                        // "/storage", so it is the last segment of the untrimmed
                                        // path.
                                        fileLocalName = fileLocalPath.substring(fileLocalPath.lastIndexOf("/") + 1);
                                        if(fileLocalPath.contains("/storage"))
                                        {
                                            fileLocalPath = fileLocalPath.substring(fileLocalPath.lastIndexOf("/storage"));
                                        }
                                        mAttachmentImage.setImageResource(R.drawable.doc_large);
                                        mAttachmentText.setText(fileLocalName);
                                        new AttachmentUploadTask(topActivity, fileLocalPath, fileLocalName, false, 0).execute();
                                    }
                                }
                            })
                            .withStringResources(getResources().getString(R.string.title_choose_file), getResources().getString(R.string.okay), getResources().getString(R.string.cancel)) // changes label of the dialog, e.g. you need it for other languages
                            .build()
                            .show();
                }
            }
        });
        alert.show();
    }

    private void selectImageVideoFileFromGallery()
    {
        // Configures FilePickerActivity for one non-empty image or video, with camera capture
        // allowed; the result returns under REQUEST_CODE_IMAGE_VIDEO_PICKER.
        Intent intent = new Intent(MessagesSendActivity.this, FilePickerActivity.class);
        intent.putExtra("CONFIGS", new Configurations.Builder()
                .setCheckPermission(true)
                .setShowImages(true)
                .setShowVideos(true)
                .enableImageCapture(true)
                .setMaxSelection(1)
                .setSkipZeroSizeFiles(true)
                .build());
        startActivityForResult(intent, REQUEST_CODE_IMAGE_VIDEO_PICKER);
    }

    private void selectDocFileFromDevice()
    {
        // Limits the picker to one non-empty file with one of the listed suffixes; the result
        // returns under REQUEST_CODE_DOC_PICKER.
        Intent intent = new Intent(MessagesSendActivity.this, FilePickerActivity.class);
        intent.putExtra("CONFIGS", new Configurations.Builder()
                .setCheckPermission(true)
                .setShowFiles(true)
                .setSuffixes("txt","pdf", "rtf", "csv","zip", "tar", "gz", "rar", "7z", "doc", "docx", "ppt", "pptx", "pps", "xls", "xlsx")
                .setMaxSelection(1)
                .setSkipZeroSizeFiles(true)
                .build());
        startActivityForResult(intent, REQUEST_CODE_DOC_PICKER);
    }

    private void showToastImageCouldNotPicked()
    {
        Toast.makeText(this, "Image file could not picked", Toast.LENGTH_SHORT).show();
    }
}
