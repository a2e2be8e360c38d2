/*
 * Robolectric tests of AlbumActivity and CameraActivity over an in-memory content provider
 * registered for the media authority, which putPictures fills with JPEG files it writes. The main
 * test chooses a picture from the grid, takes a photo through the camera screen, hits the choice
 * limit in the pager, completes with two pictures in choice order, and then recreates an album
 * that has a picture open in the pager.
 */
package cn.zalvito.shop.material;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.zalvito.album.activity.AlbumActivity;
import cn.zalvito.album.bean.ImageBean;
import cn.zalvito.album.camera.CameraActivity;
import cn.zalvito.album.fragment.AlbumPagerFragment;
import cn.zalvito.shop.R;
import cn.zalvito.shop.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The album picker and the camera. */
public class AlbumTest extends ServerTest {

    @Test
    public void pickPicturesAndTakeOneWithTheCamera() throws Exception {
        putPictures("a.jpg", "b.jpg", "c.jpg");
        // A limit of two pictures, with the camera cell and without videos.
        Intent open = new Intent().putExtra("max_chosen", 2).putExtra("has_camera", true).putExtra("can_video", false);
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, open).setup().visible().get();
        RecyclerView grid = album.findViewById(R.id.list);
        // Three pictures plus the camera cell.
        assertEquals(4, grid.getAdapter().getItemCount());
        TextView complete = album.findViewById(R.id.complete);
        // Completion is not clickable while nothing is chosen.
        assertFalse(complete.isClickable());
        // The newest picture (c.jpg) first after the camera cell.
        tap(grid.getChildAt(1).findViewById(R.id.selector_layout));
        // The label counts the chosen pictures against the limit.
        assertEquals("完成 1/2", complete.getText().toString());

        // The camera cell: the camera screen takes a picture (the device camera is Robolectric's).
        tap(grid.getChildAt(0));
        Intent cameraIntent = shadowOf(album).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), cameraIntent.getComponent().getClassName());
        // The camera features and a back-facing camera are registered so CameraActivity can open
        // one.
        shadowOf(album.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(album.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, cameraIntent).setup().visible().get();
        SurfaceView preview = camera.findViewById(R.id.camera_view);
        // The surface callbacks are called by hand, since no real surface gets created.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        tap(camera.findViewById(R.id.camera_button));
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        String photo = cameraIntent.getStringExtra("outputFilePath");
        assertTrue(new File(photo).exists());
        // Feeding the result back lets onActivityResult put the photo first and choose it,
        // reaching 2/2.
        shadowOf(album).receiveResult(cameraIntent, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        assertEquals("完成 2/2", complete.getText().toString());

        // A third picture, opened in the pager, is over the limit; back in the grid the two are completed.
        tap(grid.getChildAt(3));
        AlbumPagerFragment pager = null;
        // Keeps the last AlbumPagerFragment in the manager.
        for (android.support.v4.app.Fragment fragment : album.getSupportFragmentManager().getFragments()) {
            pager = fragment instanceof AlbumPagerFragment ? (AlbumPagerFragment) fragment : pager;
        }
        assertEquals(2, pager.getCurrentPage());
        tap(pager.getView().findViewById(R.id.selector_layout));
        // The limit toast comes from toggleChosen.
        assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
        // Back pops the pager and uncovers the grid.
        tap(pager.getView().findViewById(R.id.back));
        tap(complete);
        // Choice order: c.jpg was chosen first, the photo second.
        ArrayList<ImageBean> chosen = shadowOf(album).getResultIntent().getParcelableArrayListExtra("image_list");
        assertEquals(2, chosen.size());
        assertTrue(chosen.get(0).getPath().endsWith("c.jpg"));
        assertEquals(photo, chosen.get(1).getPath());

        // Turned while a picture is open in the pager, the album comes back on its grid.
        ActivityController<AlbumActivity> turned = Robolectric.buildActivity(AlbumActivity.class, open).setup().visible();
        tap(((RecyclerView) turned.get().findViewById(R.id.list)).getChildAt(1));
        // The photo never went into the provider, so the recreated grid again has three pictures
        // and the camera cell.
        turned.recreate();
        assertEquals(4, ((RecyclerView) turned.get().findViewById(R.id.list)).getAdapter().getItemCount());
    }

    /** The device's media store as the tests need it: rows inserted per table URI, queried back. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Rows kept per exact table URI in insertion order; selection and sort order are not
         * applied.
         */
        private final java.util.Map<Uri, List<ContentValues>> tables = new java.util.HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the requested columns are returned; a column missing from a row comes back
            // null.
            MatrixCursor cursor = new MatrixCursor(projection);
            List<ContentValues> rows = tables.get(uri);
            // An unknown URI gives an empty cursor.
            for (ContentValues row : rows == null ? new ArrayList<ContentValues>() : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            if (!tables.containsKey(uri)) {
                tables.put(uri, new ArrayList<ContentValues>());
            }
            tables.get(uri).add(values);
            // Returns the table URI with the row count appended, e.g. .../1 for the first row.
            return Uri.withAppendedPath(uri, String.valueOf(tables.get(uri).size()));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Pictures taken on the device: files in the app's storage, inserted into the media store (the last one newest). */
    static void putPictures(String... names) throws Exception {
        // Registered under "media", the authority the MediaStore URIs use.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM");
        dir.mkdirs();
        // DATE_ADDED goes up by one per file, so for a, b and c, c.jpg gets 1700000002 and is the
        // newest.
        long time = 1700000000L;
        for (String name : names) {
            File file = new File(dir, name);
            Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(40 + name.length() * 10, 160, 90));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            // The real file length passes the SIZE>0 filter, and the file on disk passes
            // AlbumActivity's exists check.
            row.put(MediaStore.Images.Media.SIZE, file.length());
            row.put(MediaStore.Images.Media.DATE_ADDED, time++);
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
    }
}
