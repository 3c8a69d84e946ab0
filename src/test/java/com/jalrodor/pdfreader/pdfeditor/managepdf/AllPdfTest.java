/*
 * Robolectric tests of the main screen's file lists. They cover the first-start scan of storage
 * into the All tab with covers, and later rescans through ScanPDFFilesService that keep the
 * database free of duplicate and deleted files. They also cover the empty and permission-denied
 * states, the Recent tab, files being closed when a cover fails, and DatabaseDao's
 * new/changed/known check. Each test starts from an empty storage folder and marks the first
 * launch done, so MainActivity skips the intro. The tests poll with waitUntil until the
 * asynchronous loads reach the grid.
 */
package com.jalrodor.pdfreader.pdfeditor.managepdf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalrodor.pdfreader.pdfeditor.managepdf.common.MainActivity;
import com.jalrodor.pdfreader.pdfeditor.managepdf.fragments.AllPDFFragment;
import com.jalrodor.pdfreader.pdfeditor.managepdf.fragments.RecentPDFFragment;
import com.jalrodor.pdfreader.pdfeditor.managepdf.realmdb.DatabaseDao;
import com.jalrodor.pdfreader.pdfeditor.managepdf.realmdb.PDFFileModel;
import com.jalrodor.pdfreader.pdfeditor.managepdf.services.ScanPDFFilesService;
import com.jalrodor.pdfreader.pdfeditor.managepdf.utils.PdfLoaderManager;
import com.jalrodor.pdfreader.pdfeditor.managepdf.utils.SettingsManager;
import com.jalrodor.pdfreader.pdfeditor.managepdf.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import java.util.Arrays;
import java.util.Collections;

