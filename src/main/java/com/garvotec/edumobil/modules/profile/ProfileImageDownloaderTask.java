/*
 * Fetches the profile photo for a token off the main thread and, on the UI thread, puts it into
 * the ProfileImage view of the host activity. No progress dialog is shown. A non-OK status,
 * undecodable bytes or an exception each yield a null bitmap, which leaves the view unchanged.
 */
package com.garvotec.edumobil.modules.profile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.types.Constants;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Downloads the photo of the profile whose token is given to execute() and shows it in the
 * ProfileImage view of the profile screen. A failed download keeps the layout's default picture.
 */
public class ProfileImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {
    private final int HTTP_OK = 200;
    /**
     * The token is appended as is, so token t requests API_URL/profile?tokenid=t, and the response
     * body is read directly as image bytes.
     */
    private final String m_ApiUrl = Constants.API_URL + "/profile?tokenid=";
    private FragmentActivity mFragmentActivity = null;

    public ProfileImageDownloaderTask(FragmentActivity fragmentActivity) {
        mFragmentActivity = fragmentActivity;
    }

    @Override
    protected Bitmap doInBackground(String... tokenid) {
        Bitmap bitmap = null;
        try {
            HttpClient client = new DefaultHttpClient();
            HttpResponse response = client.execute(new HttpGet(m_ApiUrl + tokenid[0]));
            if (response.getStatusLine().getStatusCode() == HTTP_OK) {
                InputStream content = response.getEntity().getContent();
                // decodeStream returns null for data it cannot decode rather than throwing.
                bitmap = BitmapFactory.decodeStream(content);
                content.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // Both checks are needed: the view may be absent from the current layout, and the bitmap
        // is null after any failure.
        ImageView imageView = (ImageView) mFragmentActivity.findViewById(R.id.ProfileImage);
        if (imageView != null && bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
