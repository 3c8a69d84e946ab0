/*
 * Scans external storage for PDF files and makes a JPEG cover of each file's first page.
 * getPdfFileList replaces the shared static list, then walks the tree depth first through
 * scanDirectory, and addPdfFileToList appends one PDFFileModel per matching file. For a cover it
 * first looks for an existing JPEG, then renders, then renders once more through
 * retryRenderPDFFileCoverSuccess. Both render methods use PdfBox below Lollipop and the platform
 * PdfRenderer from Lollipop on, and write into Utils.PDF_COVERS_FOLDER, which must already exist
 * for a new cover to be written.
 */
package com.jalrodor.pdfreader.pdfeditor.managepdf.utils;

import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import com.jalrodor.pdfreader.pdfeditor.managepdf.realmdb.PDFFileModel;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.rendering.ImageType;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CopyOnWriteArrayList;

public class PdfLoaderManager {

    private static final String TAG = "PdfLoaderManager";

    /**
     * Matched case-sensitively together with ".PDF": "a.pdf" and "a.PDF" pass, "a.Pdf" does not.
     */
    private static String pdfPattern = ".pdf";

    /**
     * Ends in "/" and is resolved once, when the class loads.
     */
    private static final String FILE_PATH = Environment.getExternalStorageDirectory().getPath() + "/";


    //VERY IMPORTANT: the CopyOnWriteArrayList class is safe to be used by multiple threads.
    private static CopyOnWriteArrayList<PDFFileModel> fileList = new CopyOnWriteArrayList<>();

    /**
     * Walks every entry under the storage root, recursing into folders. Each call starts a new
     * list, so files deleted since an earlier scan are not listed again. If the root cannot be
     * listed, the list comes back empty.
     */
    public static CopyOnWriteArrayList<PDFFileModel> getPdfFileList(int file_type) {
        LogUtils.d(TAG, "start calling getPdfFileList");
        // A fresh list each call: a caller still holding an earlier result keeps that old list,
        // while the static field now points at this one.
        fileList = new CopyOnWriteArrayList<>();
        File rootFolder = new File(FILE_PATH);
        File[] subFolders = rootFolder.listFiles();

        if (subFolders != null && subFolders.length > 0) {
            for (int index = 0; index < subFolders.length; index++) {
                File subFolder = subFolders[index];
                if (subFolder.isDirectory()) {
                    // Top-level files and folders are handled just like those inside folders, so a
                    // PDF right at the storage root is listed too.
                    scanDirectory(subFolder, file_type);
                } else {
                    addPdfFileToList(subFolder, file_type);
                }
            }
        }
        return fileList;
    }

    /**
     * Depth first, in whatever order listFiles returns; an unreadable folder yields null and is
     * skipped.
     */
    private static void scanDirectory(File subfolder, int file_type) {
        if (null != subfolder) {
            File[] files = subfolder.listFiles();

            if (files != null && files.length > 0) {
                for (int index = 0; index < files.length; index++) {
                    File file = files[index];
                    if (file.isDirectory()) {
                        // Re-run this function again to scan all files & folders on internal storage of user's device
                        scanDirectory(file, file_type);
                    } else {
                        addPdfFileToList(file, file_type);
                    }
                }
            }
        }
    }

    private static void addPdfFileToList(File file, int file_type) {
        if (file.getName().endsWith(pdfPattern) || file.getName().endsWith(".PDF")) {

            // Drops the four-character extension: "report.pdf" gives "report".
            String file_name = file.getName().substring(0, (file.getName().length() - 4));
            String file_path = file.getPath();
            // Kilobytes rounded down: 1,500 bytes gives "1", and a file under 1,024 bytes gives
            // "0".
            String file_size = String.valueOf(file.length() / 1024);
            boolean is_render_succeed = false;
            // We don't load PDF file covers for file type 2.
            if (file_type == 2) {
                fileList.add(new PDFFileModel(file_name, file_path, file_size, "", false, false, false, 0));
            } else {
                // Get file cover path
                String file_cover_path = Utils.PDF_COVERS_FOLDER + file_name + ".jpg";

                // The cover is found by base name alone, so "a/x.pdf" and "b/x.pdf" both point at
                // x.jpg in the covers folder.
                File file_cover = new File(file_cover_path);
                boolean is_cover_exist = file_cover.exists();
                LogUtils.d(TAG, "is_cover_exist = " + is_cover_exist);
                if (is_cover_exist) {
                    // File cover has been already generated.
                    is_render_succeed = true;
                } else {
                    // Reached only when no cover exists yet, where is_render_succeed is still
                    // false; a failed first render gets exactly one more attempt.
                    if (!is_render_succeed) {
                        if (isRenderPDFFileCoverSuccess(file)) {
                            is_render_succeed = true;
                        } else {
                            is_render_succeed = retryRenderPDFFileCoverSuccess(file);
                        }
                    }
                }
                // The cover path is kept only if a JPEG existed or was just written;
                // is_cover_exist records only whether it existed before this scan, so a newly
                // rendered cover is stored with false.
                fileList.add(new PDFFileModel(file_name, file_path, file_size, is_render_succeed ? file_cover_path : "", false, false, is_cover_exist, 0));
            }
        }
    }