import static com.jalrodor.pdfreader.pdfeditor.managepdf.TestSupport.STORAGE;
import static com.jalrodor.pdfreader.pdfeditor.managepdf.TestSupport.app;
import static com.jalrodor.pdfreader.pdfeditor.managepdf.TestSupport.fragment;
import static com.jalrodor.pdfreader.pdfeditor.managepdf.TestSupport.gridNames;
import static com.jalrodor.pdfreader.pdfeditor.managepdf.TestSupport.waitUntil;
import static com.jalrodor.pdfreader.pdfeditor.managepdf.TestSupport.writePdf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AllPdfTest {

    private File storage;

    @Before
    public void setUp() throws Exception {
        storage = TestSupport.emptyStorage();
        // Without this, MainActivity would open the intro and finish, leaving no tabs to inspect.
        SettingsManager.setFirstTimeLaunchApp(app(), false);
    }

    private static MainActivity startMain() {
        return TestSupport.start(MainActivity.class, new Intent(app(), MainActivity.class));
    }

    /**
     * With the permission held, the first start scans storage; returns the All tab once it shows.
     */
    private AllPDFFragment firstLoad(MainActivity main, int expected) {
        AllPDFFragment all = fragment(main, AllPDFFragment.class);
        // gridNames is null until the fragment has published a list, so the null check comes
        // first; the size check then waits for the expected count.
        waitUntil(() -> gridNames(all) != null && gridNames(all).size() == expected);
        return all;
    }

    @Test
    public void firstStartListsEachPdfOnceWithItsFirstPageCover() throws Exception {
        writePdf(new File(storage, "alpha.pdf"), 1);
        new File(storage, "docs").mkdirs();
        // One PDF at the top level and one in a subfolder show that the scan goes into folders;
        // names are listed without the .pdf ending.
        writePdf(new File(storage, "docs/beta.pdf"), 2);
        shadowOf(app()).grantPermissions(STORAGE);

        AllPDFFragment all = firstLoad(startMain(), 2);
        assertEquals(Arrays.asList("alpha", "beta"), gridNames(all));
        // Covers are stored as the name plus .jpg in the covers folder.
        assertTrue(new File(Utils.PDF_COVERS_FOLDER + "alpha.jpg").exists());
        RecyclerView grid = all.getView().findViewById(R.id.card_recycler_view);
        // Row 0 is checked against both names, so the assertion does not depend on the grid's
        // order.
        TextView name = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.pdf_file_name);
        assertTrue(Arrays.asList("alpha", "beta").contains(name.getText().toString()));
        // The empty text is hidden as INVISIBLE, not GONE, once files exist.
        assertEquals(View.INVISIBLE, all.getView().findViewById(R.id.tv_empty_photo).getVisibility());

        // The next start reads the database: still each PDF once, and its scan stores none twice.
        MainActivity second = startMain();
        // This start is no longer the first load, so MainActivity starts the scan service instead
        // of the fragment loading by itself.
        runStartedScan();
        // allFiles.realm is opened directly to count stored rows: two rows for two PDFs means the
        // rescan stored no duplicate.
        assertEquals(2, Realm.getInstance(new RealmConfiguration.Builder().name("allFiles.realm").build())
                .where(PDFFileModel.class).findAll().size());
        assertEquals(Arrays.asList("alpha", "beta"), gridNames(fragment(second, AllPDFFragment.class)));
    }

    /**
     * Runs the scan that MainActivity started, as the system would, until it stops itself.
     */
    private static void runStartedScan() {
        // getNextStartedService takes the intent MainActivity passed to startService; Robolectric
        // does not run the service by itself.
        Intent scan = shadowOf(app()).getNextStartedService();
        assertEquals(ScanPDFFilesService.class.getName(), scan.getComponent().getClassName());
        // startCommand(0, 1) passes flags 0 and start id 1.
        ScanPDFFilesService service = Robolectric.buildService(ScanPDFFilesService.class, scan)
                .create().startCommand(0, 1).get();
        // The scan ends asynchronously, so the test waits until the service has stopped itself.
        waitUntil(() -> shadowOf(service).isStoppedBySelf());
        // Idling the main looper delivers the work posted there, so the grid sees the updated
        // database.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rescanDropsDeletedFilesAndAddsNewOnes() throws Exception {
        // gone.pdf is stored by the first load, so deleting it afterwards checks that the rescan
        // removes rows, not just that the file is missing from the scan.
        File gone = writePdf(new File(storage, "gone.pdf"), 1);
        writePdf(new File(storage, "kept.pdf"), 1);
        shadowOf(app()).grantPermissions(STORAGE);
        firstLoad(startMain(), 2);

        gone.delete();
        writePdf(new File(storage, "added.pdf"), 1);
        // The fragment is taken before the scan runs, and its list updates when the database
        // changes.
        AllPDFFragment all = fragment(startMain(), AllPDFFragment.class);
        runStartedScan();
        assertEquals(Arrays.asList("added", "kept"), gridNames(all));
        // The file found only by the rescan also gets a cover.
        assertTrue(new File(Utils.PDF_COVERS_FOLDER + "added.jpg").exists());
    }

    @Test
    public void noPdfShowsTheEmptyText() {
        shadowOf(app()).grantPermissions(STORAGE);
        // An expected size of 0 still waits for a published empty list, since gridNames is null
        // before that.
        AllPDFFragment all = firstLoad(startMain(), 0);
        assertEquals(View.VISIBLE, all.getView().findViewById(R.id.tv_empty_photo).getVisibility());
    }

    /**
     * On a first start without the permission, the system answers only the All tab's request; the
     * Recent tab loads once the user selects it.
     */
    @Test
    public void recentTabShowsTheOpenedPdfAfterTheFirstPermissionRequest() throws Exception {
        writePdf(new File(storage, "one.pdf"), 1);
        File opened = writePdf(new File(storage, "two.pdf"), 1);
        // Started without the permission, so the All tab asks for it; the grant is set only
        // afterwards, as if the user accepted the system dialog.
        MainActivity main = startMain();
        shadowOf(app()).grantPermissions(STORAGE);
        // One result per storage permission, in the order of STORAGE.
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        Intent result = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", STORAGE)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", granted);
        // Delivered the way the framework returns a permission answer. The request code is 1
        // shifted into the upper 16 bits plus 122 in the lower 16; 122 is the code passed to
        // AllPDFFragment.onRequestPermissionsResult in the denial test.
        shadowOf(main).internalCallDispatchActivityResult("@android:requestPermissions:",
                (1 << 16) + 122, Activity.RESULT_OK, result);
        firstLoad(main, 2);

        // Marks two.pdf as opened the same way the viewer's onCreate does, without starting the
        // viewer.
        DatabaseDao.updateRecentOpen(app(), opened.getPath());
        TabLayout tabs = main.findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        RecentPDFFragment recent = fragment(main, RecentPDFFragment.class);
        // Only the opened file should be listed; one.pdf is not.
        waitUntil(() -> Collections.singletonList("two").equals(gridNames(recent)));
    }

    @Test
    public void deniedPermissionShowsEnableTextThatAsksAgainThenAppSettings() {
        // Nothing is granted here, so the permission stays denied.
        MainActivity main = startMain();
        AllPDFFragment all = fragment(main, AllPDFFragment.class);
        View enable = all.getView().findViewById(R.id.tv_enable_perms);
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // A rationale flag of true tells the fragment the user can still be asked, so this denial
        // shows the enable text rather than a settings prompt.
        for (String perm : STORAGE) {
            shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(perm, true);
        }
        // Called directly with request code 122 and two denials, as the system's answer; at this
        // point only the text appears, no dialog.
        all.onRequestPermissionsResult(122, STORAGE, denied);
        assertEquals(View.VISIBLE, enable.getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Tapping it shows the rationale, whose OK asks the system again.
        enable.performClick();
        AlertDialog rationale = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ShadowActivity.PermissionsRequest before = shadowOf(main).getLastRequestedPermission();
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's handling runs through the main looper, so idling lets the new permission
        // request go out before it is compared.
        shadowOf(main.getMainLooper()).idle();
        // A different request object than before proves the OK asked again.
        assertNotSame(before, shadowOf(main).getLastRequestedPermission());
        assertEquals(Arrays.asList(STORAGE),
                Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));

        // Denied for good: only the app's settings can grant it.
        for (String perm : STORAGE) {
            // A false rationale flag after a denial means the user chose not to be asked again.
            shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(perm, false);
        }
        all.onRequestPermissionsResult(122, STORAGE, denied);
        AlertDialog settings = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(main.getMainLooper()).idle();
        // The settings dialog's OK starts the app-details screen. Its data is a package: URI whose
        // scheme-specific part is the package name.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals(app().getPackageName(), intent.getData().getSchemeSpecificPart());
    }

    /**
     * A file that is no PDF gets no cover, and each try to render one closes the file again.
     */
    @Test
    public void failedCoverLeavesNoFileOpen() throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(storage, "broken.pdf"))) {
            // Bytes that are not a PDF make the cover render fail.
            out.write("not a pdf".getBytes());
        }
        // A first call runs before counting, so only what the second, identical call leaves open
        // is measured.
        PdfLoaderManager.getPdfFileList(1);
        // /proc/self/fd has one entry per open file descriptor of the test process.
        int open = new File("/proc/self/fd").list().length;
        // The first entry's cover path is empty after the failed render.
        assertEquals("", PdfLoaderManager.getPdfFileList(1).get(0).getFile_cover_path());
        // Equal counts mean the failed load closed its file.
        assertEquals(open, new File("/proc/self/fd").list().length);
    }

    @Test
    public void checkNewFileStateTellsNewChangedAndKnownFiles() {
        // Stores a.pdf with "10" as its second value. The checks below return 1 for an unknown
        // path, 2 for a known path whose value differs (10 against 11), and 0 when both path and
        // value match.
        DatabaseDao.addNewFile("a", "/s/a.pdf", "10", "", false, false, false);
        assertEquals(1, DatabaseDao.checkNewFileState("/s/b.pdf", "10"));
        assertEquals(2, DatabaseDao.checkNewFileState("/s/a.pdf", "11"));
        assertEquals(0, DatabaseDao.checkNewFileState("/s/a.pdf", "10"));
    }
}
