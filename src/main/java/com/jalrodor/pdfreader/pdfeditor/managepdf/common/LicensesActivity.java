package com.jalrodor.pdfreader.pdfeditor.managepdf.common;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.jalrodor.pdfreader.pdfeditor.managepdf.R;

/**
 * Shows the licences of the libraries the app uses.
 */
public class LicensesActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_licenses);
    }
}
