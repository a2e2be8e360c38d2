// Stand-in for android-pdfview's com.joanzapata.pdfview.listener.OnLoadCompleteListener (android-pdfview PDF
// viewer library; not served).
package com.joanzapata.pdfview.listener;

public interface OnLoadCompleteListener {

    /** The document is open; nbPages is its page count. */
    void loadComplete(int nbPages);
}
