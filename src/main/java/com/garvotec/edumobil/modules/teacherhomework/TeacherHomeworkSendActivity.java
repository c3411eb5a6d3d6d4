/*
 * Lets a teacher compose a homework, choose its type, due date, target classes or students and an
 * optional attachment, and send it. onCreate loads the teacher's class courses through
 * TeacherClassCourseRetrievalTask. onItemsSelected updates the class and student selections and
 * loads a single class's students through StudentsRetrievalTask. An attachment is uploaded through
 * AttachmentUploadTask as soon as it is picked, and its name, path and content type are read from
 * the public static fields when a homework is built. On send, sendHomework validates the form and
 * starts one TeacherHomeworkSendTask for each selected class course, so one tap may produce
 * several requests.
 */
package com.garvotec.edumobil.modules.teacherhomework;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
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
import com.garvotec.edumobil.core.EDUBaseActivity;
import com.garvotec.edumobil.model.ClassCourseModel;
import com.garvotec.edumobil.model.DateTimeModel;
import com.garvotec.edumobil.model.Homework;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.modules.studentdetail.StudentsRetrievalTask;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.utils.AttachmentUploadTask;
import com.garvotec.edumobil.utils.FileUtil;
import com.garvotec.edumobil.utils.MultiSpinner;
import com.garvotec.edumobil.view.DatePickerFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TeacherHomeworkSendActivity extends EDUBaseActivity implements DatePickerDialog.OnDateSetListener, MultiSpinner.MultiSpinnerListener {

    /**
     * Holds subeVerilenDersID values taken from the class spinner's itemsIdList; sendHomework
     * matches them against classCourseModelList.
     */
    List<String> selectedClassList = new ArrayList<>();
    /**
     * Student ids from the student spinner. The list is cleared whenever the class selection
     * changes or more than one class is chosen, and it is given to each Homework as its ogrenciler
     * list.
     */
    List<String> selectedStudentList = new ArrayList<>();
    /**
     * Starts empty and is replaced only by a non-null result of the class course load. Selecting
     * classes or sending before that load ends therefore finds no courses.
     */
    List<ClassCourseModel> classCourseModelList = new ArrayList<>();
    private AppCompatSpinner mSpinnerTypes = null;
    private MultiSpinner mSpinnerStudent = null;
    private MultiSpinner mSpinnerClass = null;
    private RoundedImageView mAttachmentImage = null;
    private AppCompatTextView mAttachmentText = null;
    private DateTimeModel mDateTimeModel = null;
    private DatePickerFragment mDateTimeFragment = null;
    /**
     * Request codes that onActivityResult compares to tell the image/video file picker result
     * apart from the document picker result.
     */
    private static int REQUEST_CODE_IMAGE_VIDEO_PICKER = 4;
    private static int REQUEST_CODE_DOC_PICKER = 3;
    /**
     * These are static, so they outlive this instance. onCreate resets all three to empty, and
     * each Homework built in sendHomework copies their current values.
     */
    public static String odevEkiAdi;
    public static String odevEkiRelativePath;
    public static String odevEkiContentType;
    /**
     * A non-empty fileLocalName marks that an attachment was picked, which changes what the cancel
     * button does.
     */
    private String fileLocalPath;
    private String fileLocalName;
    /**
     * Set to the newest instance in onCreate and passed to every AttachmentUploadTask started
     * here.
     */
    static AppCompatActivity topActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clearing these here keeps an attachment from an earlier use of this screen out of the
        // new homework.
        odevEkiAdi = "";
        odevEkiRelativePath = "";
        odevEkiContentType = "";
        setContentView(R.layout.activity_teacherhomework_send);
        topActivity = this;

        // The full-screen flag hides the status bar while this screen is shown.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        // spinner ids tell the two spinners apart in onItemsSelected
        mSpinnerTypes = findViewById(R.id.spinnerTeacherHomeworkTypes);
        mSpinnerStudent = findViewById(R.id.spinnerTeacherHomeworkStudent);
        mSpinnerStudent.appCompatActivity = this;
        mSpinnerStudent.spinnerId = 1938;
        mSpinnerClass = findViewById(R.id.spinnerTeacherHomeworkClass);
        mSpinnerClass.appCompatActivity = this;
        mSpinnerClass.spinnerId = 1881;


        Button mSendButton = findViewById(R.id.btnSendHomework);

        TextView mDueDateLabel = findViewById(R.id.labelHomeworkDueDate);
        mDueDateLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePickerDialog(view);
            }
        });

        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendHomework();
            }
        });


        // Position 0 is the select-one placeholder, so the three types take positions 1 to 3, and
        // that position is sent as the type code. The array needs at least three entries or this
        // throws.
        String[] mHomeworkTypes = getResources().getStringArray(R.array.homework_types);
        List<String> wordList = new ArrayList<String>();
        wordList.add(getString(R.string.select_one));
        wordList.add(mHomeworkTypes[0]);
        wordList.add(mHomeworkTypes[1]);
        wordList.add(mHomeworkTypes[2]);

        //Creating the ArrayAdapter instance having the homework type list
        ArrayAdapter<String> adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, wordList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //Setting the ArrayAdapter data on the Spinner

        mSpinnerTypes.setAdapter(adapter);

        mAttachmentImage = findViewById(R.id.attachmentImageHomeworkSending);
        mAttachmentText = findViewById(R.id.attachmentTextHomework);

        // The class courses arrive in onPostExecute, with the class spinner's items, so the UI
        // thread does not wait for them. If the load fails, the task shows so and the list stays
        // empty.
        TeacherClassCourseRetrievalTask teacherClassCourseRetrievalTask = new TeacherClassCourseRetrievalTask(this, R.id.spinnerTeacherHomeworkClass) {
            @Override
            protected void onPostExecute(ArrayList<ClassCourseModel> result) {
                super.onPostExecute(result);
                if (result != null) classCourseModelList = result;
            }
        };

        SharedPreferences sharedPreferences = this.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        UserProfile userProfile = BusinessManager.GetUserProfile(sharedPreferences);
        // The task receives the user's token as its only parameter.
        teacherClassCourseRetrievalTask.execute(userProfile.TokenID);
        // A date picker that the system restored (after a rotation) still counts as opened.
        mDateTimeFragment = (DatePickerFragment) getSupportFragmentManager().findFragmentByTag("datePicker");
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // DatePicker months run from 0, so picking March gives month 2 and 3 is stored. The label
        // shows day.month.year without zero padding, such as 5.3 followed by the year.
        mDateTimeModel = new DateTimeModel(year, month + 1, day);
        TextView mDueDateLabel = findViewById(R.id.labelHomeworkDueDate);
        mDueDateLabel.setText(mDateTimeModel.day + "." + mDateTimeModel.month + "." + mDateTimeModel.year);
    }

    private void sendHomework() {
        EditText txtHomeworkDescription = findViewById(R.id.txtHomeworkDescription);
        String description = txtHomeworkDescription.getText().toString();

        // The checks run in the order type, due date, description, and only the first failure is
        // shown. A description of only spaces is not empty and passes.
        if (mSpinnerTypes.getSelectedItemPosition() == 0) {
            Toast.makeText(this, getResources().getString(R.string.select_homework_type), Toast.LENGTH_LONG).show();
        } else if (mDateTimeModel == null) {
            Toast.makeText(this, getResources().getString(R.string.select_homework_due_date), Toast.LENGTH_LONG).show();
        } else if (description == null || (description != null && "".equals(description))) {
            Toast.makeText(this, getResources().getString(R.string.please_fill_description), Toast.LENGTH_LONG).show();
        } else {

            // mDateTimeFragment is set when the picker is opened or restored, so a due date always
            // implies it is non-null here.
            if (mDateTimeFragment != null) {
                if (mDateTimeModel != null) {
                    if (description != null && !"".equals(description)) {

                        // With several classes the student selection is dropped, so each homework
                        // carries an empty student list.
                        if (selectedClassList.size() > 1) {
                            selectedStudentList.clear();
                        }
                        // Sends one request per course whose id is selected. With no class
                        // selected or no courses loaded, nothing is sent and no message appears.
                        for (ClassCourseModel classCourseModel : classCourseModelList) {
                            if (selectedClassList.contains(classCourseModel.subeVerilenDersID)) {
                                sendHomework(txtHomeworkDescription, description, classCourseModel);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the Homework for one class course. Both type fields get the spinner position, and the
     * due date uses the same format as the label.
     */
    private void sendHomework(EditText txtHomeworkDescription, String description, ClassCourseModel classCourseModel) {
        if (classCourseModel != null) {
            // Sending to web service
            Homework homework = new Homework();
            homework.HomeworkDescription = description;
            homework.HomeworkTypeCode = mSpinnerTypes.getSelectedItemPosition();
            homework.homeworkType = mSpinnerTypes.getSelectedItemPosition();
            homework.HomeworkDueDate = mDateTimeModel.day + "." + mDateTimeModel.month + "." + mDateTimeModel.year;
            homework.ClassCourseID = classCourseModel.subeVerilenDersID;
            // The list itself is assigned, not copied, so every Homework from one tap shares the
            // same selectedStudentList instance.
            homework.ogrenciler = selectedStudentList;
            homework.odevEkiAdi = odevEkiAdi;
            homework.odevEkiContentType = odevEkiContentType;
            homework.odevEkiRelativePath = odevEkiRelativePath;

            SharedPreferences sharedPreferences = this.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
            UserProfile userProfile = BusinessManager.GetUserProfile(sharedPreferences);
            new TeacherHomeworkSendTask(this, homework).execute(userProfile.TokenID);
            // The field is cleared after each send, but the caller has already captured
            // description, so every class in the loop gets the same text.
            txtHomeworkDescription.setText("");
        }
    }

    private void showDatePickerDialog(View v) {
        // The tag datePicker is the one onCreate looks up to find a restored picker.
        mDateTimeFragment = DatePickerFragment.newInstance(this);
        mDateTimeFragment.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * Without an attachment this simply closes the screen. With one, it starts an
     * AttachmentUploadTask with the flag true and the value 2 instead of finishing here. If
     * starting that task throws, the screen still closes.
     */
    public void onCancelHomeworkButtonClicked(View view) {
        try {
            if (fileLocalName != null && !fileLocalName.isEmpty()) {
                new AttachmentUploadTask(topActivity, fileLocalPath, fileLocalName, true, 2).execute();
            } else {
                this.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The two file picker results are handled only on RESULT_OK. Any canceled result, whatever
        // its request code, shows the nothing-selected toast.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_IMAGE_VIDEO_PICKER) {
                ArrayList<MediaFile> mediaFiles = data.getParcelableArrayListExtra("MEDIA_FILES");
                // The picker allows one selection, so only the first file is used.
                if (mediaFiles.size() > 0) {
                    fileLocalPath = mediaFiles.get(0).getPath();
                    if (mediaFiles.get(0).getMimeType() != null) {
                        // The extension comes from the MIME subtype, so a name photo with
                        // image/jpeg gives photo.jpeg. Without a MIME type it comes from the path,
                        // so a name photo with a path ending in .mp4 gives photo.mp4.
                        fileLocalName = mediaFiles.get(0).getName() + '.' + mediaFiles.get(0).getMimeType().substring(mediaFiles.get(0).getMimeType().lastIndexOf("/") + 1);
                    } else {
                        fileLocalName = mediaFiles.get(0).getName() + '.' + fileLocalPath.substring(fileLocalPath.lastIndexOf(".") + 1);
                    }
                    try {
                        File file = new File(fileLocalPath);
                    } catch (Exception e) {
                        fileLocalPath = fileLocalPath.substring(fileLocalPath.lastIndexOf("/storage"));
                    }
                    //attachment image thumbnail
                    if (FileUtil.isImageFile(fileLocalPath)) {
                        Bitmap mAttachmentImageBitmap = FileUtil.decodePreview(fileLocalPath);
                        mAttachmentImage.setImageBitmap(mAttachmentImageBitmap);
                        mAttachmentText.setText(fileLocalName);
                    } else if (FileUtil.isVideoFile(fileLocalPath)) {
                        mAttachmentImage.setImageResource(R.drawable.video_player);
                        mAttachmentText.setText(fileLocalName);
                    }
                    // The file is uploaded as soon as it is picked, not when the homework is sent.
                    // Both file picker branches pass 2 as the last argument, while the image
                    // picker and the document chooser pass 0.
                    new AttachmentUploadTask(topActivity, fileLocalPath, fileLocalName, false, 2).execute();
                }
            } else if (requestCode == REQUEST_CODE_DOC_PICKER) {
                ArrayList<MediaFile> mediaFiles = data.getParcelableArrayListExtra("MEDIA_FILES");
                if (mediaFiles.size() > 0) {
                    fileLocalPath = mediaFiles.get(0).getPath();
                    if (mediaFiles.get(0).getMimeType() != null) {
                        fileLocalName = mediaFiles.get(0).getName() + '.' + mediaFiles.get(0).getMimeType().substring(mediaFiles.get(0).getMimeType().lastIndexOf("/") + 1);
                    } else {
                        fileLocalName = mediaFiles.get(0).getName() + '.' + fileLocalPath.substring(fileLocalPath.lastIndexOf(".") + 1);
                    }
                    // The contains check keeps lastIndexOf from returning -1. A path such as
                    // /mnt/x/storage/emulated/0/a.pdf is cut to /storage/emulated/0/a.pdf.
                    if (fileLocalPath.contains("/storage")) {
                        fileLocalPath = fileLocalPath.substring(fileLocalPath.lastIndexOf("/storage"));
                    }
                    mAttachmentImage.setImageResource(R.drawable.doc_large);
                    mAttachmentText.setText(fileLocalName);
                    new AttachmentUploadTask(topActivity, fileLocalPath, fileLocalName, false, 2).execute();
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            Toast.makeText(this, getResources().getString(R.string.no_selected), Toast.LENGTH_SHORT).show();
        }

        //Image picker
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            // Get a list of picked images
            List<Image> images = ImagePicker.getImages(data);
            // Only the first picked image is used. Its name is the last path segment, so
            // /storage/emulated/0/DCIM/a.jpg gives a.jpg.
            if (images.size() > 0) {
                fileLocalPath = images.get(0).getPath();
                fileLocalName = fileLocalPath.substring(fileLocalPath.lastIndexOf("/") + 1);
                try {
                    File file = new File(fileLocalPath);
                } catch (Exception e) {
                    fileLocalPath = fileLocalPath.substring(fileLocalPath.lastIndexOf("/storage"));
                }
                //attachment image thumbnail
                if (FileUtil.isImageFile(fileLocalPath)) {
                    Bitmap mAttachmentImageBitmap = FileUtil.decodePreview(fileLocalPath);
                    mAttachmentImage.setImageBitmap(mAttachmentImageBitmap);
                    mAttachmentText.setText(fileLocalName);
                } else if (FileUtil.isVideoFile(fileLocalPath)) {
                    mAttachmentImage.setImageResource(R.drawable.video_player);
                    mAttachmentText.setText(fileLocalName);
                }
                new AttachmentUploadTask(topActivity, fileLocalPath, fileLocalName, false, 0).execute();
            }
        }
        // The superclass call comes after this activity's own handling, for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The photo/video choice opens ImagePicker, whose result returns through onActivityResult. The
     * document choice opens a ChooserDialog, whose result is handled in its dismiss listener and
     * never in onActivityResult.
     */
    public void onAttachmentImageHomeworkSendingClicked(View view) {
        String[] optionsArray = {getString(R.string.select_photo_video), getString(R.string.select_document)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.select_one);

        builder.setItems(optionsArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    ImagePicker.create(TeacherHomeworkSendActivity.this)
                            .includeVideo(true)
                            .folderMode(true)
                            .start();
                } else if (which == 1) {
                    // Final so the listeners can share it. Choosing a file adds it and choosing it
                    // again removes it, while choosing a directory only logs the list.
                    final ArrayList<String> paths = new ArrayList<>();
                    new ChooserDialog(TeacherHomeworkSendActivity.this)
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
                                public void onDismiss(DialogInterface dialog) {
                                    // When the dialog closes, only the first collected path is
                                    // used. The name is its last segment, and the path is cut to
                                    // start at /storage in the same way as the document picker
                                    // path.
                                    if (paths.size() > 0) {
                                        fileLocalPath = paths.get(0).toString();
                                        fileLocalName = fileLocalPath.substring(fileLocalPath.lastIndexOf("/") + 1);
                                        if (fileLocalPath.contains("/storage")) {
                                            fileLocalPath = fileLocalPath.substring(fileLocalPath.lastIndexOf("/storage"));
                                        }
                                        mAttachmentImage.setImageResource(R.drawable.doc_large);
                                        mAttachmentText.setText(fileLocalName);
                                        new AttachmentUploadTask(topActivity, fileLocalPath, fileLocalName, false, 0).execute();
                                    }
                                }
                            })
                            .withStringResources(getResources().getString(R.string.title_choose_file),
                                    getResources().getString(R.string.okay),
                                    getResources().getString(R.string.cancel))
                            .build()
                            .show();
                }
            }
        });

        builder.show();
    }

    private void selectImageVideoFileFromGallery() {
        // Opens the file picker for one image or video, skipping empty files; the result comes
        // back in onActivityResult under REQUEST_CODE_IMAGE_VIDEO_PICKER.
        Intent intent = new Intent(this, FilePickerActivity.class);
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

    private void selectDocFileFromDevice() {
        // Limits the picker to one file with one of the listed document or archive suffixes; the
        // result comes back under REQUEST_CODE_DOC_PICKER.
        Intent intent = new Intent(this, FilePickerActivity.class);
        intent.putExtra("CONFIGS", new Configurations.Builder()
                .setCheckPermission(true)
                .setShowFiles(true)
                .setSuffixes("txt", "pdf", "rtf", "csv", "zip", "tar", "gz", "rar", "7z", "doc", "docx", "ppt", "pptx", "pps", "xls", "xlsx")
                .setMaxSelection(1)
                .setSkipZeroSizeFiles(true)
                .build());
        startActivityForResult(intent, REQUEST_CODE_DOC_PICKER);
    }

    /**
     * selected matches the spinner's itemsIdList index for index. Each call replaces the previous
     * selection instead of merging with it.
     */
    @Override
    public void onItemsSelected(boolean[] selected, int spinnerId) {
        // index walks selected and itemsIdList in step, and counter sums the student counts of the
        // selected classes.
        int index = 0;
        int counter = 0;
        switch (spinnerId) {
            case 1881:
                // Earlier student picks belonged to the previous class selection, so both lists
                // restart.
                selectedClassList.clear();
                selectedStudentList.clear();
                for (boolean item : selected) {
                    if (item) {
                        selectedClassList.add(mSpinnerClass.itemsIdList.get(index));
                    }
                    index++;
                }
                mSpinnerClass.setDefaultText(selectedClassList.size() + " " + getString(R.string.selected_class));
                // With two or more classes the student spinner is disabled and shows totals. For
                // example, classes of 20 and 25 students give 2 classes and 45 students.
                if (selectedClassList.size() > 1) {
                    for (ClassCourseModel classCourseModel : classCourseModelList) {
                        if (selectedClassList.contains(classCourseModel.subeVerilenDersID)) {
                            counter += classCourseModel.studentCount;
                        }
                    }
                    mSpinnerStudent.setDefaultText(selectedClassList.size() + " " + getString(R.string.classs) + ", " + counter + " " + getString(R.string.selected_student));
                    mSpinnerStudent.setEnabled(false);
                } else {
                    // With one class, its sinifID is looked up and its students are loaded into
                    // the student spinner. With none, no load starts and the spinner keeps its
                    // previous items.
                    mSpinnerStudent.setEnabled(true);
                    StudentsRetrievalTask studentsRetrievalTask = new StudentsRetrievalTask(this, R.id.spinnerTeacherHomeworkStudent);
                    SharedPreferences sharedPreferences = this.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
                    UserProfile userProfile = BusinessManager.GetUserProfile(sharedPreferences);
                    String classId = "";
                    for (ClassCourseModel classCourseModel : classCourseModelList) {
                        if (selectedClassList.contains(classCourseModel.subeVerilenDersID)) {
                            classId = classCourseModel.sinifID;
                        }
                    }
                    if (selectedClassList != null && !selectedClassList.isEmpty()) {
                        studentsRetrievalTask.execute(userProfile.TokenID, classId);
                    }
                }
                break;
            case 1938:
                // Replaces the student selection with the ids at the checked positions and shows
                // their count.
                selectedStudentList.clear();
                for (boolean item : selected) {
                    if (item) {
                        selectedStudentList.add(mSpinnerStudent.itemsIdList.get(index));
                    }
                    index++;
                }
                mSpinnerStudent.setDefaultText(selectedStudentList.size() + " " + getString(R.string.selected_student));
                break;
        }
    }
}
