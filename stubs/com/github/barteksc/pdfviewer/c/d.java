// Stand-in for the PDF viewer library's load-complete listener, under the name the app calls.
package com.github.barteksc.pdfviewer.c;

public interface d {
    void a(int pageCount);
}
