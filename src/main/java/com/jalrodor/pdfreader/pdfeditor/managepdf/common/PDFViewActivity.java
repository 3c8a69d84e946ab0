/*
 * Loads the PDF at the intent's path with PdfBox and shows it in a ViewPager, rendering each page
 * to a bitmap when the pager asks for it. It opens at the page index the intent gives. While
 * resumed, it listens for local jump-to-page broadcasts, which the bookmark rows send. onPause
 * stores the current page for the file, and onDestroy closes the document. The bookmark menu walks
 * the PDF's outline depth-first into a flat list of title, page index and indent, and hands it to
 * a BookmarkDialog.
 */
package com.jalrodor.pdfreader.pdfeditor.managepdf.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalrodor.pdfreader.pdfeditor.managepdf.R;
import com.jalrodor.pdfreader.pdfeditor.managepdf.model.BookmarkItem;
import com.jalrodor.pdfreader.pdfeditor.managepdf.realmdb.DatabaseDao;
import com.jalrodor.pdfreader.pdfeditor.managepdf.ui.BookmarkDialog;
import com.jalrodor.pdfreader.pdfeditor.managepdf.utils.SettingsManager;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Shows a PDF page by page, starting at the last page read, and saves the page on leaving.
 */
public class PDFViewActivity extends AppCompatActivity {

    private String filePath;
    private PDDocument document;
    private PDFRenderer renderer;
    private ViewPager viewPager;

    // Sent by the bookmark list (Utils.sendLocalBroadcastToUpdatePage).
    private final BroadcastReceiver jumpToPageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The long index is narrowed to int for the pager; ViewPager clamps an index past the
            // last page to the last page.
            viewPager.setCurrentItem((int) intent.getLongExtra("EXTRA_LONG_PAGE_INDEX", 0));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filePath = getIntent().getStringExtra("EXTRA_FILE_PATH");
        try {
            // The document stays open for the whole life of the activity, because the renderer and
            // the page count read from it.
            document = PDDocument.load(new File(filePath));
        } catch (IOException e) {
            // Not a readable PDF.
            finish();
            return;
        }
        // One renderer serves every page the adapter creates.
        renderer = new PDFRenderer(document);
        setTitle(getIntent().getStringExtra("EXTRA_STRING_FILE_NAME"));
        setContentView(R.layout.activity_pdf_view);
        viewPager = findViewById(R.id.pdf_pager);
        viewPager.setAdapter(new PageAdapter());
        // The adapter is set first so the saved page falls inside the page count; a missing extra
        // opens page 0.
        viewPager.setCurrentItem(getIntent().getIntExtra("EXTRA_INT_PAGE_LAST_PAGE", 0));
        // Runs on each creation, including when the activity is rebuilt after rotation.
        DatabaseDao.updateRecentOpen(this, filePath);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered in onResume and removed in onPause, so a jump only lands while the viewer is
        // in front. A dialog fragment shown over it does not pause the activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(jumpToPageReceiver,
                new IntentFilter("ACTION_JUMP_TO_PAGE"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(jumpToPageReceiver);
        // The page is saved on every pause, not only on exit, so sending the app to the background
        // also keeps the reading position.
        DatabaseDao.updateLastPage(filePath, viewPager.getCurrentItem());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // document is null when loading failed in onCreate, because the activity finished there
        // before anything else was set up.
        if (document != null) {
            try {
                document.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pdf_view, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_bookmark) {
            SettingsManager.setNumberOfOpenBookmark(this);
            // The outline is read again from the document on each tap.
            BookmarkDialog.newInstance(getTitle().toString(), getBookmarks())
                    .show(getSupportFragmentManager(), "bookmarks");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The PDF's outline in reading order; the indent grows with each level.
     */
    private ArrayList<BookmarkItem> getBookmarks() {
        ArrayList<BookmarkItem> bookmarks = new ArrayList<>();
        // A PDF without an outline gives null here, which leaves the bookmark list empty.
        PDDocumentOutline outline = document.getDocumentCatalog().getDocumentOutline();
        try {
            if (outline != null) {
                addBookmarks(outline, "", bookmarks);
            }
        } catch (IOException ignored) {
            // An unreadable destination ends the list there.
        }
        return bookmarks;
    }

    /**
     * Walks the tree pre-order: each item is added before its children, and each level adds four
     * spaces to the indent. Example: Chapter 1 holding Section 1.1, then Chapter 2, gives indents
     * "", "    ", "". An item whose destination page cannot be found gets page index 0.
     */
    private void addBookmarks(PDOutlineNode node, String indent, ArrayList<BookmarkItem> bookmarks) throws IOException {
        for (PDOutlineItem item : node.children()) {
            PDPage page = item.findDestinationPage(document);
            bookmarks.add(new BookmarkItem(item.getTitle(), page == null ? 0 : document.getPages().indexOf(page), indent));
            addBookmarks(item, indent + "    ", bookmarks);
        }
    }

    private class PageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // One pager slot per page of the document.
            return document.getNumberOfPages();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so a reference comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new view is made per position; the pager keeps only nearby pages, and destroyItem
            // removes the rest from the container.
            ImageView pageView = new ImageView(container.getContext());
            try {
                // The scale is the screen density over PdfBox's 72 dpi base. For example, a
                // density of 3.0 renders the page at 216 dpi.
                pageView.setImageBitmap(renderer.renderImage(position, getResources().getDisplayMetrics().density));
            } catch (IOException ignored) {
                // The page stays blank.
            }
            container.addView(pageView);
            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
