/*
 * Reads the link name and URL from the intent extras, shows the name as the title and loads the
 * URL in an embedded WebView. The back image finishes the activity.
 */
package com.garvotec.edumobil.modules.favoritelink;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garvotec.edumobil.R;

/**
 * Shows a favourite link (extras "LinkAdi", "Url"): its name and the page itself.
 */
public class FavoriteLinkDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favoritelink_detail);

        findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Bundle extras = getIntent().getExtras();
        // With no extras, the title and the page stay empty.
        if (extras != null) {
            ((TextView) findViewById(R.id.txtFavoriteLinkTitle)).setText(extras.getString("LinkAdi"));
            WebView webView = findViewById(R.id.webViewFavoriteLink);
            // A plain WebViewClient keeps pages opened by links inside this WebView instead of
            // handing them to another app.
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(extras.getString("Url"));
        }
    }
}
