/*
 * Shows a GIF from a URL in a GifImageView and caches it on disk. load() runs on a shared thread
 * pool, downloads only when no cached file exists, then posts show() to the main thread. show()
 * decodes the file, sets it on the view and sizes the view from the requested or intrinsic width.
 */
package com.solrovia.commonlib.ui.justifytext;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/** Downloads a GIF into the cache directory (file "newDetailData_gif" + the URL without "/") and plays it in the view. */
public class PictureLoader {
    /**
     * Shared by all loaders, so at most two downloads run at the same time across instances.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

    public boolean clicked = false;
    private final Context context;
    private final GifImageView view;
    private final String url;
    private final int width;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PictureLoader(Context context, GifImageView view, String url, int width) {
        this.context = context;
        this.view = view;
        this.url = url;
        this.width = width;
    }

    private static File cacheFile(Context context, String url) {
        return new File(context.getCacheDir(), "newDetailData_gif" + url.replace("/", ""));
    }

    public void load() {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final File file = cacheFile(context, url);
                // A cached file is reused without any request; a failed download ends the task and
                // leaves the view unchanged.
                if (!file.exists() && !download(file)) {
                    return;
                }
                // Views may only be changed on the main thread, so showing is posted to a
                // main-looper handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        show(file);
                    }
                });
            }
        });
    }

    private boolean download(File file) {
        // Writing to a ".part" file and renaming only after the copy finishes means the cache name
        // is given only to complete files.
        File part = new File(file.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            try (InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return part.renameTo(file);
        } catch (Exception e) {
            // Any failure, including an HTTP error status that makes getInputStream throw, removes
            // the partial file so the next load starts over.
            part.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void show(File file) {
        try {
            GifDrawable drawable = new GifDrawable(file);
            view.setImageDrawable(drawable);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params == null || drawable.getIntrinsicWidth() <= 0) {
                return;
            }
            float density = context.getResources().getDisplayMetrics().density;
            int max = context.getResources().getDisplayMetrics().widthPixels - (int) (30 * density);
            // A positive width is taken as dp and wins over the GIF's own width, which is also
            // scaled by density; both are capped at the screen width minus 30dp. Example: width
            // 300 at density 2 gives 600px, under the 1020px cap of a 1080px screen.
            int w = width > 0 ? (int) (width * density) : (int) (drawable.getIntrinsicWidth() * density);
            w = Math.min(w, max);
            params.width = w;
            // Height keeps the GIF's aspect ratio: a 200x100 GIF shown 600px wide gets 300px.
            params.height = w * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
            view.setLayoutParams(params);
        } catch (IOException e) {
            // An undecodable file is deleted so that a later load downloads it again.
            file.delete();
        }
    }
}
