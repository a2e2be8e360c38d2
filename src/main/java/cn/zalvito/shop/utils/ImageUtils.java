/*
 * Static bitmap helpers. compressImageFile shrinks a picture in two steps, a power-of-two decode
 * and then an exact scale, and re-encodes it as JPEG at falling quality. It reports the new file
 * through a callback on the main looper. hasQrCode decodes a reduced copy, splits it into dark and
 * light at the mean luminance, and lets FinderScan count distinct finder-pattern centres.
 * FinderScan scans the rows and confirms each candidate down its column.
 */
package cn.zalvito.shop.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import cn.zalvito.shop.app.HMApp;

/**
 * Bitmap helpers: encoding, decoding, compressing a picked picture, a sized compound drawable,
 * and a check whether a picture shows a QR code.
 */
public final class ImageUtils {

    /**
     * Result of compressImageFile.
     */
    public interface SaveCallback {
        void onSuccess(String path);

        void onFailure();
    }

    private ImageUtils() {
    }

    public static byte[] bitmapToPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // PNG is lossless, so the quality argument has no effect here.
        return out.toByteArray();
    }

    /**
     * Decodes a drawable resource in RGB_565, which halves the memory of large opaque pictures.
     */
    public static Bitmap decodeBitmapLowMemory(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // The stream is closed in finally whether decoding succeeds or not; undecodable data gives
        // null.
        InputStream in = context.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            try {
                in.close();
            } catch (Exception ignored) {
                // nothing to do
            }
        }
    }

    public static Bitmap decodeBitmapFile(String path) {
        if (path == null) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Puts the drawable, sized width x height px, on one side of the text with the given gap.
     *
     * @param side 0 left, 1 top, 2 right, 3 bottom
     */
    public static void setCompoundDrawable(Context context, TextView textView, int drawableRes,
                                           int width, int height, int padding, int side) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        if (drawable == null) {
            return;
        }
        drawable.setBounds(0, 0, width, height);
        // Only the chosen side gets the drawable and the other three are cleared; a side outside
        // 0–3 clears all four. setCompoundDrawables uses the bounds set just above.
        textView.setCompoundDrawables(side == 0 ? drawable : null, side == 1 ? drawable : null,
                side == 2 ? drawable : null, side == 3 ? drawable : null);
        textView.setCompoundDrawablePadding(padding);
    }

    /**
     * Scales the picture down to fit maxWidth x maxHeight and lowers the JPEG quality until the
     * file is at most maxBytes (or the quality floor is reached), writes it to the cache folder
     * and reports the new file's path on the main thread (the caller runs it on a worker).
     */
    public static void compressImageFile(String path, int maxWidth, int maxHeight, int maxBytes, final SaveCallback result) {
        // Both outcomes are posted to the main looper, so result runs on the main thread whichever
        // thread calls this; result must not be null.
        final Handler main = new Handler(Looper.getMainLooper());
        SaveCallback callback = new SaveCallback() {
            @Override
            public void onSuccess(final String path) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        result.onSuccess(path);
                    }
                });
            }

            @Override
            public void onFailure() {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        result.onFailure();
                    }
                });
            }
        };
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            // A bounds-only decode reads the size without allocating pixels; a file that is not an
            // image leaves a width or height of zero or less.
            BitmapFactory.decodeFile(path, bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                callback.onFailure();
                return;
            }
            int sample = 1;
            // Halves the size while both halves still cover the target. 4000x3000 with a 1000x1000
            // box gives sample 2 (2000x1500), because the next halving makes the height 750, below
            // 1000.
            while (bounds.outWidth / (sample * 2) >= maxWidth && bounds.outHeight / (sample * 2) >= maxHeight) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                callback.onFailure();
                return;
            }
            // The exact scale fits the box and never enlarges: 2000x1500 gives min(0.5, 0.667) =
            // 0.5, so the result is 1000x750.
            float scale = Math.min(1f, Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight()));
            if (scale < 1f) {
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                        Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
                // createScaledBitmap can return the same bitmap, which must not be recycled while
                // it is still in use.
                if (scaled != bitmap) {
                    bitmap.recycle();
                }
                bitmap = scaled;
            }
            int quality = 90;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            // Quality goes 90, 80, … 10, at most nine encodings; at 10 the loop stops even if the
            // data is still over maxBytes.
            while (out.size() > maxBytes && quality > 10) {
                quality -= 10;
                out.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            }
            bitmap.recycle();
            // The source file is left as it is; the result goes to a new file in the app cache's
            // "compress" folder.
            File dir = new File(HMApp.getInstance().getCacheDir(), "compress");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, System.currentTimeMillis() + ".jpg");
            FileOutputStream fos = new FileOutputStream(file);
            try {
                out.writeTo(fos);
            } finally {
                fos.close();
            }
            // Success is reported only after the file stream is closed.
            callback.onSuccess(file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            // Failures to decode, create folders or write all end in onFailure.
            callback.onFailure();
        }
    }

    /**
     * True when the picture shows a QR code, found by its three finder patterns (the
     * dark-light-dark-light-dark runs in 1:1:3:1:1 proportion, across and down).
     */
    public static boolean hasQrCode(String path) {
        if (path == null) {
            return false;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return false;
        }
        int sample = 1;
        // Keeps the longer side at 400 px or more: 3000x2000 gives sample 4, which decodes to
        // about 750x500.
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= 400) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return false;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The pixels are copied out first, so the bitmap can be freed before the scan.
        bitmap.recycle();
        // A QR code has three finder patterns; extra matches still count, hence at least three.
        return new FinderScan(pixels, width, height).countPatterns() >= 3;
    }

    /**
     * Looks for QR finder patterns in a luminance-thresholded picture.
     */
    private static final class FinderScan {
        /**
         * One flag per pixel, at row-major index y * width + x.
         */
        private final boolean[] dark;
        private final int width;
        private final int height;

        FinderScan(int[] pixels, int width, int height) {
            this.width = width;
            this.height = height;
            dark = new boolean[pixels.length];
            long sum = 0;
            int[] luma = new int[pixels.length];
            for (int i = 0; i < pixels.length; i++) {
                int p = pixels[i];
                // Rec. 601 weights give luminance from 0 to 255; the alpha channel is ignored.
                int l = (((p >> 16) & 0xff) * 299 + ((p >> 8) & 0xff) * 587 + (p & 0xff) * 114) / 1000;
                luma[i] = l;
                sum += l;
            }
            // The threshold is the mean luminance; Math.max guards the division for an empty
            // array.
            int threshold = (int) (sum / Math.max(1, pixels.length));
            for (int i = 0; i < pixels.length; i++) {
                dark[i] = luma[i] < threshold;
            }
        }

        int countPatterns() {
            List<float[]> centers = new ArrayList<>();
            int[] runs = new int[5];
            for (int y = 0; y < height; y++) {
                // state is the index of the run being counted: even runs are dark, odd runs are
                // light.
                int state = 0;
                java.util.Arrays.fill(runs, 0);
                for (int x = 0; x < width; x++) {
                    boolean d = dark[y * width + x];
                    // A pixel of the colour the current run expects makes that run longer.
                    if (d == (state % 2 == 0)) {
                        runs[state]++;
                    } else if (state < 4) {
                        // Light pixels before the first dark one are skipped, so every candidate
                        // starts with a dark run.
                        if (state == 0 && runs[0] == 0) {
                            continue;
                        }
                        state++;
                        runs[state] = 1;
                    } else {
                        // A light pixel after the fifth run ends a complete candidate.
                        check(runs, x, y, centers);
                        // shift by two runs and continue with the dark run that follows
                        runs[0] = runs[2];
                        runs[1] = runs[3];
                        runs[2] = runs[4];
                        // The light pixel that ended the fifth run starts a new run 3. For
                        // example, 1,1,3,1,1 becomes 3,1,1,1,0, so overlapping candidates are
                        // still tested.
                        runs[3] = 1;
                        runs[4] = 0;
                        state = 3;
                    }
                }
                // A candidate that reaches the right edge is tested with width as its end.
                if (state == 4) {
                    check(runs, width, y, centers);
                }
            }
            return centers.size();
        }

        private void check(int[] runs, int endX, int y, List<float[]> centers) {
            if (!ratioOk(runs)) {
                return;
            }
            int total = runs[0] + runs[1] + runs[2] + runs[3] + runs[4];
            // The centre of the middle run: runs 1,1,3,1,1 ending before x = 10 span x = 3–9 and
            // give 10 − 1 − 1 − 1.5 = 6.5.
            float centerX = endX - runs[4] - runs[3] - runs[2] / 2f;
            int cx = (int) centerX;
            if (!verticalOk(cx, y, total)) {
                return;
            }
            float module = total / 7f;
            for (float[] c : centers) {
                // The same finder is met on many rows, so a centre within 3 modules across and 7
                // modules down of a known one counts only once.
                if (Math.abs(c[0] - centerX) <= module * 3 && Math.abs(c[1] - y) <= module * 7) {
                    return;
                }
            }
            centers.add(new float[]{centerX, y});
        }

        private boolean verticalOk(int x, int y, int horizontalTotal) {
            // The column must be dark at this row, or it cannot cross the middle run.
            if (x < 0 || x >= width || !dark[y * width + x]) {
                return false;
            }
            int[] runs = new int[5];
            int i = y;
            // Counts upward from y (middle dark, light, outer dark), then downward from y + 1
            // (middle continued, light, outer dark).
            while (i >= 0 && dark[i * width + x]) {
                runs[2]++;
                i--;
            }
            while (i >= 0 && !dark[i * width + x]) {
                runs[1]++;
                i--;
            }
            while (i >= 0 && dark[i * width + x]) {
                runs[0]++;
                i--;
            }
            i = y + 1;
            while (i < height && dark[i * width + x]) {
                runs[2]++;
                i++;
            }
            while (i < height && !dark[i * width + x]) {
                runs[3]++;
                i++;
            }
            while (i < height && dark[i * width + x]) {
                runs[4]++;
                i++;
            }
            int total = runs[0] + runs[1] + runs[2] + runs[3] + runs[4];
            // Down the column the runs must also fit 1:1:3:1:1, with a total within half the
            // across total: across 14 allows 8 to 20.
            return ratioOk(runs) && Math.abs(total - horizontalTotal) < horizontalTotal / 2;
        }

        private static boolean ratioOk(int[] runs) {
            int total = 0;
            for (int r : runs) {
                if (r == 0) {
                    return false;
                }
                total += r;
            }
            // Candidates under 7 pixels are rejected, since they cannot give each of the 7 modules
            // a pixel.
            if (total < 7) {
                return false;
            }
            float module = total / 7f;
            float variance = module / 2f;
            // Each outer run must be within half a module of one module, and the middle within 1.5
            // modules of three. 1,1,3,1,1 passes. 2,1,3,1,1 fails: its module is 8/7 ≈ 1.14, and
            // |1.14 − 2| = 0.86 is not under 0.57.
            return Math.abs(module - runs[0]) < variance
                    && Math.abs(module - runs[1]) < variance
                    && Math.abs(3 * module - runs[2]) < 3 * variance
                    && Math.abs(module - runs[3]) < variance
                    && Math.abs(module - runs[4]) < variance;
        }
    }
}
