/*
 * Shows PDF files as grid cells with a cover image and a file name, and opens the viewer activity
 * when a cell is tapped. The adapter stores the caller's list object itself, not a copy, so the
 * caller and the adapter see the same entries; a null list reports zero items. Binding loads the
 * cover file through Picasso. A click reads the file's path and name from the model and its last
 * read page from DatabaseDao, then starts PDFViewActivity.
 */
package com.jalrodor.pdfreader.pdfeditor.managepdf.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrodor.pdfreader.pdfeditor.managepdf.R;
import com.jalrodor.pdfreader.pdfeditor.managepdf.common.PDFViewActivity;
import com.jalrodor.pdfreader.pdfeditor.managepdf.realmdb.DatabaseDao;
import com.jalrodor.pdfreader.pdfeditor.managepdf.realmdb.PDFFileModel;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;

public class MainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = MainAdapter.class.getSimpleName();
    /**
     * Public and shared by reference with whoever built the adapter. CopyOnWriteArrayList
     * iterators work over the array that existed when they were created, so writes made during
     * iteration do not throw ConcurrentModificationException.
     */
    public CopyOnWriteArrayList<PDFFileModel> pdfFileModelArrayList;
    private Context mContext;

    public MainAdapter(Context context, CopyOnWriteArrayList<PDFFileModel> pdfFileModelArrayList) {
        mContext = context;
        this.pdfFileModelArrayList = pdfFileModelArrayList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pdf_item_layout, parent, false);
        return new PdfItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PdfItemViewHolder pdfItemViewHolder = (PdfItemViewHolder) holder;
        PDFFileModel pdfFileModel = pdfFileModelArrayList.get(position);
        String coverPath = pdfFileModel.getFile_cover_path();
        Picasso picasso = Picasso.get();
        // fit() waits until the ImageView has been measured and scales the image to its bounds.
        // The cover path must be non-null, because File's constructor throws on null.
        picasso.load( new File(coverPath)).fit().into(pdfItemViewHolder.imageView);
        pdfItemViewHolder.tv_file_name.setText(pdfFileModel.getFile_name());
    }

    @Override
    public int getItemCount() {
        return (pdfFileModelArrayList == null) ? 0 : pdfFileModelArrayList.size();
    }

    public class PdfItemViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView tv_file_name;

        private PdfItemViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.pdf_file_cover);
            tv_file_name = view.findViewById(R.id.pdf_file_name);
            view.setOnClickListener(view1 -> {
                // Reads the model at click time from the holder's current position, so a recycled
                // holder opens the file it currently shows.
                PDFFileModel pdfFileModel = pdfFileModelArrayList.get(getAdapterPosition());
                String filePath = pdfFileModel.getFile_path();
                String fileName = pdfFileModel.getFile_name();
                // The last page is read from the database on every click, so it reflects any
                // reading done since the cell was bound.
                int lastReadPageNumber = DatabaseDao.getLastPage(filePath);
                Intent mIntent = new Intent(view1.getContext(), PDFViewActivity.class);
                // The viewer must read the path, starting page and name back using these same
                // literal keys.
                mIntent.putExtra("EXTRA_FILE_PATH",filePath);
                mIntent.putExtra("EXTRA_INT_PAGE_LAST_PAGE",lastReadPageNumber);
                mIntent.putExtra("EXTRA_STRING_FILE_NAME", fileName);
                view1.getContext().startActivity(mIntent);
            });

        }
    }
}
