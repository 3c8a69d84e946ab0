/*
 * Helpers the Robolectric tests share. emptyStorage runs first in each setUp shown, before any
 * activity starts, since it resets state the app reads once per process; start then drives an
 * activity through its setup lifecycle and waitUntil pumps the main looper until background work
 * lands. fragment and gridNames read the file grids of the main screen's tabs.
 */
package com.jalrodor.pdfreader.pdfeditor.managepdf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.ViewModelProvider;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.jalrodor.pdfreader.pdfeditor.managepdf.adapters.MainAdapter;
import com.jalrodor.pdfreader.pdfeditor.managepdf.realmdb.PDFFileModel;
import com.jalrodor.pdfreader.pdfeditor.managepdf.utils.Utils;
import com.squareup.picasso.PicassoProvider;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the storage folder the app scans, PDFs made for a test, and waiting for
 * the app's background work.
 */
final class TestSupport {

    static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    private TestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * One temporary folder for the whole process, made on first use and cleared rather than
     * replaced between tests.
     */
    private static File storage;

    /**
     * Does the host's part and empties external storage. Robolectric starts no content provider,
     * and runs every test in one process: a new Application each time, while the view model
     * factory keeps the first one and the app keeps the external storage it read first.
     */
    static File emptyStorage() throws IOException {
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Clears the factory's cached instance so the next AndroidViewModel is built with this
        // test's Application, not an earlier test's.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        if (storage == null) {
            storage = Files.createTempDirectory("storage").toFile();
        }
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        // Deletes the storage folder itself as well; mkdirs below makes the covers folder again
        // with any missing parents.
        delete(storage);
        new File(Utils.PDF_COVERS_FOLDER).mkdirs();
        return storage;
    }

    /**
     * Depth first, since File.delete fails on a non-empty folder; failures are ignored, and
     * listFiles gives null for a plain file, which ends the recursion.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * Each page is a blank PDPage of PdfBox's default size; pages 0 gives a document with no
     * pages.
     */
    static File writePdf(File file, int pages) throws IOException {
        try (PDDocument document = new PDDocument()) {
            for (int i = 0; i < pages; i++) {
                document.addPage(new PDPage());
            }
            document.save(file);
        }
        return file;
    }

    static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        // setup runs create, start, postCreate and resume, and makes the activity visible.
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    static Intent nextStartedActivity() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /**
     * Each round runs what is queued on the main looper, such as results posted back from
     * background threads, before testing the condition, so a condition already true still costs
     * one idle; it fails after about 30 seconds and sleeps 20 ms between rounds.
     */
    static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for the app");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Returns the first fragment of that class in the support fragment manager's list; their child
     * fragments are not searched.
     */
    static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> fragmentClass) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragmentClass.isInstance(fragment)) {
                return fragmentClass.cast(fragment);
            }
        }
        throw new AssertionError("no " + fragmentClass.getSimpleName());
    }

    /**
     * The names the grid of a tab fragment shows, or null before it has its data.
     */
    static List<String> gridNames(Fragment tab) {
        RecyclerView grid = tab.getView().findViewById(R.id.card_recycler_view);
        MainAdapter adapter = (MainAdapter) grid.getAdapter();
        if (adapter == null || adapter.pdfFileModelArrayList == null) {
            return null;
        }
        List<String> names = new ArrayList<>();
        for (PDFFileModel model : adapter.pdfFileModelArrayList) {
            names.add(model.getFile_name());
        }
        // Sorted in natural order so callers can compare against a fixed list whatever order the
        // grid shows.
        names.sort(null);
        return names;
    }
}
