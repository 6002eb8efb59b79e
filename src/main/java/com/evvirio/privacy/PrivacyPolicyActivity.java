/*
 * Displays a bundled PDF. The intent's url extra names an asset file, the title extra fills the
 * header, and the back button finishes the activity.
 */
package com.evvirio.privacy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

public class PrivacyPolicyActivity extends Activity {

    private PDFView mPdfView;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_privacypolicy);

        mPdfView = findViewById(R.id.pdfView);
        ImageButton imbtnBack = findViewById(R.id.imbtn_back);
        TextView title = findViewById(R.id.title);
        mProgressBar = findViewById(R.id.scrollBar);
        // The bar is hidden again as soon as downloadPDF runs, before the PDF has finished
        // loading.
        mProgressBar.setProgress(0);
        mProgressBar.setMax(100);

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        String titleStr = intent.getStringExtra("title");
        title.setText(titleStr);
        mProgressBar.setVisibility(View.VISIBLE);
        downloadPDF(url);

        imbtnBack.setOnClickListener(v -> {
            finish();
        });
    }

    /**
     * Reads the file from the app's assets, not from a network. Pages show with no spacing,
     * snapping or fling, and DefaultScrollHandle adds a draggable position indicator.
     */
    private void downloadPDF(String url) {
        mProgressBar.setVisibility(View.GONE);
        mPdfView.fromAsset(url)
                .defaultPage(0)
                .enableSwipe(true)
                .enableDoubletap(true)
                .enableAntialiasing(true)
                .enableAnnotationRendering(true)
                .scrollHandle(new DefaultScrollHandle(this))
                .spacing(0)
                .autoSpacing(false)
                .pageSnap(false)
                .pageFling(false)
                .nightMode(false)
                .load();
    }
}
