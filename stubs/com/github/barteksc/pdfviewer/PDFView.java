// Stand-in for the PDF viewer library's view (a native renderer that doesn't run here). It reads
// the asset and counts its pages, reports the load and the page, logs what it shows (night too)
// and draws no page.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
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
        private OnLoadCompleteListener onLoad;
        private OnPageChangeListener onPageChange;
        private int defaultPage;

        Configurator(String assetName) {
            this.assetName = assetName;
        }

        /** Swipe: nothing is drawn here, so it changes nothing. */
        public Configurator enableSwipe(boolean swipe) {
            return this;
        }

        public Configurator nightMode(boolean night) {
            this.night = night;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoad) {
            this.onLoad = onLoad;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChange) {
            this.onPageChange = onPageChange;
            return this;
        }

        /** Spacing between pages: nothing is drawn here. */
        public Configurator spacing(int spacing) {
            return this;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        /**
         * load reads, counts and calls both listeners before it returns, unlike the library, which
         * decodes on a background task and calls back later.
         */
        public void load() {
            int pageCount = 0;
            try (InputStream in = getContext().getAssets().open(assetName)) {
                // Pages are counted by matching page objects in the raw bytes, where the library
                // asks its renderer; pages inside compressed object streams go uncounted here.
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
                onLoad.loadComplete(pageCount);
            }
            if (onPageChange != null) {
                onPageChange.onPageChanged(shown, pageCount);
            }
        }
    }
}
