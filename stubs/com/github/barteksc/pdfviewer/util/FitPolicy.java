// Stand-in for AndroidPdfViewer's FitPolicy (com.github.barteksc.pdfviewer.util).
package com.github.barteksc.pdfviewer.util;

/** How a page is scaled into the view: WIDTH fits its width. */
public enum FitPolicy {
    WIDTH
}
