/*
 * Loads the page named by the "url" intent extra into a JavaScript-enabled WebView under a toolbar
 * with an up arrow. Back first walks the WebView's own history and leaves the activity only when
 * there is nothing to go back to.
 */
package com.peltatix.futbolsport.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.peltatix.futbolsport.R;

/**
 * Muestra en un WebView la pagina del extra "url" (el enlace de una noticia).
 */
public class Activity_WebViewURL extends AppCompatActivity {

    private Toolbar mToolbar;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_url);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle(getString(R.string.titulo_enlace));
        setSupportActionBar(mToolbar);
        // Valid only after setSupportActionBar on the line above; the order matters.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        webView = (WebView) findViewById(R.id.webview_url);
        webView.getSettings().setJavaScriptEnabled(true);
        // Los enlaces de la pagina se abren aqui mismo y no en el navegador
        webView.setWebViewClient(new WebViewClient());

        String url = getIntent().getStringExtra("url");
        // Without the extra the activity shows an empty WebView.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up closes the activity at once, skipping the page history that the back key
                // walks.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
