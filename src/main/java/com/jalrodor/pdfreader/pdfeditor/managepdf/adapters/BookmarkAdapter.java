/*
 * Binds a list of bookmarks to RecyclerView rows that each show an indent string followed by the
 * bookmark text. The constructor derives three parallel lists from the bookmarks through Utils.
 * Binding and clicks index those lists by adapter position, while the row count comes from the
 * bookmarks list itself. Tapping a row broadcasts that row's page index locally and then dismisses
 * the owning dialog.
 */
package com.jalrodor.pdfreader.pdfeditor.managepdf.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrodor.pdfreader.pdfeditor.managepdf.R;
import com.jalrodor.pdfreader.pdfeditor.managepdf.model.BookmarkItem;
import com.jalrodor.pdfreader.pdfeditor.managepdf.ui.BookmarkDialog;
import com.jalrodor.pdfreader.pdfeditor.managepdf.utils.Utils;

import java.util.ArrayList;

public class BookmarkAdapter extends RecyclerView.Adapter<BookmarkAdapter.BookmarkHolder> {
    private Context context;
    private ArrayList<BookmarkItem> bookmarks;
    private ArrayList<Long> pageIndexList;
    private ArrayList<String> contentList;
    private ArrayList<String> indentList;
    private BookmarkDialog dialog;

    public BookmarkAdapter(Context context, ArrayList<BookmarkItem> bookmarks, BookmarkDialog dialog) {
        this.context = context;
        this.bookmarks = bookmarks;
        // The three derived lists are computed once here and nothing in this adapter recomputes
        // them, so each must hold an entry for every position that getItemCount reports.
        this.contentList = Utils.getBookmarkArrayListContent(bookmarks);
        this.indentList = Utils.getIndentArrayListContent(bookmarks);
        this.pageIndexList = Utils.getPageIndexArrayListContent(bookmarks);
        this.dialog = dialog;
    }

    @NonNull
    @Override
    public BookmarkAdapter.BookmarkHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bookmark_item_layout, parent, false);
        return new BookmarkHolder(view);
    }

    @Override
    public void onBindViewHolder(BookmarkAdapter.BookmarkHolder holder, int position) {
        holder.bookmark_text.setText(contentList.get(position));
        holder.indent.setText(indentList.get(position));
    }

    @Override
    public int getItemCount() {
        return bookmarks.size();
    }

    public class BookmarkHolder extends RecyclerView.ViewHolder {
        LinearLayout linearLayout;
        TextView bookmark_text;
        TextView indent;

        public BookmarkHolder(View itemView) {
            super(itemView);
            linearLayout = itemView.findViewById(R.id.bookmark_item);
            bookmark_text = itemView.findViewById(R.id.bookmark_text);
            indent = itemView.findViewById(R.id.indent_space);
            // The listener is attached once per holder. The page is therefore looked up at click
            // time from the holder's current adapter position, not captured when the row was
            // bound.
            linearLayout.setOnClickListener(view -> {
                long pageIndex = pageIndexList.get(getAdapterPosition());
                Utils.sendLocalBroadcastToUpdatePage(context, pageIndex);
                // The dialog closes only after the page-update broadcast has been sent.
                dialog.dismiss();
            });
        }
    }

}
