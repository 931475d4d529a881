/*
 * Stand-in for Glide's RequestBuilder (see Glide): one load of a model (an http(s) url or a local
 * path) as a File, a Bitmap (decoded down to the override size) or a Drawable. Loads run on a
 * background thread; targets, views and listeners hear of the result on the main thread. submit()
 * tells its listener there too, besides filling the future that a caller may wait on.
 */
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public class RequestBuilder<T> {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final RequestManager manager;
    private final Class<T> type;
    private Object model;
    private int width;
    private int height;
    private int timeoutMs = 10_000;
    private RequestListener<T> listener;
    private Drawable placeholder;
    private Drawable error;
    private ImageView.ScaleType scaleType;

    RequestBuilder(RequestManager manager, Class<T> type) {
        this.manager = manager;
        this.type = type;
    }

    public RequestBuilder<T> load(Object model) {
        this.model = model;
        return this;
    }

    public RequestBuilder<T> override(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    /**
     * Ignored: remote files are always kept in the cache directory and local paths are never
     * copied, whereas Glide follows the given strategy.
     */
    public RequestBuilder<T> diskCacheStrategy(DiskCacheStrategy strategy) {
        return this;
    }

    /**
     * Only sets the ImageView's scale type, and only in into(ImageView); Glide transforms the
     * decoded bitmap itself, so submit() and custom targets get it untransformed here.
     */
    public RequestBuilder<T> fitCenter() {
        scaleType = ImageView.ScaleType.FIT_CENTER;
        return this;
    }

    public RequestBuilder<T> centerCrop() {
        scaleType = ImageView.ScaleType.CENTER_CROP;
        return this;
    }

    public RequestBuilder<T> timeout(int timeoutMs) {
        this.timeoutMs = timeoutMs;
        return this;
    }

    public RequestBuilder<T> placeholder(Drawable placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    public RequestBuilder<T> error(Drawable error) {
        this.error = error;
        return this;
    }

    public RequestBuilder<T> listener(RequestListener<T> listener) {
        this.listener = listener;
        return this;
    }

    public FutureTarget<T> submit() {
        FutureTarget<T> target = new FutureTarget<>(this::load);
        EXECUTOR.execute(() -> {
            target.run();
            try {
                tell(target, target.get());
            } catch (ExecutionException e) {
                fail(target, e.getCause());
            } catch (InterruptedException e) {
                fail(target, e);
            }
        });
        return target;
    }

    public <Y extends Target<T>> Y into(Y target) {
        // Glide first calls onLoadStarted with the placeholder; here a target only ever hears of
        // the result or the failure.
        EXECUTOR.execute(() -> {
            try {
                tell(target, load());
            } catch (Exception e) {
                fail(target, e);
            }
        });
        return target;
    }

    private void tell(Target<T> target, T resource) {
        MAIN.post(() -> {
            // isFirstResource is always true, and the data source comes from the model alone, so a
            // file served from the cache still reads REMOTE, where Glide would report a disk-cache
            // source.
            if (listener == null || !listener.onResourceReady(resource, model, target, source(), true)) {
                target.onResourceReady(resource, null);
            }
        });
    }

    private void fail(Target<T> target, Throwable e) {
        MAIN.post(() -> {
            GlideException failure = e instanceof GlideException ? (GlideException) e : new GlideException(e.toString(), e);
            if (listener == null || !listener.onLoadFailed(failure, model, target, true)) {
                target.onLoadFailed(error);
            }
        });
    }

    /**
     * Returns nothing, unlike Glide's ViewTarget, and does not cancel an earlier load into the
     * same view, so a slower earlier result can still replace a later one.
     */
    public void into(ImageView view) {
        if (scaleType != null) {
            view.setScaleType(scaleType);
        }
        view.setImageDrawable(placeholder);
        into(new com.bumptech.glide.request.target.CustomTarget<T>() {
            @Override
            public void onResourceReady(T resource, com.bumptech.glide.request.transition.Transition<? super T> transition) {
                if (resource instanceof Drawable) {
                    view.setImageDrawable((Drawable) resource);
                } else if (resource instanceof Bitmap) {
                    view.setImageBitmap((Bitmap) resource);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                view.setImageDrawable(errorDrawable);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                view.setImageDrawable(placeholder);
            }
        });
    }

    private DataSource source() {
        String url = String.valueOf(model);
        return url.startsWith("http") ? DataSource.REMOTE : DataSource.LOCAL;
    }

    T load() throws Exception {
        File file = fetch();
        if (type == File.class) {
            return type.cast(file);
        }
        Bitmap bitmap = decode(file);
        if (bitmap == null) {
            throw new GlideException("cannot decode " + model);
        }
        if (type == Bitmap.class) {
            return type.cast(bitmap);
        }
        return type.cast(new BitmapDrawable(manager.context.getResources(), bitmap));
    }

    private Bitmap decode(File file) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        while (width > 0 && height > 0 && bounds.outWidth / (options.inSampleSize * 2) >= width
                && bounds.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize = Math.max(1, options.inSampleSize) * 2;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    private File fetch() throws Exception {
        if (model == null || String.valueOf(model).isEmpty()) {
            throw new GlideException("empty model");
        }
        String url = String.valueOf(model);
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            File local = new File(url.startsWith("file://") ? url.substring(7) : url);
            if (!local.isFile()) {
                throw new GlideException("no file " + url);
            }
            return local;
        }
        File dir = Glide.cacheDir != null ? Glide.cacheDir : new File(manager.context.getCacheDir(), "glide");
        dir.mkdirs();
        File cached = new File(dir, name(url));
        if (cached.isFile() && cached.length() > 0) {
            return cached;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(timeoutMs);
        try {
            if (connection.getResponseCode() != 200) {
                throw new GlideException("http " + connection.getResponseCode() + " " + url);
            }
            File part = File.createTempFile(cached.getName(), ".part", dir);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            if (!part.renameTo(cached) && !cached.isFile()) {
                throw new GlideException("cannot cache " + url);
            }
            return cached;
        } finally {
            connection.disconnect();
        }
    }

    private static String name(String url) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(url.getBytes("UTF-8"))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
