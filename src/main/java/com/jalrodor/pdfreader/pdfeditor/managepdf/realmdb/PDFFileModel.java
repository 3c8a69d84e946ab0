/*
 * Defines the Realm record for one PDF that DatabaseDao stores in allFiles.realm: its name, path,
 * size, cover image path, favorite and recent flags, cover-exists flag and the last page viewed.
 * DatabaseDao queries fields by their names as strings, such as file_path, file_size, is_recent
 * and id, so renaming a field breaks those queries without a compile error.
 */
package com.jalrodor.pdfreader.pdfeditor.managepdf.realmdb;

import io.realm.RealmObject;

public class PDFFileModel extends RealmObject {
    /**
     * The field-taking constructor leaves this at 0; addNewFile sets it to the current maximum id
     * plus one, or 1 for an empty table, so ids 1 to 5 give 6.
     */
    private int id;
    private String file_name;
    private String file_path;
    /**
     * Compared by exact string match in checkNewFileState, so any change in its text form counts
     * as a size change.
     */
    private String file_size;
    private boolean is_favorite;
    private boolean is_recent;
    /**
     * Set to 0 when addNewFile creates a record, and read by getLastPage, which also gives 0 when
     * no record has the path.
     */
    private int last_page;
    private String file_cover_path;
    private boolean is_cover_exist;

    /**
     * Realm needs a public no-argument constructor to build managed instances such as those from
     * createObject.
     */
    public PDFFileModel() {
    }

    public PDFFileModel(String file_name, String file_path, String file_size, String file_cover_path, boolean is_favorite, boolean is_recent, boolean is_cover_exist, int last_page) {
        this.file_name = file_name;
        this.file_path = file_path;
        this.file_size = file_size;
        this.file_cover_path = file_cover_path;
        this.is_favorite = is_favorite;
        this.is_recent = is_recent;
        this.is_cover_exist = is_cover_exist;
        this.last_page = last_page;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFile_cover_path() {
        return file_cover_path;
    }

    public void setFile_cover_path(String file_cover_path) {
        this.file_cover_path = file_cover_path;
    }

    public boolean isIs_cover_exist() {
        return is_cover_exist;
    }

    public void setIs_cover_exist(boolean is_cover_exist) {
        this.is_cover_exist = is_cover_exist;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public String getFile_size() {
        return file_size;
    }

    public void setFile_size(String file_size) {
        this.file_size = file_size;
    }

    public boolean isIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }

    public boolean isIs_recent() {
        return is_recent;
    }

    public void setIs_recent(boolean is_recent) {
        this.is_recent = is_recent;
    }

    public int getLast_page() {
        return last_page;
    }

    public void setLast_page(int last_page) {
        this.last_page = last_page;
    }
}
