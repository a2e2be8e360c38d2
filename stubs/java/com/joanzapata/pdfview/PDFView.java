// Stand-in for android-pdfview's com.joanzapata.pdfview.PDFView (android-pdfview PDF viewer library, which draws
// pages with a bundled native renderer; not served). This View renders the current page of a PDF file with the
// platform's android.graphics.pdf.PdfRenderer, fitted to the view's width, calls loadComplete(pageCount) once the
// file is open, and, with enableSwipe, moves to the next/previous page on a fling (horizontal, or vertical with
// swipeVertical). Pages are numbered from 1, as in the library. The minimap is not drawn.
package com.joanzapata.pdfview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PDFView extends View {

    private PdfRenderer renderer;
    private ParcelFileDescriptor descriptor;
    private int currentPage;
    private Bitmap pageBitmap;
    private int renderedPage = -1;
    private int renderedWidth;
    private boolean swipeEnabled = true;
    private boolean swipeVertical;
    private OnPageChangeListener onPageChangeListener;
    private final GestureDetector gestureDetector;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float v = swipeVertical ? velocityY : velocityX;
                float other = swipeVertical ? velocityX : velocityY;
                if (Math.abs(v) <= Math.abs(other)) {
                    return false;
                }
                // A fling moves exactly one page and nothing else reacts to touch, so there is no
                // zoom: each page stays fitted to the view's width, whereas the library also zooms
                // with pinch and double tap.
                jumpTo(getCurrentPage() + (v < 0 ? 1 : -1));
                return true;
            }
        });
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** The page shown, from 1. */
    public int getCurrentPage() {
        return currentPage + 1;
    }

    public int getPageCount() {
        return renderer == null ? 0 : renderer.getPageCount();
    }

    /** Shows the page (from 1), when the document has it. */
    public void jumpTo(int page) {
        if (renderer == null || page < 1 || page > renderer.getPageCount() || page - 1 == currentPage) {
            return;
        }
        currentPage = page - 1;
        invalidate();
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageChanged(page, renderer.getPageCount());
        }
    }

    /** Closes the document. */
    public void recycle() {
        if (renderer != null) {
            renderer.close();
            renderer = null;
        }
        if (descriptor != null) {
            try {
                descriptor.close();
            } catch (IOException ignored) {
            }
            descriptor = null;
        }
        if (pageBitmap != null) {
            pageBitmap.recycle();
            pageBitmap = null;
        }
        renderedPage = -1;
    }

    private void open(File file) throws IOException {
        recycle();
        if (file == null || !file.isFile()) {
            throw new FileNotFoundException(String.valueOf(file));
        }
        descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        try {
            renderer = new PdfRenderer(descriptor);
        } catch (IOException | RuntimeException e) {
            recycle();
            throw e;
        } catch (LinkageError e) {
            // A host without the platform's PDF renderer (Robolectric): the file cannot be shown.
            recycle();
            throw new IOException("no PDF renderer", e);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (swipeEnabled && renderer != null && gestureDetector.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        if (renderer == null || width <= 0 || currentPage >= renderer.getPageCount()) {
            return;
        }
        if (pageBitmap == null || renderedPage != currentPage || renderedWidth != width) {
            PdfRenderer.Page page = renderer.openPage(currentPage);
            try {
                int pageWidth = page.getWidth();
                int pageHeight = page.getHeight();
                int height = pageWidth > 0 && pageHeight > 0
                        ? Math.max(1, Math.round((float) width * pageHeight / pageWidth)) : width;
                if (pageBitmap != null) {
                    pageBitmap.recycle();
                }
                pageBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                pageBitmap.eraseColor(Color.WHITE);
                page.render(pageBitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                renderedPage = currentPage;
                renderedWidth = width;
            } finally {
                page.close();
            }
        }
        float top = Math.max(0, (getHeight() - pageBitmap.getHeight()) / 2f);
        canvas.drawBitmap(pageBitmap, 0, top, null);
    }

    /** Settings of one load, from fromFile(File) to load(). */
    public class Configurator {

        private final File file;
        private int defaultPage = 1;
        private boolean enableSwipe = true;
        private boolean swipeVertical;
        private boolean showMinimap;
        private OnLoadCompleteListener onLoadCompleteListener;
        private OnPageChangeListener onPageChangeListener;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            this.onPageChangeListener = listener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            this.onLoadCompleteListener = listener;
            return this;
        }

        /**
         * The flag is stored but never read, so no minimap appears even when it is true, unlike
         * the library, which draws one over the page when enabled.
         */
        public Configurator showMinimap(boolean showMinimap) {
            this.showMinimap = showMinimap;
            return this;
        }

        public Configurator swipeVertical(boolean swipeVertical) {
            this.swipeVertical = swipeVertical;
            return this;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            this.enableSwipe = enableSwipe;
            return this;
        }

        /** Opens the file; throws (as an unchecked exception) when it is missing or not a PDF. */
        public void load() {
            try {
                open(file);
            } catch (IOException e) {
                throw new IllegalStateException("cannot open " + file, e);
            }
            PDFView.this.swipeEnabled = enableSwipe;
            PDFView.this.swipeVertical = swipeVertical;
            PDFView.this.onPageChangeListener = onPageChangeListener;
            int count = renderer.getPageCount();
            currentPage = Math.max(0, Math.min(count - 1, defaultPage - 1));
            // The page is opened and loadComplete runs synchronously, before load() returns,
            // whereas the library decodes the document in the background and calls loadComplete
            // later on the main thread.
            invalidate();
            if (onLoadCompleteListener != null) {
                onLoadCompleteListener.loadComplete(count);
            }
        }
    }
}
