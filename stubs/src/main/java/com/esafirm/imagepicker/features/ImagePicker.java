// A small working replacement for the esafirm image picker, because that library is not served on
// Maven Central. start() opens the system picker for a photo (and a video with includeVideo); the result
// comes back to the activity's onActivityResult, where shouldHandle/getImages turn it into local files.
// folderMode only changes the library's own gallery screen, which the system picker has no counterpart for.
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import com.esafirm.imagepicker.model.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImagePicker {
    public static final int RC_IMAGE_PICKER = 5530;

    private static Context appContext;

    private final Activity activity;
    private boolean includeVideo = false;

    private ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public static ImagePicker create(Activity activity) {
        appContext = activity.getApplicationContext();
        return new ImagePicker(activity);
    }

    public ImagePicker includeVideo(boolean includeVideo) {
        this.includeVideo = includeVideo;
        return this;
    }

    public ImagePicker folderMode(boolean folderMode) {
        return this;
    }

    /**
     * Unlike the library, whose picker allows several images by default, this intent sets no
     * EXTRA_ALLOW_MULTIPLE, so the system picker normally hands back one item.
     */
    public void start() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (includeVideo) {
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        } else {
            intent.setType("image/*");
        }
        activity.startActivityForResult(intent, RC_IMAGE_PICKER);
    }

    public static boolean shouldHandle(int requestCode, int resultCode, Intent data) {
        return requestCode == RC_IMAGE_PICKER && resultCode == Activity.RESULT_OK && data != null;
    }

    public static List<Image> getImages(Intent data) {
        List<Image> images = new ArrayList<Image>();
        List<Uri> uris = new ArrayList<Uri>();
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                uris.add(data.getClipData().getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            String path = localPath(uri);
            if (path != null) {
                images.add(new Image(path));
            }
        }
        return images;
    }

    // A file Uri gives its path; a content Uri its _data column, or else a copy in the cache folder.
    private static String localPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = appContext.getContentResolver();
        String name = null;
        try {
            Cursor cursor = resolver.query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int data = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                        if (data >= 0 && cursor.getString(data) != null && new File(cursor.getString(data)).canRead()) {
                            return cursor.getString(data);
                        }
                        int display = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                        if (display >= 0) {
                            name = cursor.getString(display);
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception ignored) {
            // no columns to read: the content is copied below
        }
        if (name == null) {
            name = uri.getLastPathSegment() != null ? new File(uri.getLastPathSegment()).getName() : "picked";
        }
        try {
            // Unlike the library, which hands back the gallery file's own path, a content Uri
            // without a readable _data path becomes a copy in a new folder named by the current
            // time.
            File dir = new File(appContext.getCacheDir(), "picked/" + System.currentTimeMillis());
            dir.mkdirs();
            File copy = new File(dir, name);
            InputStream in = resolver.openInputStream(uri);
            if (in == null) {
                return null;
            }
            OutputStream out = new FileOutputStream(copy);
            try {
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
            return copy.getPath();
        } catch (Exception ex) {
            return null;
        }
    }
}
