// Stand-in for AndroidPdfViewer's PDFView (com.github.barteksc.pdfviewer).
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.github.barteksc.pdfviewer.util.FitPolicy;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

/** Shows a PDF file's pages one below the other, each rendered by PDFBox to the list's width. */
public class PDFView extends ListView {

    private PDDocument document;

    public PDFView(Context context) {
        super(context);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        recycle();
    }

    private void recycle() {
        if (document != null) {
            try {
                document.close();
            } catch (IOException e) {
                // nothing is left to release
            }
            document = null;
        }
    }

    /** The page drawn on white at the given width; a page that can't be drawn stays white. */
    private Bitmap render(int index, int width) {
        PDRectangle box = document.getPage(index).getCropBox();
        int height = Math.max(1, Math.round(width * box.getHeight() / box.getWidth()));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        try {
            BufferedImage image = new PDFRenderer(document).renderImage(index, width / box.getWidth(), ImageType.RGB);
            int w = Math.min(width, image.getWidth());
            int h = Math.min(height, image.getHeight());
            int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        } catch (IOException e) {
            // left white
        }
        return bitmap;
    }

    public class Configurator {
        private final File file;
        private int defaultPage;
        private int spacing;
        private boolean nightMode;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        /** Space between pages in dp. */
        public Configurator spacing(int dp) {
            spacing = dp;
            return this;
        }

        /** Shows the pages with their colours inverted. */
        public Configurator nightMode(boolean nightMode) {
            this.nightMode = nightMode;
            return this;
        }

        /** Pages are fitted to the width, FitPolicy.WIDTH, the only policy. */
        public Configurator pageFitPolicy(FitPolicy policy) {
            return this;
        }

        // Options of the library's own paged, zoomable view; a vertical list of pages fitted to the width has none of them.
        public Configurator enableSwipe(boolean enable) { return this; }
        public Configurator swipeHorizontal(boolean horizontal) { return this; }
        public Configurator enableDoubletap(boolean enable) { return this; }
        public Configurator enableAntialiasing(boolean enable) { return this; }
        /**
         * Ignored: the library opens an encrypted file with this password, while here such a file
         * fails to load and the list is left without an adapter.
         */
        public Configurator password(String password) { return this; }
        public Configurator scrollHandle(View handle) { return this; }
        /**
         * Ignored: PDFBox draws each page's annotations whatever this is set to, while the library
         * draws them only when it is enabled.
         */
        public Configurator enableAnnotationRendering(boolean enable) { return this; }
        public Configurator autoSpacing(boolean auto) { return this; }
        public Configurator pageSnap(boolean snap) { return this; }
        public Configurator pageFling(boolean fling) { return this; }

        /**
         * Runs on the calling thread, and each row is drawn on the UI thread when the list binds
         * it, with no bitmap kept for reuse; the library decodes and renders pages on background
         * threads.
         */
        public void load() {
            recycle();
            try {
                document = Loader.loadPDF(file);
            } catch (IOException e) {
                setAdapter(null);
                return;
            }
            setDivider(null);
            setDividerHeight((int) (spacing * getResources().getDisplayMetrics().density));
            final ColorMatrixColorFilter invert = nightMode ? new ColorMatrixColorFilter(new ColorMatrix(new float[]{
                    -1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0})) : null;
            setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return document == null ? 0 : document.getNumberOfPages();
                }

                @Override
                public Object getItem(int position) {
                    return position;
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    ImageView page = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
                    page.setAdjustViewBounds(true);
                    page.setColorFilter(invert);
                    int width = parent.getWidth() > 0 ? parent.getWidth() : getResources().getDisplayMetrics().widthPixels;
                    page.setImageBitmap(render(position, width));
                    return page;
                }
            });
            setSelection(defaultPage);
        }
    }
}
