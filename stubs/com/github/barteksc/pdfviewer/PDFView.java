// Stand-in for the PDF viewer library's view (a native renderer that doesn't run here). It reads
// the asset and counts its pages, reports the load and the page, logs what it shows (night too)
// and draws no page. Its configurator keeps the short names that the app calls.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.github.barteksc.pdfviewer.c.d;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(assetName);
    }

    public class Configurator {
        private final String assetName;
        private boolean night;
        private d onLoad;
        private OnPageChangeListener onPageChange;
        private int defaultPage;

        Configurator(String assetName) {
            this.assetName = assetName;
        }

        /** Swipe: nothing is drawn here, so it changes nothing. */
        public Configurator a(boolean swipe) {
            return this;
        }

        public Configurator b(boolean night) {
            this.night = night;
            return this;
        }

        public Configurator a(d onLoad) {
            this.onLoad = onLoad;
            return this;
        }

        public Configurator a(OnPageChangeListener onPageChange) {
            this.onPageChange = onPageChange;
            return this;
        }

        /** Spacing between pages: nothing is drawn here. */
        public Configurator b(int spacing) {
            return this;
        }

        public Configurator a(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public void a() {
            int pageCount = 0;
            try (InputStream in = getContext().getAssets().open(assetName)) {
                Matcher page = PAGE.matcher(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
                while (page.find()) {
                    pageCount++;
                }
            } catch (IOException e) {
                Log.e("PDFView", "cannot read " + assetName, e);
                return;
            }
            int shown = Math.max(0, Math.min(defaultPage, pageCount - 1));
            Log.i("PDFView", assetName + ": " + pageCount + " pages, page " + shown + ", night " + night);
            if (onLoad != null) {
                onLoad.a(pageCount);
            }
            if (onPageChange != null) {
                onPageChange.onPageChanged(shown, pageCount);
            }
        }
    }
}
