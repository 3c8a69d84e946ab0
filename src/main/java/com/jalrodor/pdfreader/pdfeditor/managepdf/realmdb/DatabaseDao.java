package com.jalrodor.pdfreader.pdfeditor.managepdf.realmdb;

import android.content.Context;

import com.jalrodor.pdfreader.pdfeditor.managepdf.livedata.LiveRealmData;
import com.jalrodor.pdfreader.pdfeditor.managepdf.utils.LogUtils;
import com.jalrodor.pdfreader.pdfeditor.managepdf.utils.PdfLoaderManager;
import com.jalrodor.pdfreader.pdfeditor.managepdf.utils.RealmUtilsKt;
import com.jalrodor.pdfreader.pdfeditor.managepdf.utils.Utils;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Static methods each open and close their own instance of "allFiles.realm". Instance methods
 * query the Realm passed to the constructor, which stays open and is owned by the caller.
 */
public class DatabaseDao {
    private static final String TAG = "DatabaseDao";
    private Realm mRealm;

    public DatabaseDao(Realm mRealm) {
        this.mRealm = mRealm;
    }

    /**
     * add new file to DB
     *
     * @param file_name    file name
     * @param file_path    the path of that pdf file
     * @param file_size    the size of that pdf file
     * @param cover_path   the path of the cover image
     * @param is_favorite  the favorite status of the file
     * @param is_recent    the recent status of the file
     * @param is_cover_exist the state of cover image
     */
    public static void addNewFile(String file_name, String file_path, String file_size, String cover_path, boolean is_favorite, boolean is_recent, boolean is_cover_exist) {
        Realm realm = Realm.getInstance(new RealmConfiguration.Builder().name("allFiles.realm").build());
        realm.beginTransaction();
        realm.executeTransactionAsync(bgRealm -> {
            // Increment index
            Number number = bgRealm.where(PDFFileModel.class).max("id");
            int nextID;
            if (number == null) {
                nextID = 1;
            } else {
                nextID = number.intValue() + 1;
            }
            PDFFileModel pdf = bgRealm.createObject(PDFFileModel.class);
            pdf.setId(nextID);
            pdf.setFile_name(file_name);
            pdf.setFile_path(file_path);
            pdf.setFile_size(file_size);
            pdf.setFile_cover_path(cover_path);
            pdf.setIs_favorite(is_favorite);
            pdf.setIs_recent(is_recent);
            pdf.setIs_cover_exist(is_cover_exist);
            // New records always start at page 0, which is also what getLastPage returns for an
            // unknown path.
            pdf.setLast_page(0);
        });
        realm.commitTransaction();
        realm.close();
    }

    /**
     * added the file to DB as a recent opened file
     *
     * @param context the application context
     * @param file_path a pdf opened.
     */
    public static void updateRecentOpen(Context context, String file_path) {
        Realm realm = Realm.getInstance(new RealmConfiguration.Builder().name("allFiles.realm").build());
        realm.beginTransaction();
        realm.executeTransactionAsync(bgRealm ->
        {
            // Only the first record with this path is marked. A path with no record is silently
            // ignored.
            PDFFileModel pdf = bgRealm.where(PDFFileModel.class).equalTo("file_path", file_path).findFirst();
            if (pdf != null) {
                pdf.setIs_recent(true);
            }
        });
        realm.commitTransaction();
        realm.close();
        LogUtils.d(TAG, "updateRecentOpen end");
    }

    /**
     * updated the last page of a file when leave it
     *
     * @param file_path the pdf that opened
     * @param last_page the last page user looked on that pdf
     */
    public static void updateLastPage(String file_path, int last_page) {
        Realm realm = Realm.getInstance(new RealmConfiguration.Builder().name("allFiles.realm").build());
        realm.executeTransactionAsync(bgRealm -> {
            PDFFileModel pdf = bgRealm.where(PDFFileModel.class).equalTo("file_path", file_path).findFirst();
            if (pdf != null) {
                pdf.setLast_page(last_page);
            }
        });
        realm.close();
    }

    /**
     * returned last page user looked on the pdf that passed
     *
     * @param file_path used to find the pdf
     * @return last look page
     */
    public static int getLastPage(String file_path) {
        Realm realm = Realm.getInstance(new RealmConfiguration.Builder().name("allFiles.realm").build());
        PDFFileModel pdf = realm.where(PDFFileModel.class).equalTo("file_path", file_path).findFirst();
        // Defaults to 0 when no record matches the path.
        int last_page = 0;
        if (pdf != null) {
            last_page = pdf.getLast_page();
        }
        realm.close();
        return last_page;
    }

    /**
     * add a files list into the DB
     *
     * @param pdfFileList the pdf list to add
     */
    public static void addFileArrayList(CopyOnWriteArrayList<PDFFileModel> pdfFileList) {
        // A null or empty list does nothing. Each item goes through addNewFile, so its own id is
        // ignored and a fresh one is assigned, with no duplicate check.
        if (pdfFileList != null && pdfFileList.size() > 0) {
            for (PDFFileModel pdf : pdfFileList) {
                addNewFile(pdf.getFile_name(), pdf.getFile_path(), pdf.getFile_size(), pdf.getFile_cover_path(), pdf.isIs_favorite(), pdf.isIs_recent(), pdf.isIs_cover_exist());
            }
        }
    }

