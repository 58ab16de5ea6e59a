/*
 * Info screen that shows one of three contents, chosen by the integer "type" extra: a bundled
 * terms page or tips page in a WebView, or an about layout. The header title comes from the
 * "header" extra, and a close label finishes the screen. Both content views start hidden, and only
 * the matching one is revealed.
 */
package com.dalsania.alarm;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SettingActivity extends LocationAdActivity {

    private TextView headerText, closeView;
    public WebView webView;
    public LinearLayout aboutLayout;

    /**
     * -1 when no "type" extra is given; any value other than 0, 1 or 7 leaves both content views
     * hidden, so only the header and ad show.
     */
    private int settingType = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_setting);

        settingType = getIntent().getIntExtra("type", -1);

        webView = (WebView) findViewById(R.id.setting_web_view);
        webView.setVisibility(View.GONE);
        aboutLayout = (LinearLayout) findViewById(R.id.about_layout);
        aboutLayout.setVisibility(View.GONE);

        // Called after setContentView, because it finds the ad view in this layout.
        loadBannerAd();
        switch (settingType) {

            case 0:
                webView.setVisibility(View.VISIBLE);
                // open HTML for Terms from static
                webView.loadUrl("file:///android_asset/terms.html");
                break;

            case 1:
                webView.setVisibility(View.VISIBLE);
                //open Tips&Tricks from static
                webView.loadUrl("file:///android_asset/TipsAndTricks.html");
                break;

            case 7:
                aboutLayout.setVisibility(View.VISIBLE);
                break;
        }

        headerText = (TextView) findViewById(R.id.setting_header_text_view);

        // A missing header extra shows an empty title rather than passing null.
        headerText.setText(getIntent().getStringExtra("header") != null ? getIntent().getStringExtra("header") : "");

        closeView = (TextView) findViewById(R.id.setting_header_right_text_view);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

}
