/*
 * Robolectric tests of message attachments. Each test logs in as the parent, opens the composer
 * and goes through the attach dialog with attach. It then checks the upload through the static
 * fields mesajEkiAdi, mesajEkiContentType and mesajEkiRelativePath of MessagesSendActivity and
 * through the files and rows the test server keeps. The tests wait on those fields with waitFor
 * before asserting on them. The photo test follows one attachment from the composer to the
 * recipient's inbox and detail, then downloads it again through the view intent. The two document
 * tests cover deleting the stored upload on cancel and a storage root that cannot take the upload.
 */
package com.garvotec.edumobil.messages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.garvotec.edumobil.MainActivity;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.modules.message.MessageIncomingDetailActivity;
import com.garvotec.edumobil.modules.message.MessagesDestinationSelectionActivity;
import com.garvotec.edumobil.modules.message.MessagesSendActivity;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.types.UserType;
import com.google.gson.JsonObject;
import com.makeramen.roundedimageview.RoundedDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AttachmentTest extends MessagesTestBase {

    /** A photo picked in the composer is uploaded, travels with the message and opens from the recipient's detail. */
    @Test
    public void photoTravelsWithTheMessage() throws Exception {
        // The photo is written to external storage so that the picker result below can point at a
        // real file by its file URI.
        File photo = new File(Environment.getExternalStorageDirectory(), "gezi.jpg");
        // At 3000 by 2000 pixels the source is four times wider than the 750-pixel bound checked
        // at the preview, so passing that check shows the preview was scaled down.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(3000, 2000, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // These bytes are kept to compare with what the view URL returns at the end of the test.
        byte[] bytes = Files.readAllBytes(photo.toPath());
        login(PARENT);
        MessagesSendActivity send = Robolectric.buildActivity(MessagesSendActivity.class).setup().get();
        attach(send, 0);
        // Option 0 starts a picker activity. Its intent is answered with RESULT_OK and the photo's
        // URI, as if the user had picked that file.
        Intent picker = nextStarted(send);
        shadowOf(send).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitFor(() -> "gezi.jpg".equals(MessagesSendActivity.mesajEkiAdi));
        assertEquals("gezi.jpg", text(send, R.id.attachmentText));
        ImageView preview = send.findViewById(R.id.attachmentImageSending);
        assertTrue(((RoundedDrawable) preview.getDrawable()).getSourceBitmap().getWidth() <= 750); // a preview, not the whole photo
        // Recipient type 1 with row 0 chooses the teacher who reads the message in the second half
        // of the test.
        MessagesTest.choose(send, 1, MessagesDestinationSelectionActivity.class, null, 0);
        MessagesTest.write(send, "Gezi fotoğrafı", "Ekte.");
        waitFor(send::isFinishing);
        // The newest row of the server's messages table is the message this composer just sent.
        JsonObject sent = lastOf("messages");
        assertEquals("IMAGE", sent.get("MesajEkiContentType").getAsString());
        String path = sent.get("MesajEkiRelativePath").getAsString();
        // The stored path keeps the file name and puts it under one folder made only of hex digits
        // and dashes. That folder name is not known ahead, so it is matched and not compared.
        assertTrue(path, path.matches("EDU_UPLOADS/ataturk.edumobil.local/Dosyalar/MesajEki/[-0-9a-f]+/gezi.jpg"));

        login(TEACHER);
        MainActivity main = open(UserType.USER_TEACHER, 3);
        // The teacher's inbox now has three rows. Only the new one, at the top, shows the
        // attachment icon; the older row keeps the icon INVISIBLE.
        ListView inbox = list(main, R.id.listViewMessages, 3);
        assertEquals(View.VISIBLE, row(inbox, 0).findViewById(R.id.attachmentImageRow).getVisibility());
        assertEquals(View.INVISIBLE, row(inbox, 1).findViewById(R.id.attachmentImageRow).getVisibility());
        click(inbox, 0);
        Activity detail = launch(MessageIncomingDetailActivity.class, nextStarted(main));
        assertEquals("gezi.jpg", text(detail, R.id.txtMessageDetailAttachmentName));
        detail.findViewById(R.id.layoutMessageDetailAttachment).performClick();
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        // The view URL is API_URL, then "/s3/", the bucket name and the stored relative path, so
        // it depends on the path read from the message row.
        assertEquals(Constants.API_URL + "/s3/" + Constants.AWS_S3_BUCKET_NAME + "/" + path, view.getData().toString());
        // Reading the URL must give back exactly the bytes written at the start, which shows the
        // upload stored the photo unchanged.
        try (InputStream in = new URL(view.getData().toString()).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    /** A document chosen in the composer is uploaded, and cancelling the message deletes the upload. */
    @Test
    public void cancellingDeletesTheUploadedDocument() throws Exception {
        // The document only has to exist for the chooser; its content is just a PDF header.
        File document = new File(Environment.getExternalStorageDirectory(), "izin.pdf");
        Files.write(document.toPath(), "%PDF-1.4".getBytes());
        login(PARENT);
        MessagesSendActivity send = Robolectric.buildActivity(MessagesSendActivity.class).setup().get();
        attach(send, 1);
        // Option 1 opens a second, framework AlertDialog. Clicking its item 0 picks the document,
        // and the dialog is then dismissed by hand.
        android.app.AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        chooser.getListView().performItemClick(null, 0, 0);
        chooser.dismiss();
        waitFor(() -> "izin.pdf".equals(MessagesSendActivity.mesajEkiAdi));
        assertEquals("DOCUMENT", MessagesSendActivity.mesajEkiContentType);
        // The upload is looked for under the edumobil.s3.root property, then the bucket folder,
        // then the relative path the composer recorded.
        File stored = new File(new File(System.getProperty("edumobil.s3.root"), Constants.AWS_S3_BUCKET_NAME), MessagesSendActivity.mesajEkiRelativePath);
        assertTrue(stored.isFile());

        // The cancel handler is called directly with its own button as the view.
        send.onCancelMessageButtonClicked(send.findViewById(R.id.btnCancelMessage));
        waitFor(send::isFinishing);
        // After cancelling, the stored file is gone and the recorded path is back to the empty
        // string.
        assertFalse(stored.exists());
        assertEquals("", MessagesSendActivity.mesajEkiRelativePath);
    }

    /** A document that the storage does not take is reported, and no attachment is recorded. */
    @Test
    public void failedUploadIsReported() throws Exception {
        Files.write(new File(Environment.getExternalStorageDirectory(), "izin.pdf").toPath(), "%PDF-1.4".getBytes());
        // The property is changed before the composer starts, so this test's uploads go to a
        // storage root that cannot hold the bucket folder.
        System.setProperty("edumobil.s3.root", File.createTempFile("s3-", "").getPath()); // a file: no bucket folder under it
        login(PARENT);
        MessagesSendActivity send = Robolectric.buildActivity(MessagesSendActivity.class).setup().get();
        attach(send, 1);
        android.app.AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        chooser.getListView().performItemClick(null, 0, 0);
        chooser.dismiss();
        // The failure shows up only as the request_failed toast, so the test waits for that text.
        waitFor(() -> send.getString(R.string.request_failed).equals(ShadowToast.getTextOfLatestToast()));
        // Whatever dialog was shown last must be closed once the upload has failed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", MessagesSendActivity.mesajEkiRelativePath);
    }

    /** Taps the attachment icon and picks photo/video (0) or document (1) in the dialog it opens. */
    static void attach(MessagesSendActivity send, int option) {
        // A click on the attachment image in the composer opens the option dialog, which is then
        // fetched as the latest dialog.
        send.findViewById(R.id.attachmentImageSending).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The option is passed as both the position and the id of the clicked item.
        dialog.getListView().performItemClick(null, option, option);
        waitFor(() -> true);
    }
}
