/*
 * Scans for PDF files on the IntentService worker thread and syncs the Realm database with the
 * result. It first removes records whose files no longer exist, then checks each scanned path and
 * size against the database. New paths are added, and records whose size changed are replaced. The
 * last change code is logged.
 */
package com.jalrodor.pdfreader.pdfeditor.managepdf.services;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.jalrodor.pdfreader.pdfeditor.managepdf.realmdb.DatabaseDao;
import com.jalrodor.pdfreader.pdfeditor.managepdf.realmdb.PDFFileModel;
import com.jalrodor.pdfreader.pdfeditor.managepdf.utils.LogUtils;
import com.jalrodor.pdfreader.pdfeditor.managepdf.utils.PdfLoaderManager;

import java.util.ListIterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class ScanPDFFilesService extends IntentService {
    private static final String TAG = "ScanPDFFilesService";

    public ScanPDFFilesService(String name) {
        super(name);
    }

    public ScanPDFFilesService() {
        super("scan-pdf-service");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        CopyOnWriteArrayList<PDFFileModel> pdfFileList = PdfLoaderManager.getPdfFileList(2);
        // refreshDB returns 3 if it removed a record, else -1; the loop below may overwrite this
        // with 1 or 2.
        int file_changed_state = DatabaseDao.refreshDB();
        if (pdfFileList != null) {
            ListIterator<PDFFileModel> iterator = pdfFileList.listIterator();
            while (iterator.hasNext()) {
                PDFFileModel pdfFileModel = iterator.next();
                String file_path = pdfFileModel.getFile_path();
                String file_size = pdfFileModel.getFile_size();
                // A result of 0 means a record with this path and size already exists, so the file
                // is skipped.
                int new_file_state = DatabaseDao.checkNewFileState(file_path, file_size);
                switch (new_file_state) {
                    case 1:
                        DatabaseDao.addNewFileToDB(file_path, file_size, 1);
                        file_changed_state = 1;
                        break;
                    case 2:
                        // For state 2, addNewFileToDB deletes every record at this path before
                        // adding one with the new size.
                        DatabaseDao.addNewFileToDB(file_path, file_size, 2);
                        file_changed_state = 2;
                        break;
                }
            }
        }
        // With only -1, 1, 2 or 3 possible here, this logs on every run.
        if (file_changed_state != 0) LogUtils.d(TAG, "databaseState = " + file_changed_state);
    }
}
