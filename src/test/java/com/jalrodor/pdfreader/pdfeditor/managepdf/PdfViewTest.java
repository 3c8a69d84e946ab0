/*
 * Robolectric tests of the PDF viewer as it is reached from the All tab. They cover the intent the
 * grid sends, opening at the last page read, saving the page when the viewer goes away, and the
 * Recent tab update. They also cover the bookmark dialog built from a PDF outline with its
 * indents, its survival across recreation and its jump to a page, and the viewer finishing on a
 * file that is not a PDF. Setup grants storage and skips the intro, so each test starts
 * MainActivity, waits for one PDF to load and taps it.
 */
package com.jalrodor.pdfreader.pdfeditor.managepdf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jalrodor.pdfreader.pdfeditor.managepdf.common.MainActivity;
import com.jalrodor.pdfreader.pdfeditor.managepdf.common.PDFViewActivity;
import com.jalrodor.pdfreader.pdfeditor.managepdf.fragments.AllPDFFragment;
import com.jalrodor.pdfreader.pdfeditor.managepdf.fragments.RecentPDFFragment;
import com.jalrodor.pdfreader.pdfeditor.managepdf.ui.BookmarkDialog;
import com.jalrodor.pdfreader.pdfeditor.managepdf.utils.SettingsManager;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import static com.jalrodor.pdfreader.pdfeditor.managepdf.TestSupport.STORAGE;
import static com.jalrodor.pdfreader.pdfeditor.managepdf.TestSupport.app;
import static com.jalrodor.pdfreader.pdfeditor.managepdf.TestSupport.fragment;
import static com.jalrodor.pdfreader.pdfeditor.managepdf.TestSupport.gridNames;
import static com.jalrodor.pdfreader.pdfeditor.managepdf.TestSupport.start;
import static com.jalrodor.pdfreader.pdfeditor.managepdf.TestSupport.waitUntil;
import static com.jalrodor.pdfreader.pdfeditor.managepdf.TestSupport.writePdf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PdfViewTest {

    private File storage;

    @Before
    public void setUp() throws Exception {
        storage = TestSupport.emptyStorage();
        SettingsManager.setFirstTimeLaunchApp(app(), false);
        // Granted before MainActivity starts, so the All tab loads storage without asking.
        shadowOf(app()).grantPermissions(STORAGE);
    }

    /**
     * Starts the app and waits for the All tab to list one PDF.
     */
    private static MainActivity startWithOnePdf() {
        MainActivity main = start(MainActivity.class, new Intent(app(), MainActivity.class));
        AllPDFFragment all = fragment(main, AllPDFFragment.class);
        // gridNames is null before the first list arrives, hence the null check before the size.
        waitUntil(() -> gridNames(all) != null && gridNames(all).size() == 1);
        return main;
    }

    private static Intent tapFirstPdf(MainActivity main) {
        RecyclerView grid = fragment(main, AllPDFFragment.class).getView().findViewById(R.id.card_recycler_view);
        // Clicking the first row must start the viewer. The intent is returned so each test can
        // build the viewer itself, since Robolectric does not start it.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = TestSupport.nextStartedActivity();
        assertEquals(PDFViewActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static BookmarkDialog openBookmarks(PDFViewActivity viewer) {
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.action_bookmark));
        // The dialog is added through a fragment transaction that runs on the main looper, so
        // idling makes it findable by its tag.
        shadowOf(viewer.getMainLooper()).idle();
        return (BookmarkDialog) viewer.getSupportFragmentManager().findFragmentByTag("bookmarks");
    }

    @Test
    public void gridOpensViewerAtLastPageReadAndLeavingSavesThePage() throws Exception {
        File pdf = writePdf(new File(storage, "book.pdf"), 3);
        MainActivity main = startWithOnePdf();

        Intent open = tapFirstPdf(main);
        assertEquals(pdf.getPath(), open.getStringExtra("EXTRA_FILE_PATH"));
        assertEquals("book", open.getStringExtra("EXTRA_STRING_FILE_NAME"));
        // A default of -1 tells a missing extra apart from a stored 0.
        assertEquals(0, open.getIntExtra("EXTRA_INT_PAGE_LAST_PAGE", -1));
        // setup runs create, start and resume, so the jump receiver is registered.
        ActivityController<PDFViewActivity> viewer = Robolectric.buildActivity(PDFViewActivity.class, open).setup();
        assertEquals("book", viewer.get().getTitle());
        ViewPager pages = viewer.get().findViewById(R.id.pdf_pager);
        // book.pdf was written with 3 pages, one pager slot each.
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(0, pages.getCurrentItem());
        RecentPDFFragment recent = fragment(main, RecentPDFFragment.class);
        // The viewer's onCreate marked the file as recently opened, which the Recent tab picks up.
        waitUntil(() -> Collections.singletonList("book").equals(gridNames(recent)));
        // No outline: an empty bookmark list.
        RecyclerView list = openBookmarks(viewer.get()).getView().findViewById(R.id.recycler_bookmark);
        assertEquals(0, list.getAdapter().getItemCount());

        pages.setCurrentItem(2);
        // Pausing stores page 2 for the file, and destroying closes the document.
        viewer.pause().stop().destroy();
        Intent reopen = tapFirstPdf(main);
        // The grid puts the stored page into the new intent.
        assertEquals(2, reopen.getIntExtra("EXTRA_INT_PAGE_LAST_PAGE", -1));
        // A second viewer opens at that stored page.
        ViewPager reopened = start(PDFViewActivity.class, reopen).findViewById(R.id.pdf_pager);
        assertEquals(2, reopened.getCurrentItem());
    }

    /**
     * Giving a page as the destination makes findDestinationPage return it when the viewer reads
     * the outline.
     */
    private static PDOutlineItem outlineItem(String title, PDPage page) {
        PDOutlineItem item = new PDOutlineItem();
        item.setTitle(title);
        item.setDestination(page);
        return item;
    }

    private static RecyclerView assertOutlineRows(BookmarkDialog dialog) {
        RecyclerView list = dialog.getView().findViewById(R.id.recycler_bookmark);
        // Pre-order with four spaces per level: the section follows its chapter and is indented
        // once.
        String[][] expected = {{"Chapter 1", ""}, {"Section 1.1", "    "}, {"Chapter 2", ""}};
        for (int i = 0; i < expected.length; i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            assertEquals(expected[i][0], ((TextView) row.itemView.findViewById(R.id.bookmark_text)).getText());
            assertEquals(expected[i][1], ((TextView) row.itemView.findViewById(R.id.indent_space)).getText());
        }
        return list;
    }

    @Test
    public void bookmarkListsTheOutlineAndJumpsToThePage() throws Exception {
        File pdf = new File(storage, "guide.pdf");
        // Builds a 3-page PDF whose outline has two chapters, the first holding one section,
        // pointing at pages 0, 1 and 2.
        try (PDDocument document = new PDDocument()) {
            for (int i = 0; i < 3; i++) {
                document.addPage(new PDPage());
            }
            PDDocumentOutline outline = new PDDocumentOutline();
            document.getDocumentCatalog().setDocumentOutline(outline);
            PDOutlineItem chapter = outlineItem("Chapter 1", document.getPage(0));
            outline.addLast(chapter);
            chapter.addLast(outlineItem("Section 1.1", document.getPage(1)));
            outline.addLast(outlineItem("Chapter 2", document.getPage(2)));
            document.save(pdf);
        }
        ActivityController<PDFViewActivity> controller =
                Robolectric.buildActivity(PDFViewActivity.class, tapFirstPdf(startWithOnePdf())).setup();
        assertOutlineRows(openBookmarks(controller.get()));
        // The one opening of the dialog is counted.
        assertEquals(1, SettingsManager.getNumberOfOpenBookmark(controller.get()));

        // Rotated: the system rebuilds the viewer and the open dialog, which keeps its list.
        PDFViewActivity viewer = controller.recreate().get();
        // recreate gives a new activity instance, so the dialog is looked up again by its tag.
        BookmarkDialog dialog = (BookmarkDialog) viewer.getSupportFragmentManager().findFragmentByTag("bookmarks");
        RecyclerView list = assertOutlineRows(dialog);
        // Row 2 is Chapter 2 with page index 2; its click broadcasts the jump and dismisses the
        // dialog.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The local broadcast and the dismissal are both posted to the main looper, so it is idled
        // before checking.
        shadowOf(viewer.getMainLooper()).idle();
        assertEquals(2, ((ViewPager) viewer.findViewById(R.id.pdf_pager)).getCurrentItem());
        // isAdded false means the dialog has left the fragment manager.
        assertFalse(dialog.isAdded());
    }

    @Test
    public void brokenPdfIsListedAndClosesTheViewer() throws Exception {
        // A file with a .pdf name but no PDF content is still listed in the grid.
        try (FileOutputStream out = new FileOutputStream(new File(storage, "broken.pdf"))) {
            out.write("not a pdf".getBytes());
        }
        Intent open = tapFirstPdf(startWithOnePdf());
        // Only create is run: loading fails, so onCreate finishes the activity and returns before
        // any view is set.
        assertTrue(Robolectric.buildActivity(PDFViewActivity.class, open).create().get().isFinishing());
    }
}