    /**
     * remove the files that no longer exist on disk from the DB
     *
     * @return 3 if any file was removed, otherwise -1
     */
    public static int refreshDB() {
        Realm realm = Realm.getInstance(new RealmConfiguration.Builder().name("allFiles.realm").build());
        RealmResults<PDFFileModel> list = realm.where(PDFFileModel.class).findAll();
        // Becomes 3 once any missing file is found, and stays -1 when nothing is removed or the
        // table is empty.
        int state = -1;
        if (list != null && list.size() > 0) {
            for (final PDFFileModel f : list) {
                String file_path = f.getFile_path();
                File pdf_file_check = new File(file_path);
                if (!pdf_file_check.exists()) {
                    state = 3;
                    // Removes only the current record, inside its own transaction; any other record
                    // with the same missing path is removed when the loop reaches it.
                    realm.executeTransaction(realm1 -> f.deleteFromRealm());
                }
            }
        }
        realm.close();
        return state;
    }

    /**
     * the file user want to write into DB was existed or not
     *
     * @param file_path the path of the file
     * @param file_size the size of the file
     * @return 1 if no file has that path, 2 if no file has that size, otherwise 0
     */
    public static int checkNewFileState(String file_path, String file_size) {
        int new_file_state = 0;
        Realm realm = Realm.getInstance(new RealmConfiguration.Builder().name("allFiles.realm").build());
        // Order matters: path is checked first, then the size of the record at this path.
        RealmQuery<PDFFileModel> checkExited = realm.where(PDFFileModel.class).equalTo("file_path", file_path);
        RealmResults<PDFFileModel> checkResult = checkExited.findAll();
        if (checkResult.size() == 0) {
            new_file_state = 1;
        } else {
            checkExited = realm.where(PDFFileModel.class).equalTo("file_path", file_path).equalTo("file_size", file_size);
            checkResult = checkExited.findAll();
            if (checkResult.size() == 0) new_file_state = 2;
        }
        realm.close();
        return new_file_state;
    }

    /**
     * write a new file into the Realm DB
     *
     * @param file_path the path of the file writed
     * @param file_size the size of the file writed
     * @param state     the file writed state
     */
    public static void addNewFileToDB(String file_path, String file_size, int state) {
        String file_cover_path;
        //get the file name and cover path
        File pdf_file = new File(file_path);
        // Drops the last four characters, such as "book.pdf" becoming "book". The name must be at
        // least four characters long, or substring throws.
        String fileName = pdf_file.getName().substring(0, pdf_file.getName().length() - 4);
        // For example, Utils.PDF_COVERS_FOLDER + "book" + ".jpg".
        file_cover_path = Utils.PDF_COVERS_FOLDER + fileName + ".jpg";
        File cover_file = new File(file_cover_path);
        // Checked once, before any rendering below. The flag stored by addNewFile is this earlier
        // result.
        boolean is_cover_exist = (cover_file.exists());
        Realm realm = Realm.getInstance(new RealmConfiguration.Builder().name("allFiles.realm").build());
        // Only states 1 and 2, as returned by checkNewFileState, write anything. Any other value
        // just opens and closes the Realm.
        switch (state) {
            case 1:
                //cover
                if (!is_cover_exist) {
                    PdfLoaderManager.isRenderPDFFileCoverSuccess(pdf_file);
                }
                addNewFile(fileName, file_path, file_size, file_cover_path, false, false, is_cover_exist);
                break;
            case 2:
                //remove old
                RealmQuery<PDFFileModel> removeExited = realm.where(PDFFileModel.class).equalTo("file_path", file_path);
                final RealmResults<PDFFileModel> resultRemove = removeExited.findAll();
                realm.executeTransaction(realm1 -> resultRemove.deleteAllFromRealm());
                if (!is_cover_exist) {
                    PdfLoaderManager.isRenderPDFFileCoverSuccess(pdf_file);
                }
                addNewFile(fileName, file_path, file_size, file_cover_path, false, false, is_cover_exist);
                break;
            default:
                break;
        }
        realm.close();
    }

    /**
     * get all recent opened pdf file in DB
     *
     * @return a LiveRealmData list of PDFFileModel
     */
    public LiveRealmData<PDFFileModel> findAllRecentPDFFromDB() {
        LogUtils.d(TAG, "findAllRecentPDFFromDB");
        // Requires mRealm to be open on a Looper thread for findAllAsync. The LiveData updates as
        // matching records change.
        return RealmUtilsKt.asLiveData(mRealm.where(PDFFileModel.class).equalTo("is_recent", true).findAllAsync());
    }

    /**
     * get all pdf file in DB
     *
     * @return a LiveRealmData list of PDFFileModel
     */
    public LiveRealmData<PDFFileModel> findAllPDFFromDB() {
        return RealmUtilsKt.asLiveData(mRealm.where(PDFFileModel.class).findAllAsync());
    }
}
