/*
 * Loads the PDF list once, in an AsyncTask started by the constructor, saves it through
 * DatabaseDao and publishes it as a single SUCCESS Resource. onActive and onInactive start no
 * reload, so an observer sees only that one value, or nothing before the task ends.
 */
package com.jalrodor.pdfreader.pdfeditor.managepdf.livedata;

import android.arch.lifecycle.LiveData;
import android.content.Context;
import android.os.AsyncTask;

import com.jalrodor.pdfreader.pdfeditor.managepdf.realmdb.DatabaseDao;
import com.jalrodor.pdfreader.pdfeditor.managepdf.realmdb.PDFFileModel;
import com.jalrodor.pdfreader.pdfeditor.managepdf.utils.PdfLoaderManager;

import java.util.concurrent.CopyOnWriteArrayList;

public class AllPDFLiveData extends LiveData<Resource<CopyOnWriteArrayList<PDFFileModel>>> {
    private static final String TAG = AllPDFLiveData.class.getSimpleName();

    private final Context context;

    public AllPDFLiveData(Context context) {
        this.context = context;
        loadData();
    }

    @Override
    protected void onActive() {
        super.onActive();
    }

    @Override
    protected void onInactive() {
        super.onInactive();
    }

    private void loadData() {
        new AsyncTask<Void, Void, Resource<CopyOnWriteArrayList<PDFFileModel>>>() {

            @Override
            protected Resource<CopyOnWriteArrayList<PDFFileModel>> doInBackground(Void... voids) {
                Resource<CopyOnWriteArrayList<PDFFileModel>> loadingData = Resource.loading(null);
                // Runs on the worker thread, and the list is saved to the database before it is
                // published.
                CopyOnWriteArrayList<PDFFileModel> allCards = PdfLoaderManager.getPdfFileList(1);
                DatabaseDao.addFileArrayList(allCards);
                return Resource.success(allCards);
            }

            @Override
            protected void onPostExecute(Resource<CopyOnWriteArrayList<PDFFileModel>> copyOnWriteArrayListResource) {
                // onPostExecute runs on the main thread, where LiveData.setValue has to be called.
                setValue(copyOnWriteArrayListResource);
            }
        }.execute();
    }
}
