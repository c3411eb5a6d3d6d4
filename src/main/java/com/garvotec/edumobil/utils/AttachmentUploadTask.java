/*
 * Uploads a local file to an S3 bucket, or deletes the most recently uploaded object, on an
 * AsyncTask, and hands the outcome to the sending screens through their static fields.
 * onPreExecute builds a progress dialog and shows it only for uploads. doInBackground builds or
 * reuses the object key. It then either starts a TransferUtility upload, whose listener records
 * the attachment, or deletes the object at once and finishes the activity. The key sits in a
 * static field shared by all instances, so a delete task acts on whatever the last upload task in
 * the process produced.
 */
package com.garvotec.edumobil.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.DeleteObjectRequest;
import com.garvotec.edumobil.AmazonSns.AWSManager;
import com.garvotec.edumobil.CustomApplication;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.AttachmentType;
import com.garvotec.edumobil.modules.homework.HomeworkReplyActivity;
import com.garvotec.edumobil.modules.message.MessagesSendActivity;
import com.garvotec.edumobil.modules.teacherannouncement.TeacherAnnouncementSendActivity;
import com.garvotec.edumobil.modules.teacherannouncement.TeacherOutgoingAnnouncementEditActivity;
import com.garvotec.edumobil.modules.teacherhomework.TeacherHomeworkSendActivity;
import com.garvotec.edumobil.types.Constants;

import java.io.File;
import java.util.UUID;

public class AttachmentUploadTask extends AsyncTask<Void, Void, Boolean> {
  private String mFileLocalPath = "", mFileName = "";
  private ProgressDialog m_AlertView = null;
  private boolean mWillBeDeleted = false;
  /**
   * Selects the folder name in doInBackground: 1, 2 and 3 have their own folders, while 0 and any
   * other value use the message folder.
   */
  private int mType = 0;
  /**
   * Stays empty until some upload task has built a key.
   */
  private static String relativeAwsFilePath = "";
  private AppCompatActivity mActivity = null;

  public AttachmentUploadTask(AppCompatActivity activity, String localFilePath, String fileName, boolean willBeDeleted, int type) {
    this.mActivity = activity;
    this.mFileLocalPath = localFilePath;
    this.mFileName = fileName;
    this.mWillBeDeleted = willBeDeleted;
    this.mType = type;
  }

  @Override
  protected void onPreExecute() {
    m_AlertView = new ProgressDialog(mActivity);
    m_AlertView.setTitle(R.string.alert_loading_title);
    String message = mActivity.getString(R.string.alert_uploading_message);
    m_AlertView.setMessage(message);
    m_AlertView.setCancelable(false);
    m_AlertView.setIndeterminate(true);
    // A delete task builds the dialog but never shows it, so the later dismiss calls find nothing
    // showing.
    if (!mWillBeDeleted) {
      m_AlertView.show();
    }
  }

