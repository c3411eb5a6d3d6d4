/*
 * An Android screen where a teacher writes an announcement title and text, picks class courses and
 * optionally students in two MultiSpinners, attaches one file, and sends one announcement per
 * selected class course. Class courses load asynchronously in onCreate into classCourseModelList,
 * which both sending and class selection iterate, so nothing is sent or counted before that load
 * returns. onItemsSelected turns spinner checkboxes into ID lists, dispatching on each spinner's
 * spinnerId. Each attachment route (ImagePicker, ChooserDialog or FilePickerActivity) records
 * fileLocalPath and fileLocalName, updates the preview and starts an AttachmentUploadTask. The
 * static duyuruEki fields are cleared in onCreate and copied into every Announcement at send time.
 */
package com.garvotec.edumobil.modules.teacherannouncement;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;
import com.jaiselrahman.filepicker.activity.FilePickerActivity;
import com.jaiselrahman.filepicker.config.Configurations;
import com.jaiselrahman.filepicker.model.MediaFile;
import com.makeramen.roundedimageview.RoundedImageView;
import com.obsez.android.lib.filechooser.ChooserDialog;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.Announcement;
import com.garvotec.edumobil.model.ClassCourseModel;
import com.garvotec.edumobil.model.StudentInformation;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.modules.studentdetail.StudentsRetrievalTask;
import com.garvotec.edumobil.modules.teacherhomework.TeacherClassCourseRetrievalTask;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.utils.AttachmentUploadTask;
import com.garvotec.edumobil.utils.FileUtil;
import com.garvotec.edumobil.utils.MultiSpinner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TeacherAnnouncementSendActivity extends AppCompatActivity implements MultiSpinner.MultiSpinnerListener {

    /**
     * IDs taken from the class spinner's itemsIdList at checked positions; rebuilt from scratch on
     * every class selection and matched against subeVerilenDersID when sending.
     */
    List<String> selectedClassList = new ArrayList<>();
    /**
     * Student IDs from the student spinner; emptied whenever the class selection changes and
     * before sending to more than one class, so a multi-class announcement carries an empty
     * student list.
     */
    List<String> selectedStudentList = new ArrayList<>();

    private MultiSpinner mSpinnerClass;
    private MultiSpinner mSpinnerStudent;

    private AppCompatActivity mActivity;
    public static List<StudentInformation> allClassesStudentInformationList;

    /**
     * Static so the attachment upload tasks started from picker callbacks get this screen as their
     * context; reassigned by each new instance in onCreate.
     */
    static AppCompatActivity topActivity;

    /**
     * Request codes for FilePickerActivity launches; onActivityResult compares resultCode first,
     * then these values.
     */
    private static int REQUEST_CODE_IMAGE_VIDEO_PICKER = 4;
    private static int REQUEST_CODE_DOC_PICKER = 3;

    /**
     * Path and display name of the most recently picked attachment; a non-empty fileLocalName
     * makes the cancel button start an upload task instead of finishing directly.
     */
    private String fileLocalPath;
    private String fileLocalName;
    private RoundedImageView mAttachmentImage;
    private AppCompatTextView mAttachmentText;

    /**
     * Attachment metadata copied into each Announcement; static, so it outlives this activity
     * instance within the process.
     */
    public static String duyuruEkiContentType = "";
    public static String duyuruEkiAdi = "";
    public static String duyuruEkiRelativePath = "";

    /**
     * Stays empty until the class course task returns a non-null result.
     */
    List<ClassCourseModel> classCourseModelList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Static values survive from an earlier instance of this screen, so they are cleared
        // before any announcement can be built.
        duyuruEkiContentType = "";
        duyuruEkiAdi = "";
        duyuruEkiRelativePath = "";

        topActivity = this;
        setContentView(R.layout.activity_teacherannouncement_send);
        // Sets fullscreen after the layout so the window hides the status bar for this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mActivity = this;

        mSpinnerStudent = findViewById(R.id.spinnerTeacherAnnouncementStudent);
        // spinnerId must equal a case label in onItemsSelected; 1938 selects the student branch
        // there.
        mSpinnerStudent.appCompatActivity = this;
        mSpinnerStudent.spinnerId = 1938;

        mSpinnerClass = findViewById(R.id.spinnerTeacherAnnouncementClass);
        // 1881 routes this spinner's selections to the class branch of onItemsSelected.
        mSpinnerClass.appCompatActivity = this;
        mSpinnerClass.spinnerId = 1881;

        Button btnSendAnnouncement = findViewById(R.id.btnSendAnnouncement);
        btnSendAnnouncement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAnnouncement();
            }
        });

        // The class courses arrive in onPostExecute, with the class spinner's items, so the UI
        // thread does not wait for them. If the load fails, the task shows so and
        // classCourseModelList keeps its initial empty list.
        TeacherClassCourseRetrievalTask teacherCourseRetrievalTask = new TeacherClassCourseRetrievalTask(mActivity, R.id.spinnerTeacherAnnouncementClass) {
            @Override
            protected void onPostExecute(ArrayList<ClassCourseModel> result) {
                super.onPostExecute(result);
                if (result != null) classCourseModelList = result;
            }
        };

        // The token read from private shared preferences authorizes the class course request.
        UserProfile userProfile = BusinessManager.GetUserProfile(mActivity.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE));

        teacherCourseRetrievalTask.execute(userProfile.TokenID);

        mAttachmentImage = findViewById(R.id.attachmentImageAnnouncementSending);
        mAttachmentText = findViewById(R.id.attachmentTextAnnouncement);
    }

    /**
     * Validates the two text fields, then sends one announcement per loaded class course whose ID
     * is selected. With no class selected, or before class courses load, the loop matches nothing
     * and nothing is sent, with no message shown.
     */
    private void sendAnnouncement() {

        EditText txtAnnouncementTitle = mActivity.findViewById(R.id.txtAnnouncementTitle);
        EditText txtAnnouncementDescription = mActivity.findViewById(R.id.txtAnnouncementDescription);

        String announcementTitle = txtAnnouncementTitle.getText().toString();
        String announcementDescription = txtAnnouncementDescription.getText().toString();

        // Only an exactly empty title is rejected; a title of spaces passes.
        if (announcementTitle == null || "".equals(announcementTitle)) {
            Toast.makeText(this, getResources().getString(R.string.please_fill_title), Toast.LENGTH_LONG).show();
            return;
        }

        if (announcementDescription == null || "".equals(announcementDescription)) {
            Toast.makeText(this, getResources().getString(R.string.please_fill_description), Toast.LENGTH_LONG).show();
            return;
        }

        if (announcementTitle != null && !"".equals(announcementTitle) && announcementDescription != null && !"".equals(announcementDescription)) {
            // Matches onItemsSelected, which disables the student spinner when several classes are
            // chosen; clearing here ensures students are not sent with a multi-class announcement.
            if(selectedClassList.size()>1)
                selectedStudentList.clear();
            // Iterates the loaded courses, not the selection, so a selected ID missing from
            // classCourseModelList is skipped; a course listed twice with the same ID would be
            // sent twice. Example: selection {A, B} with both loaded starts two
            // AnnouncementSendTasks.
            for (ClassCourseModel classCourseModel : classCourseModelList)
                if (selectedClassList.contains(classCourseModel.subeVerilenDersID))
                    sendAnnouncement(txtAnnouncementTitle, txtAnnouncementDescription, announcementTitle, announcementDescription, classCourseModel);

        }

    }

    /**
     * Builds an Announcement for one class course and starts its own send task; a null course
     * sends nothing.
     */
    private void sendAnnouncement(EditText txtAnnouncementTitle, EditText txtAnnouncementDescription, String announcementTitle, String announcementDescription, ClassCourseModel classCourseModel) {
        if (classCourseModel != null) {

            Announcement announcement = new Announcement();
            announcement.AnnouncementTitle = announcementTitle;
            announcement.AnnouncementDescription = announcementDescription;
            announcement.ClassCourseID = classCourseModel.subeVerilenDersID;
            // Assigns the list object itself, so every announcement from one click refers to the
            // same selectedStudentList instance.
            announcement.Ogrenciler = selectedStudentList;
            announcement.DuyuruEkiContentType = duyuruEkiContentType;
            announcement.DuyuruEkiAdi = duyuruEkiAdi;
            announcement.DuyuruEkiRelativePath = duyuruEkiRelativePath;

            UserProfile userProfile = BusinessManager.GetUserProfile(mActivity.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE));
            AnnouncementSendTask announcementSendTask = new AnnouncementSendTask(mActivity, announcement);
            announcementSendTask.execute(userProfile.TokenID);
        }
    }

    /**
     * With an attachment picked, starts AttachmentUploadTask with true and 1 and does not call
     * finish in this branch; with no attachment it finishes at once. Any exception is printed and
     * the screen finishes.
     */
    public void onCancelAnnounceButtonClicked(View view){
        try {
            if(fileLocalName!=null && !fileLocalName.isEmpty()) {
                AttachmentUploadTask attachmentUploadTask = new AttachmentUploadTask(topActivity, fileLocalPath, fileLocalName, true, 1);
                attachmentUploadTask.execute();
            }else
                finish();
        }catch(Exception e){
            e.printStackTrace();
            finish();
        }
    }

    public void onAttachmentImageSendingAnnouncementClicked(View view) {
        // Item index 0 opens ImagePicker, whose result arrives in onActivityResult; index 1 opens
        // a file browser dialog handled entirely here.
        String [] items = {getString(R.string.select_photo_video), getString(R.string.select_document)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.select);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which == 0){
                    ImagePicker.create(TeacherAnnouncementSendActivity.this)
                               .includeVideo(true)
                               .folderMode(true)
                               .start();
                }else if(which == 1){
                    // Collects files chosen in the browser; the dialog result is only acted on
                    // when it closes.
                    final List paths = new ArrayList();

                    final ChooserDialog chooserDialog = new ChooserDialog(TeacherAnnouncementSendActivity.this)
                            .withStartFile(Environment.getExternalStorageDirectory().getPath())
                            .withChosenListener(new ChooserDialog.Result() {
                                @Override
                                public void onChoosePath(String path, File pathFile) {


                                    // Choosing a directory only logs the paths gathered so far and
                                    // changes nothing.
                                    if(pathFile.isDirectory()){
                                        String list = "" + paths;
                                        Log.e("FILEs", "list : " + list);
                                    }else {
                                        // Choosing a file again deselects it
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
                                public void onDismiss(DialogInterface dialog) {
                                    // Only the first collected path is used. Example:
                                    // "/root/storage/emulated/0/a.pdf" gives name "a.pdf" and, cut
                                    // at the last "/storage", path "/storage/emulated/0/a.pdf".
                                    if (paths.size() > 0) {
                                        fileLocalPath = paths.get(0).toString();
                                        fileLocalName = fileLocalPath.substring(fileLocalPath.lastIndexOf("/") + 1);
                                        if(fileLocalPath.contains("/storage")) {
                                            fileLocalPath = fileLocalPath.substring(fileLocalPath.lastIndexOf("/storage"));
                                        }
                                        // Any document shows the generic document icon with its
                                        // file name.
                                        mAttachmentImage.setImageResource(R.drawable.doc_large);
                                        mAttachmentText.setText(fileLocalName);
                                        // This route and ImagePicker pass 0 as the last argument,
                                        // while FilePickerActivity results and cancel pass 1.
                                        AttachmentUploadTask attachmentUploadTask = new AttachmentUploadTask(topActivity, fileLocalPath, fileLocalName, false,0);
                                        attachmentUploadTask.execute();

                                    }
                                }

                            })
                            .withStringResources(TeacherAnnouncementSendActivity.this.getResources().getString(R.string.title_choose_file), TeacherAnnouncementSendActivity.this.getResources().getString(R.string.okay), TeacherAnnouncementSendActivity.this.getResources().getString(R.string.cancel))
                            .build();
                    chooserDialog.show();

                }
            }
        });
        builder.show();
    }

    /**
     * Launches FilePickerActivity for a single image or video, allowing camera capture and
     * skipping zero-size files; the result returns under REQUEST_CODE_IMAGE_VIDEO_PICKER.
     */
    private void selectImageVideoFileFromGallery() {
        Intent intent = new Intent(this, FilePickerActivity.class);
        intent.putExtra("CONFIGS", new Configurations.Builder()
                .setCheckPermission(true)
                .setShowImages(true)
                .setShowVideos(true)
                .enableImageCapture(true)
                .setMaxSelection(1)
                .setSkipZeroSizeFiles(true)
                .build());
        startActivityForResult(intent,REQUEST_CODE_IMAGE_VIDEO_PICKER);

    }

    /**
     * Same single-selection picker restricted to the listed document suffixes; the result returns
     * under REQUEST_CODE_DOC_PICKER.
     */
    private void selectDocFileFromDevice(){
        Intent intent = new Intent(this, FilePickerActivity.class);
        intent.putExtra("CONFIGS", new Configurations.Builder()
                .setCheckPermission(true)
                .setShowFiles(true)
                .setSuffixes("txt", "pdf", "rtf","csv","zip", "tar","gz","rar","7z","doc","docx","ppt","pptx","pps","xls","xlsx")
                .setMaxSelection(1)
                .setSkipZeroSizeFiles(true)
                .build());
        startActivityForResult(intent,REQUEST_CODE_DOC_PICKER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result of any request, including ImagePicker, shows the cancel toast.
        if(resultCode == RESULT_OK){
            if(requestCode == REQUEST_CODE_IMAGE_VIDEO_PICKER){
                // Only the first entry of the MEDIA_FILES extra is used; an empty list leaves the
                // attachment unchanged.
                ArrayList<MediaFile> mMediaFileList = data.getParcelableArrayListExtra("MEDIA_FILES");
                if(mMediaFileList.size()>0) {
                    fileLocalPath = mMediaFileList.get(0).getPath();
                    // The name gets the MIME subtype as extension, e.g. "IMG_1" with "image/jpeg"
                    // gives "IMG_1.jpeg"; without a MIME type the text after the path's last dot
                    // is used.
                    if(mMediaFileList.get(0).getMimeType()!=null)
                        fileLocalName = mMediaFileList.get(0).getName() +"."+ mMediaFileList.get(0).getMimeType().substring(mMediaFileList.get(0).getMimeType().lastIndexOf("/")+1);
                    else
                        fileLocalName = mMediaFileList.get(0).getName() +"."+ fileLocalPath.substring(fileLocalPath.lastIndexOf(".")+1);
                    try{
                        File selectedFile = new File(fileLocalPath);
                    }catch(Exception e){
                        fileLocalPath = fileLocalPath.substring(fileLocalPath.lastIndexOf("/storage"));
                    }
                    // Images get a decoded bitmap preview, videos a player icon; any other type
                    // keeps the previous preview, but the upload below still starts.
                    if(FileUtil.isImageFile(fileLocalPath)){
                        Bitmap bitmap = FileUtil.decodePreview(fileLocalPath);
                        mAttachmentImage.setImageBitmap(bitmap);
                        mAttachmentText.setText(fileLocalName);
                    }else if(FileUtil.isVideoFile(fileLocalPath)){
                        mAttachmentImage.setImageResource(R.drawable.video_player);
                        mAttachmentText.setText(fileLocalName);
                    }
                    AttachmentUploadTask attachmentUploadTask = new AttachmentUploadTask(topActivity, fileLocalPath,fileLocalName,false,1);
                    attachmentUploadTask.execute();
                }

            } else if(requestCode == REQUEST_CODE_DOC_PICKER){
                ArrayList<MediaFile> mDocPathFromDeviceList = data.getParcelableArrayListExtra("MEDIA_FILES");
                if(mDocPathFromDeviceList.size()>0) {
                    fileLocalPath = mDocPathFromDeviceList.get(0).getPath();
                    // Same naming rule as the media branch: MIME subtype when present, else the
                    // path's extension.
                    if(mDocPathFromDeviceList.get(0).getMimeType()!=null)
                        fileLocalName =mDocPathFromDeviceList.get(0).getName() +"."+ mDocPathFromDeviceList.get(0).getMimeType().substring(mDocPathFromDeviceList.get(0).getMimeType().lastIndexOf("/")+1);
                    else
                        fileLocalName =mDocPathFromDeviceList.get(0).getName() +"."+ fileLocalPath.substring(fileLocalPath.lastIndexOf(".")+1);
                    // Paths containing "/storage" are cut to start at its last occurrence, as in
                    // the document dialog.
                    if(fileLocalPath.contains("/storage")) {
                        fileLocalPath = fileLocalPath.substring(fileLocalPath.lastIndexOf("/storage"));
                    }
                    mAttachmentImage.setImageResource(R.drawable.doc_large);
                    mAttachmentText.setText(fileLocalName);
                    AttachmentUploadTask attachmentUploadTask = new AttachmentUploadTask(topActivity, fileLocalPath, fileLocalName,false,1);
                    attachmentUploadTask.execute();
                }
            }
        }else if(resultCode == RESULT_CANCELED){
            Toast.makeText(this, getResources().getString(R.string.message_destination_canceled), Toast.LENGTH_SHORT).show();
        }

        //For single Image select
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            List<Image> images = ImagePicker.getImages(data);
            if(images.size()>0) {
                fileLocalPath = images.get(0).getPath();
                // The display name is the last path segment, e.g. ".../DCIM/photo.jpg" gives
                // "photo.jpg".
                fileLocalName = fileLocalPath.substring(fileLocalPath.lastIndexOf("/")+1);
                try{
                    File selectedFile = new File(fileLocalPath);
                }catch(Exception e){
                    fileLocalPath = fileLocalPath.substring(fileLocalPath.lastIndexOf("/storage"));
                }
                if (FileUtil.isImageFile(fileLocalPath)) {
                    Bitmap bitmap = FileUtil.decodePreview(fileLocalPath);
                    mAttachmentImage.setImageBitmap(bitmap);
                    mAttachmentText.setText(fileLocalName);
                } else if (FileUtil.isVideoFile(fileLocalPath)) {
                    mAttachmentImage.setImageResource(R.drawable.video_player);
                    mAttachmentText.setText(fileLocalName);
                }
                // Uploads even when the file is neither image nor video, in which case the preview
                // stays as before.
                AttachmentUploadTask attachmentUploadTask = new AttachmentUploadTask(topActivity, fileLocalPath, fileLocalName,false,0);
                attachmentUploadTask.execute();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemsSelected(boolean[] selected, int spinnerId) {

        switch (spinnerId) {
            case 1938: {
                selectedStudentList.clear();
                int i = 0;
                for(boolean b:selected) {
                    if(b)
                        selectedStudentList.add(mSpinnerStudent.itemsIdList.get(i));
                    i++;
                }
                // The spinner text becomes the count plus a label, e.g. "2 " followed by the
                // selected-student string.
                mSpinnerStudent.setDefaultText(selectedStudentList.size() +" "+getString(R.string.selected_student));
                break;
            }
            case 1881: {
                selectedClassList.clear();
                int i = 0;
                for(boolean b:selected) {
                    if(b)
                        selectedClassList.add(mSpinnerClass.itemsIdList.get(i));
                    i++;
                }
                mSpinnerClass.setDefaultText(selectedClassList.size() +" "+getString(R.string.selected_class));

                int numberOfStudents = 0;
                //If more than one class is selected, all their students are addressed and the student spinner is disabled.
                if(selectedClassList.size()>1) {
                    selectedStudentList.clear();
                    // Sums studentCount over loaded selected courses; two classes of 20 and 25
                    // give a text of 2 classes and 45 students.
                    for(ClassCourseModel classCourseModel:classCourseModelList)
                        if(selectedClassList.contains(classCourseModel.subeVerilenDersID))
                            numberOfStudents+=classCourseModel.studentCount;
                    mSpinnerStudent.setDefaultText(selectedClassList.size() + " " + getString(R.string.classs) + ", " + numberOfStudents + " " +getString(R.string.selected_student));
                    mSpinnerStudent.setEnabled(false);
                }
                //If only one class is selected, student list shall be shown.
                else{
                    // Students are cleared on every single-class change so IDs from another class
                    // are not sent with this one.
                    selectedStudentList.clear();
                    mSpinnerStudent.setEnabled(true);
                    StudentsRetrievalTask studentsRetrievalTask = new StudentsRetrievalTask(this, R.id.spinnerTeacherAnnouncementStudent);
                    UserProfile userProfile = BusinessManager.GetUserProfile(this.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE));
                    String sinifID="";
                    // Uses sinifID of the last loaded course matching the selection; with one
                    // selected class that is its own class.
                    for(ClassCourseModel classCourseModel:classCourseModelList)
                        if(selectedClassList.contains(classCourseModel.subeVerilenDersID))
                            sinifID = classCourseModel.sinifID;
                    // After all classes are deselected no student request is made, though the
                    // student spinner is re-enabled.
                    if (selectedClassList != null && !selectedClassList.isEmpty()) {
                        studentsRetrievalTask.execute(userProfile.TokenID, sinifID);
                    }
                }
                break;
            }
        }
    }
}
