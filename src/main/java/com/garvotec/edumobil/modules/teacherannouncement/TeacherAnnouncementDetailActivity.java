/*
 * Fills a read-only announcement screen entirely from intent extras. When an attachment type is
 * present, it turns the attachment name into a link that hands a storage URL to whatever app can
 * view it. The bundle is kept in a protected field so that a subclass can reuse it after calling
 * onCreate. The extras must be present, because every field is read from them directly.
 */
package com.garvotec.edumobil.modules.teacherannouncement;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.AttachmentType;
import com.garvotec.edumobil.types.AnnouncementType;
import com.garvotec.edumobil.types.Constants;

/**
 * Shows one announcement from the extras the announcement lists and push tasks put. The
 * attachment, if any, opens from where the upload stored it.
 */
public class TeacherAnnouncementDetailActivity extends AppCompatActivity {

    protected Bundle mExtras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacherannouncement_detail);
        // Read once and kept so the subclass uses the same bundle; the type int below is an index
        // into AnnouncementType's declaration order, and a missing key reads as 0, the first
        // constant.
        mExtras = getIntent().getExtras();

        ((TextView) findViewById(R.id.DetailAnnouncementTitle)).setText(mExtras.getString("AnnouncementTitle"));
        ((TextView) findViewById(R.id.DetailAnnouncementSource)).setText(mExtras.getString("AnnouncementSource"));
        ((TextView) findViewById(R.id.DetailAnnouncementDate)).setText(mExtras.getString("AnnouncementDate"));
        ((TextView) findViewById(R.id.DetailAnnouncementDescription)).setText(mExtras.getString("AnnouncementDescription"));
        ((TextView) findViewById(R.id.DetailAnnouncementType)).setText(AnnouncementType.values()[mExtras.getInt("AnnouncementType")].toString());

        final String contentType = mExtras.getString("DuyuruEkiContentType");
        if (contentType == null || contentType.isEmpty() || contentType.equalsIgnoreCase(AttachmentType.NONE.toString())
                || contentType.equalsIgnoreCase("null")) {
            findViewById(R.id.DetailAnnouncementAttachmentImage).setVisibility(View.GONE);
            findViewById(R.id.DetailAnnouncementAttachmentText).setVisibility(View.GONE);
        } else {
            TextView attachmentText = findViewById(R.id.DetailAnnouncementAttachmentText);
            attachmentText.setText(mExtras.getString("DuyuruEkiAdi"));
            attachmentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL is built at tap time from API_URL, the bucket name and
                    // DuyuruEkiRelativePath; nothing is fetched before the user taps.
                    Uri uri = Uri.parse(Constants.API_URL + "/s3/" + Constants.AWS_S3_BUCKET_NAME + "/" + mExtras.getString("DuyuruEkiRelativePath"));
                    String mimeType = AttachmentType.IMAGE.name().equals(contentType) ? "image/*"
                            : AttachmentType.VIDEO.name().equals(contentType) ? "video/*" : "*/*";
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, mimeType));
                    } catch (Exception e) {
                        Toast.makeText(TeacherAnnouncementDetailActivity.this, R.string.attachment_open_failed, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only finishes this activity; nothing is returned to the caller.
                finish();
            }
        });
    }
}
