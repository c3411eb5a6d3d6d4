/*
 * Shows one received message from intent extras and opens its attachment, if any, in another app.
 * onCreate fills the party label, sender, title, date and content views, then shows or hides the
 * attachment row by its content type and wires the close button. A click on the attachment row
 * calls openAttachment with the stored relative path. The extras are kept in a field so that a
 * subclass can read them after this onCreate returns.
 */
package com.garvotec.edumobil.modules.message;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.AttachmentType;
import com.garvotec.edumobil.types.Constants;

/**
 * Shows one received message from the extras TabFragment1 and PushMessageRetrievalTask put. The
 * message was already marked read by them. The attachment, if any, opens from where the upload
 * stored it.
 */
public class MessageIncomingDetailActivity extends AppCompatActivity {

    protected Bundle mExtras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        mExtras = getIntent().getExtras();

        ((TextView) findViewById(R.id.txtMessageDetailPartyLabel)).setText(R.string.message_from);
        ((TextView) findViewById(R.id.txtMessageDetailParty)).setText(mExtras.getString("MessageFrom"));
        ((TextView) findViewById(R.id.txtMessageDetailTitle)).setText(mExtras.getString("MessageTitle"));
        ((TextView) findViewById(R.id.txtMessageDetailDate)).setText(mExtras.getString("MessageDate"));
        ((TextView) findViewById(R.id.txtMessageDetailContent)).setText(mExtras.getString("MessageContent"));

        // Final so the click listener below can pass it to openAttachment.
        final String contentType = mExtras.getString("mesajEkiContentType");
        View attachment = findViewById(R.id.layoutMessageDetailAttachment);
        // Same rule as the list rows: "", NONE or the text null mean no attachment.
        if (contentType == null || contentType.isEmpty() || contentType.equalsIgnoreCase(AttachmentType.NONE.toString())
                || contentType.equalsIgnoreCase("null")) {
            attachment.setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.txtMessageDetailAttachmentName)).setText(mExtras.getString("mesajEkiAdi"));
            // The relative path is read from the extras when the row is clicked, not when the
            // screen opens.
            attachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAttachment(mExtras.getString("mesajEkiRelativePath"), contentType);
                }
            });
        }

        findViewById(R.id.btnMessageDetailClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void openAttachment(String relativePath, String contentType) {
        // Example: path x/y.jpg opens API_URL/s3/, then the bucket name, then /x/y.jpg.
        Uri uri = Uri.parse(Constants.API_URL + "/s3/" + Constants.AWS_S3_BUCKET_NAME + "/" + relativePath);
        String mimeType = AttachmentType.IMAGE.name().equals(contentType) ? "image/*"
                : AttachmentType.VIDEO.name().equals(contentType) ? "video/*" : "*/*";
        // startActivity throws when no installed app handles the URI and type; the catch shows a
        // toast instead.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, mimeType));
        } catch (Exception e) {
            Toast.makeText(this, R.string.attachment_open_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
