/*
 * Exposes the recent PDFs held in the same "allFiles.realm" database as a LiveData of success
 * Resources. Each query emission is reshaped by Utils.transformData. The Realm instance lives as
 * long as the view model and is closed in onCleared.
 */
package com.jalrodor.pdfreader.pdfeditor.managepdf.viewmodels;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Transformations;
import android.support.annotation.NonNull;

import com.jalrodor.pdfreader.pdfeditor.managepdf.livedata.Resource;
import com.jalrodor.pdfreader.pdfeditor.managepdf.realmdb.PDFFileModel;
import com.jalrodor.pdfreader.pdfeditor.managepdf.utils.RealmUtilsKt;
import com.jalrodor.pdfreader.pdfeditor.managepdf.utils.Utils;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.concurrent.CopyOnWriteArrayList;

public class RecentPDFViewModel extends AndroidViewModel {
    private static final String TAG = RecentPDFViewModel.class.getSimpleName();
    private Realm realm;
    private LiveData<Resource<CopyOnWriteArrayList<PDFFileModel>>> resourceLiveData;

    {
        // The instance initializer opens Realm before the constructor runs, so getData can query
        // it straight away.
        realm = Realm.getInstance(new RealmConfiguration.Builder()
                .name("allFiles.realm")
                .build());
    }

    public RecentPDFViewModel(@NonNull Application application) {
        super(application);

    }

    public LiveData<Resource<CopyOnWriteArrayList<PDFFileModel>>> getData() {
        // Each call creates a new mapped LiveData over a new query and overwrites the field, so
        // callers should observe the returned value.
        resourceLiveData = Transformations.map(RealmUtilsKt.recentModel(realm)
                .findAllRecentPDFFromDB(), pdfFileModels -> Resource.success(Utils.transformData(pdfFileModels)));
        return resourceLiveData;
    }

    @Override
    protected void onCleared() {
        // Closed before super.onCleared so the Realm instance is released along with the view
        // model.
        realm.close();
        super.onCleared();
    }
}