  @Override
  protected Boolean doInBackground(Void... voids) {
    try {
      SharedPreferences mSharedPref = mActivity.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
      // The user's domain from the saved profile becomes a path segment; any exception from here
      // on makes the task return false.
      String myDomain = BusinessManager.GetUserProfile(mSharedPref).Domain;

      String fileType = "MesajEki";
      switch (mType) {
        case 0:
        default:
          fileType = "MesajEki";
          break;
        case 1:
          fileType = "DuyuruEki";
          break;
        case 2:
          fileType = "Odev";
          break;
        case 3:
          fileType = "OdevYanit";
          break;
      }
      // Deletion targets the path of the previous upload, so only generate a new path when uploading
      if (!mWillBeDeleted) {
        // With type 2, domain school1 and file report.pdf, the key is
        // EDU_UPLOADS/school1/Dosyalar/Odev/<random UUID>/report.pdf; the UUID keeps two uploads
        // with the same name apart.
        relativeAwsFilePath = "EDU_UPLOADS/" + myDomain + "/Dosyalar/" + fileType + "/" + UUID.randomUUID().toString() + "/" + mFileName;
      }
      System.out.println("relativePath = " + relativeAwsFilePath);

      // A client is built on every run from the AWSManager credentials and the US West 2 region,
      // and both the upload and the delete use it.
      BasicAWSCredentials credentials = new BasicAWSCredentials(AWSManager.ACCESS_KEY_ID, AWSManager.SECRET_KEY);
      AmazonS3Client s3Client = new AmazonS3Client(credentials);
      s3Client.setRegion(Region.getRegion(Regions.US_WEST_2));

      if (!mWillBeDeleted) {
        TransferUtility transferUtility = TransferUtility.builder()
                .context(CustomApplication.getContext())
                .awsConfiguration(AWSMobileClient.getInstance().getConfiguration())
                .s3Client(s3Client).build();

        if (mFileLocalPath.contains("/storage")) {
          int index = mFileLocalPath.lastIndexOf("/storage");
          mFileLocalPath = mFileLocalPath.substring(index);
        }

        File file = new File(mFileLocalPath);

        // Returns at once with an observer while the transfer runs on its own, so doInBackground
        // can return true before the upload has finished or failed. The object is stored publicly
        // readable.
        TransferObserver observer = transferUtility.upload(Constants.AWS_S3_BUCKET_NAME, relativeAwsFilePath, file, CannedAccessControlList.PublicRead);
        observer.setTransferListener(new TransferListener() {
          @Override
          public void onStateChanged(int id, TransferState state) {
            // Only COMPLETED publishes the attachment fields and closes the dialog; other states
            // change nothing here.
            if (TransferState.COMPLETED == state) {
              System.out.println("file uploaded to AWS S3");
              setMessageAttachmentInfo();
              if (m_AlertView != null) {
                m_AlertView.dismiss();
              }
            }
          }

          @Override
          public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
            String message = mActivity.getString(R.string.alert_uploading_message);
            // Shows the truncated percentage of bytes sent, so 512 of 2048 bytes shows 25%. No
            // null check is needed, because onPreExecute always creates the dialog.
            m_AlertView.setMessage(message + " (" + (int) ((float) bytesCurrent / (float) bytesTotal * 100) + "%" + ")");
          }

          @Override
          public void onError(int id, Exception ex) {
            System.out.println("file could not upload to AWS S3");
            if (m_AlertView != null) {
              m_AlertView.dismiss();
            }
            // The activity is matched by its simple class name, ignoring case, and only
            // MessagesSendActivity has its attachment fields cleared on failure.
            if (mActivity.getClass().getSimpleName().equalsIgnoreCase("MessagesSendActivity")) {
              setEmptyMessageAttachmentInfo();
            }
            Toast.makeText(mActivity, R.string.request_failed, Toast.LENGTH_LONG).show();
          }
        });

        // Repeats the completion steps if the observer already reports COMPLETED right after the
        // listener is attached; if both paths run, the same values are written twice.
        if ( TransferState.COMPLETED == observer.getState()) {
          System.out.println("file uploaded to AWS S3");
          setMessageAttachmentInfo();
          if (m_AlertView != null) {
            m_AlertView.dismiss();
          }
        }
      } else {
        // Deletes the key left by the last upload and blocks until the request returns, before the
        // screen is closed below.
        s3Client.deleteObject(new DeleteObjectRequest(Constants.AWS_S3_BUCKET_NAME, relativeAwsFilePath));
        System.out.println("file deleted from AWS S3");

        if (mActivity.getClass().getSimpleName().equalsIgnoreCase("MessagesSendActivity")) {
          setEmptyMessageAttachmentInfo();
        }

        if (m_AlertView != null) {
          m_AlertView.dismiss();
        }
        // Closes the calling screen only after the delete call returns; an exception above skips
        // this and returns false.
        mActivity.finish();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      System.out.println("ex = " + ex);
      return false;
    }
    // True means the upload was started or the delete went through, not that the upload succeeded.
    return true;
  }

