/*
 * Fills a read-only homework detail screen from intent extras and lets the user open the
 * attachment in another app. onCreate sets the layout, the full-screen flag, the header colour and
 * the back button. Only when extras exist does it write the course, title, description, due date,
 * status and type into their views. The attachment view is clickable when a name is present and
 * hidden otherwise.
 */
package com.garvotec.edumobil.modules.homework;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.types.HomeworkType;

/**
 * Read-only screen for one homework, filled from the extras put by HomeworksFragment or
 * PushHomeworkRetrievalTask. Tapping the attachment name opens the attached file.
 */
public class HomeworksDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homeworks_detail);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The header colour comes from BusinessManager at runtime rather than from the layout.
        findViewById(R.id.DetailIdle1).setBackgroundColor(BusinessManager.getCurrentAppColor());
        AppCompatImageView back = findViewById(R.id.imageViewBack);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Bundle extras = getIntent().getExtras();
        // Without extras every field keeps its layout text. The status and type extras index the
        // homework_status string array and HomeworkType.values(), and Bundle.getInt gives 0 for a
        // missing key, so a missing key shows the first entry.
        if (extras != null) {
            ((TextView) findViewById(R.id.DetailHomeworkCourse)).setText(extras.getString("HomeworkCourse"));
            ((TextView) findViewById(R.id.DetailHomeworkTitle)).setText(extras.getString("HomeworkTitle"));
            ((TextView) findViewById(R.id.DetailHomeworkDescription)).setText(extras.getString("HomeworkDescription"));
            ((TextView) findViewById(R.id.DetailHomeworkDueDate)).setText(getString(R.string.due_date) + " " + extras.getString("HomeworkDueDate"));
            ((TextView) findViewById(R.id.DetailHomeworkStatus)).setText(getResources().getStringArray(R.array.homework_status)[extras.getInt("HomeworkStatus")]);
            ((TextView) findViewById(R.id.DetailHomeworkType)).setText(HomeworkType.values()[extras.getInt("homeworkType")].toString());

            final String attachmentName = extras.getString("odevEkiAdi");
            final String attachmentPath = extras.getString("odevEkiRelativePath");
            TextView attachment = findViewById(R.id.DetailHomeworkAttachment);
            // A null or empty name hides the view with GONE, so it takes no space; only the name
            // decides this.
            if (attachmentName != null && !"".equals(attachmentName)) {
                attachment.setText(attachmentName);
                attachment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Example: path a/b.pdf opens API_URL/s3/, then the bucket name, then
                        // /a/b.pdf; the system picks the viewing app from the URL alone.
                        Uri uri = Uri.parse(Constants.API_URL + "/s3/" + Constants.AWS_S3_BUCKET_NAME + "/" + attachmentPath);
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    }
                });
            } else {
                attachment.setVisibility(View.GONE);
            }
        }
    }
}
