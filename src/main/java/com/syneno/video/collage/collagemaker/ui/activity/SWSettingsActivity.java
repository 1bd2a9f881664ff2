/*
 * Settings screen with three actions and the app version shown in a text view. onCreate sets the
 * layout before initViews, which needs those views to exist; onClick then routes the help, back
 * and about buttons.
 */
package com.syneno.video.collage.collagemaker.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.syneno.video.collage.collagemaker.R;
import com.syneno.video.collage.collagemaker.share.DialogUtils;
import com.syneno.video.collage.collagemaker.base.util.AppVersion;

public class SWSettingsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The version text comes from AppVersion once, at creation, and is not refreshed afterward.
     */
    private void initViews() {
        findViewById(R.id.c1).setOnClickListener(this);
        findViewById(R.id.b_).setOnClickListener(this);
        findViewById(R.id.bc).setOnClickListener(this);
        ((TextView) findViewById(R.id.mt)).setText(AppVersion.getVersionName(this));
    }

    private void showAboutDialog() {
        DialogUtils.showDialog(this, null, getResources().getString(R.string.ac),
                getResources().getString(R.string.bz));
    }

    /**
     * If no app can view the link, startActivity throws; the catch ignores it, and the user stays
     * on this screen.
     */
    private void openHelpDocument() {
        try {
            Uri uri = Uri.parse("https://docs.example/document/d/DOCUMENT_ID/edit?usp=sharing");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Throwable e) {
        }
    }

    /**
     * Goes through onBackPressed, so any back-press handling in this activity and its superclasses
     * also applies to the back button.
     */
    private void goBack() {
        onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.b_:
                openHelpDocument();
                return;
            case R.id.bc:
                goBack();
                return;
            case R.id.c1:
                showAboutDialog();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a7);
        initViews();
    }
}
