package com.jalrodor.pdfreader.pdfeditor.managepdf.livedata;

/**
 * State of a {@link Resource}: still loading, or loaded.
 */
public enum Status {
    LOADING,
    SUCCESS
}
