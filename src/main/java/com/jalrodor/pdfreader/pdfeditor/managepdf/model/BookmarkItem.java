/*
 * Holds one bookmark entry (a text label, a page index and an indent string) with a getter and
 * setter for each, and implements Serializable so instances can go through Java object
 * serialization.
 */
package com.jalrodor.pdfreader.pdfeditor.managepdf.model;

import java.io.Serializable;

public class BookmarkItem implements Serializable {
    private String content;
    private long page_index;
    private String indent;

    /**
     * Stores the values as given, with no checks, so null strings and negative indexes are kept.
     */
    public BookmarkItem(String content, long page_index, String indent) {
        this.content = content;
        this.page_index = page_index;
        this.indent = indent;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getPage_index() {
        return page_index;
    }

    public void setPage_index(long page_index) {
        this.page_index = page_index;
    }

    public String getIndent() {
        return indent;
    }

    public void setIndent(String indent) {
        this.indent = indent;
    }
}
