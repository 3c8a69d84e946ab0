package com.jalrodor.pdfreader.pdfeditor.managepdf.common;

import android.app.Application;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;

import io.realm.Realm;

/**
 * Sets up the database and PdfBox's fonts before any screen uses them.
 */
public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Realm.init(this);
        PDFBoxResourceLoader.init(this);
    }
}
