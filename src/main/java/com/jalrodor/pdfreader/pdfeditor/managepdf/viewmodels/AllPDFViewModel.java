/*
 * Supplies the screen with a LiveData list of PDF file models, from one of two sources chosen by a
 * settings flag. While SettingsManager reports a first-time load, the constructor builds an
 * AllPDFLiveData and the first getData call hands it out and clears the flag. Every other call
 * maps a Realm query into success Resources. The Realm instance opened with the view model is
 * closed in onCleared.
 */
package com.jalrodor.pdfreader.pdfeditor.managepdf.viewmodels;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Transformations;
import android.support.annotation.NonNull;

import com.jalrodor.pdfreader.pdfeditor.managepdf.livedata.AllPDFLiveData;
import com.jalrodor.pdfreader.pdfeditor.managepdf.livedata.Resource;
import com.jalrodor.pdfreader.pdfeditor.managepdf.realmdb.PDFFileModel;
import com.jalrodor.pdfreader.pdfeditor.managepdf.utils.RealmUtilsKt;
import com.jalrodor.pdfreader.pdfeditor.managepdf.utils.SettingsManager;
import com.jalrodor.pdfreader.pdfeditor.managepdf.utils.Utils;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.concurrent.CopyOnWriteArrayList;

public class AllPDFViewModel extends AndroidViewModel {
    private static final String TAG = AllPDFViewModel.class.getSimpleName();
    private Realm realm;
    private Application application;
    private LiveData<Resource<CopyOnWriteArrayList<PDFFileModel>>> resourceLiveData;

    {
        // Runs before the constructor body, so realm is ready before any getData call, and each
        // view model holds its own instance until onCleared.
        realm = Realm.getInstance(new RealmConfiguration.Builder()
                .name("allFiles.realm")
                .build());
    }

    public AllPDFViewModel(@NonNull Application application) {
        super(application);
        this.application = application;

        // resourceLiveData is only assigned here when the flag is set; otherwise getData builds
        // it.
        if (SettingsManager.isFirstTimeLoadFiles(this.application)) {
            resourceLiveData = new AllPDFLiveData(this.application);
        }
    }

    public LiveData<Resource<CopyOnWriteArrayList<PDFFileModel>>> getData() {
        // The flag is cleared on the first call, so a second call takes the database branch rather
        // than returning the same AllPDFLiveData again.
        if (SettingsManager.isFirstTimeLoadFiles(application)) {
            SettingsManager.setFirstTimeLoadFiles(application, false);
            return resourceLiveData;
        } else {
            // Each call builds a fresh mapped LiveData and replaces the field, and every emitted
            // result is wrapped as a success Resource.
            resourceLiveData = Transformations.map(RealmUtilsKt.allModel(realm)
                    .findAllPDFFromDB(), pdfFileModels -> Resource.success(Utils.transformData(pdfFileModels)));
            return resourceLiveData;
        }
    }

    @Override
    protected void onCleared() {
        realm.close();
        super.onCleared();
    }
}
