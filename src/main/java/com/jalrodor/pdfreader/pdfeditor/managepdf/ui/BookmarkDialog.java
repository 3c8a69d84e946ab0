/*
 * Shows a scrollable list of bookmarks in a dialog fragment. newInstance packs the title, the
 * bookmark contents and the items themselves into the arguments, and also hands the same list
 * straight to the new instance. onViewCreated then builds a vertical list and a BookmarkAdapter
 * over whichever list is at hand, preferring the field over the arguments.
 */
package com.jalrodor.pdfreader.pdfeditor.managepdf.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrodor.pdfreader.pdfeditor.managepdf.R;
import com.jalrodor.pdfreader.pdfeditor.managepdf.adapters.BookmarkAdapter;
import com.jalrodor.pdfreader.pdfeditor.managepdf.model.BookmarkItem;
import com.jalrodor.pdfreader.pdfeditor.managepdf.utils.Utils;

import java.util.ArrayList;

/**
 * Dialog listing bookmarks in a RecyclerView. The full BookmarkItem list reaches the adapter
 * through setBookmarks, and is kept in the arguments too, so a dialog that the system
 * recreates gets it back.
 */
public class BookmarkDialog extends DialogFragment {

    BookmarkAdapter adapter;
    /**
     * Null after the system recreates the fragment, since only the arguments survive;
     * onViewCreated refills it from them.
     */
    ArrayList<BookmarkItem> bookmarks;
    private RecyclerView recycler_bookmark;

    public static  BookmarkDialog newInstance(String title, ArrayList<BookmarkItem> bookmarks) {
        BookmarkDialog frag = new BookmarkDialog();
        Bundle args = new Bundle();
        args.putString("title", title);

        // Only the content strings, in the list's order; a null list gives an empty one.
        ArrayList<String> bookmarkValues = Utils.getBookmarkArrayListContent(bookmarks);
        args.putStringArrayList("bookmarks", bookmarkValues);
        args.putSerializable("bookmark_items", bookmarks);
        frag.setArguments(args);
        frag.setBookmarks(bookmarks);
        return frag;
    }

    public void setBookmarks(ArrayList<BookmarkItem> bookmarks){
        this.bookmarks = bookmarks;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bookmarks_dialog, container);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recycler_bookmark = view.findViewById(R.id.recycler_bookmark);
        recycler_bookmark.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The field is set only when newInstance built this instance; otherwise the arguments must
        // hold "bookmark_items", so a dialog made without newInstance cannot fill its list here.
        if (bookmarks == null) {
            bookmarks = (ArrayList<BookmarkItem>) getArguments().getSerializable("bookmark_items");
        }
        adapter = new BookmarkAdapter(getActivity(), bookmarks, this);
        recycler_bookmark.setAdapter(adapter);

    }
}