  /**
   * Resets the name, content type and key fields of all five sending screens to empty strings,
   * whichever screen started the task.
   */
  private void setEmptyMessageAttachmentInfo() {
    TeacherHomeworkSendActivity.odevEkiAdi = "";
    TeacherOutgoingAnnouncementEditActivity.duyuruEkiAdi = "";
    TeacherAnnouncementSendActivity.duyuruEkiAdi = "";
    HomeworkReplyActivity.replyEkiAdi = "";
    MessagesSendActivity.mesajEkiAdi = "";

    TeacherHomeworkSendActivity.odevEkiContentType = "";
    TeacherOutgoingAnnouncementEditActivity.duyuruEkiContentType = "";
    TeacherAnnouncementSendActivity.duyuruEkiContentType = "";
    HomeworkReplyActivity.replyEkiContentType = "";
    MessagesSendActivity.mesajEkiContentType = "";

    TeacherHomeworkSendActivity.odevEkiRelativePath = "";
    TeacherOutgoingAnnouncementEditActivity.duyuruEkiRelativePath = "";
    TeacherAnnouncementSendActivity.duyuruEkiRelativePath = "";
    HomeworkReplyActivity.replyEkiRelativePath = "";
    MessagesSendActivity.mesajEkiRelativePath = "";

  }
  /**
   * Writes the file name, its content type and its object key to the same static fields on all
   * five sending screens, whichever one started the task.
   */
  private void setMessageAttachmentInfo() {
    TeacherHomeworkSendActivity.odevEkiAdi = mFileName;
    TeacherOutgoingAnnouncementEditActivity.duyuruEkiAdi = mFileName;
    TeacherAnnouncementSendActivity.duyuruEkiAdi = mFileName;
    HomeworkReplyActivity.replyEkiAdi = mFileName;
    MessagesSendActivity.mesajEkiAdi = mFileName;

    String attachmentType = getContentType(mFileLocalPath);
    TeacherHomeworkSendActivity.odevEkiContentType = attachmentType;
    TeacherOutgoingAnnouncementEditActivity.duyuruEkiContentType = attachmentType;
    TeacherAnnouncementSendActivity.duyuruEkiContentType = attachmentType;
    HomeworkReplyActivity.replyEkiContentType = attachmentType;
    MessagesSendActivity.mesajEkiContentType = attachmentType;

    TeacherHomeworkSendActivity.odevEkiRelativePath = relativeAwsFilePath;
    TeacherOutgoingAnnouncementEditActivity.duyuruEkiRelativePath = relativeAwsFilePath;
    TeacherAnnouncementSendActivity.duyuruEkiRelativePath = relativeAwsFilePath;
    HomeworkReplyActivity.replyEkiRelativePath = relativeAwsFilePath;
    MessagesSendActivity.mesajEkiRelativePath = relativeAwsFilePath;
  }
  /**
   * Classifies by the MIME type guessed from the name: a .jpg gives IMAGE, a guessed type starting
   * with video gives VIDEO, and anything else or unrecognized gives DOCUMENT.
   */
  String getContentType(String localPath) {
    if (FileUtil.isImageFile(localPath)) {
      return AttachmentType.IMAGE.name();
    } else if (FileUtil.isVideoFile(localPath)) {
      return AttachmentType.VIDEO.name();
    } else {
      return AttachmentType.DOCUMENT.name();
    }
  }
  @Override
  protected void onPostExecute(Boolean done) {
    // Runs only for exceptions caught in doInBackground; upload failures reported later arrive
    // through the listener's onError instead.
    if (!done) {
      m_AlertView.dismiss();
      Toast.makeText(mActivity, R.string.request_failed, Toast.LENGTH_LONG).show();
    }
  }
}
