/*
 * Gathers static helpers: process-wide VIP and order state, sharing the app's store link, turning
 * bookmark lists into parallel lists of contents, indents and page indexes, creating the covers
 * folder, broadcasting a page jump, and copying Realm results into a plain list.
 */
package com.jalrodor.pdfreader.pdfeditor.managepdf.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;

import com.jalrodor.pdfreader.pdfeditor.managepdf.R;
import com.jalrodor.pdfreader.pdfeditor.managepdf.model.BookmarkItem;
import com.jalrodor.pdfreader.pdfeditor.managepdf.realmdb.PDFFileModel;

import io.realm.RealmResults;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class Utils {

    private static final String TAG = "Utils";
    /**
     * Kept in static memory only: both start over as false and "N/A" whenever the process starts.
     */
    private static boolean isVIP;
    private static String orderID = "N/A";
    /**
     * Ends in "/", so callers append a file name directly, as PdfLoaderManager does.
     */
    public static final String PDF_COVERS_FOLDER =  Environment.getExternalStorageDirectory() + "/PDFCovers/";

    public static void setVIPMember(final boolean isVip){
        isVIP = isVip;
    }

    public static boolean getVIPStatus(){
        return isVIP;
    }
    public static void setOrderID(final String order_id){
        orderID = order_id;
    }

    public static String getOrderID(){
        return orderID;
    }

    public static void shareAppToFriends(Context context){

        // Any failure, such as no app able to handle the share, is caught and ignored, so the call
        // then does nothing.
        try {
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            // Set the message.
            shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.share_friend_extra_subject));
            String shareMessage = context.getResources().getString(R.string.share_friend_pdf_extra) + ":\n" + "https://play.google.com/store/apps/details?id=com.jalrodor.pdfreader.pdfeditor.managepdf";
            // Add the message
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareMessage + " \n");
            // Show the share window
            context.startActivity(Intent.createChooser(shareIntent, "Share by"));
        } catch (Exception e) {
        }

    }

    public static ArrayList<String> getBookmarkArrayListContent(ArrayList<BookmarkItem> bookmarkItems){

        ArrayList<String> bookmarkValues = new ArrayList<>();
        // A null list gives an empty one; otherwise the strings follow the items' order.
        if (null != bookmarkItems){
            for (BookmarkItem value: bookmarkItems) {
                bookmarkValues.add(value.getContent());
            }
        }
        return bookmarkValues;
    }

    public static void createPDFCoverPicturesFolder(){
        File covers_folder = new File(PDF_COVERS_FOLDER);
        if (!covers_folder.exists()) {
            // mkdirs also creates missing parents; a failure is only logged, and later cover
            // writes into the folder then fail.
            if (covers_folder.mkdirs()){
                LogUtils.d(TAG, "mkdirs PDF_COVERS_FOLDER successfully");
            } else {
                LogUtils.d(TAG, "mkdirs PDF_COVERS_FOLDER failed");
            }

        }
    }

    /**
     * The list must be non-null; together with the contents and page-index helpers it gives lists
     * whose positions line up item by item.
     */
    public static  ArrayList<String> getIndentArrayListContent(ArrayList<BookmarkItem> bookmarkItems) {

        ArrayList<String> bookmarkValues = new ArrayList<>();
        for (BookmarkItem value: bookmarkItems) {
            bookmarkValues.add(value.getIndent());
        }
        return bookmarkValues;

    }

    public static  ArrayList<Long> getPageIndexArrayListContent(ArrayList<BookmarkItem> bookmarkItems) {

        ArrayList<Long> bookmarkPageIndexes = new ArrayList<>();
        for (BookmarkItem value: bookmarkItems) {
            bookmarkPageIndexes.add(value.getPage_index());
        }
        return bookmarkPageIndexes;
    }

    public static void sendLocalBroadcastToUpdatePage(Context context, long pageIndex){
        // Send local broadcast to jump to the given page
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        // Reaches only receivers registered through LocalBroadcastManager in this process for this
        // action; the index is a long, so they read it with getLongExtra.
        Intent intent = new Intent("ACTION_JUMP_TO_PAGE");
        intent.putExtra("EXTRA_LONG_PAGE_INDEX", pageIndex);
        localBroadcastManager.sendBroadcast(intent);
    }

    public static CopyOnWriteArrayList<PDFFileModel> transformData(RealmResults<PDFFileModel> realmFileList){
        CopyOnWriteArrayList<PDFFileModel> pdfFileList = new CopyOnWriteArrayList<>();

        // realmFileList must be non-null, and an empty one gives an empty list. Each new
        // PDFFileModel is an unmanaged copy of the fields, so the result does not depend on the
        // Realm staying open.
        if (realmFileList.size() > 0){
            for (PDFFileModel f: realmFileList) {
                pdfFileList.add(new PDFFileModel(f.getFile_name(),
                        f.getFile_path(),
                        f.getFile_size(),
                        f.getFile_cover_path(),
                        f.isIs_favorite(),
                        f.isIs_recent(),
                        f.isIs_cover_exist(),
                        f.getLast_page()));
            }
        }
        return pdfFileList;
    }

}