    /**
     * Returns true at once if the cover JPEG already exists, so repeat calls don't render again;
     * otherwise renders page 0 and writes it at JPEG quality 100, returning false and printing the
     * stack trace on any exception. The cover name drops the last four characters, so the file
     * must end in a four-character extension.
     */
    public static boolean isRenderPDFFileCoverSuccess(File file) {

        String file_cover_path = Utils.PDF_COVERS_FOLDER + file.getName().substring(0, (file.getName().length() - 4)) + ".jpg";
        File output_image_jpeg = new File(file_cover_path);
        if (output_image_jpeg.exists()) {
            LogUtils.d(TAG, "isRenderPDFFileCoverSuccess = " + output_image_jpeg.exists());
            return true;
        }

        // The platform PdfRenderer arrived in Lollipop, so older devices render through PdfBox
        // instead.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

            try (PDDocument document = PDDocument.load(file)) {

                // Page 0 is rendered at scale 1 in RGB, without alpha, which JPEG cannot hold
                // anyway.
                PDFRenderer renderer = new PDFRenderer(document);

                // Render the first page (index 0)
                Bitmap bitmap = renderer.renderImage(0, 1f, ImageType.RGB);

                FileOutputStream fos = new FileOutputStream(output_image_jpeg);

                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                fos.close();

                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

        } else {
            // Closed in reverse order, the page before the renderer, because PdfRenderer will not
            // close while a page is still open; also when opening or rendering the page throws.
            try (ParcelFileDescriptor fileDescriptor =
                         ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                 PdfRenderer pdfRenderer = new PdfRenderer(fileDescriptor);
                 PdfRenderer.Page page = pdfRenderer.openPage(0)) {

                // The bitmap takes the page's own width and height in points, so the cover is as
                // large as the page at 72 dpi; PdfRenderer renders only into ARGB_8888 bitmaps.
                Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
                // A null clip and a null transform scale the whole page to fill the whole bitmap.
                page.render(bitmap, null, null,
                        PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

                FileOutputStream fos = new FileOutputStream(output_image_jpeg);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                fos.flush();
                fos.close();

                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }


    /**
     * Repeats isRenderPDFFileCoverSuccess step by step, including the early true for an existing
     * cover, but prints nothing on failure and just returns false.
     */
    public static boolean retryRenderPDFFileCoverSuccess(File file) {

        String file_cover_path = Utils.PDF_COVERS_FOLDER + file.getName().substring(0, (file.getName().length() - 4)) + ".jpg";
        File output_image_jpeg = new File(file_cover_path);
        if (output_image_jpeg.exists()) {
            LogUtils.d(TAG, "isRenderPDFFileCoverSuccess = " + output_image_jpeg.exists());
            return true;
        }

        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

            try (PDDocument document = PDDocument.load(file)) {

                PDFRenderer renderer = new PDFRenderer(document);

                Bitmap bitmap = renderer.renderImage(0, 1f, ImageType.RGB);

                FileOutputStream fos = new FileOutputStream(output_image_jpeg);

                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                fos.close();

                return true;
            } catch (Exception e) {
                return false;
            }

        } else {
            // openPage throws for an index at or beyond the page count; the renderer and the file
            // are closed and the catch below then returns false.
            try (ParcelFileDescriptor fileDescriptor =
                         ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                 PdfRenderer pdfRenderer = new PdfRenderer(fileDescriptor);
                 PdfRenderer.Page page = pdfRenderer.openPage(0)) {

                Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
                page.render(bitmap, null, null,
                        PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

                FileOutputStream fos = new FileOutputStream(output_image_jpeg);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                fos.flush();
                fos.close();

                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }
}
