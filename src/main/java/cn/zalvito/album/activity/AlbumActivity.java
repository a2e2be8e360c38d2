/*
 * Builds a picture (and optionally video) picker over the device media store. loadMedia fills
 * mediaList once, merging image and video rows newest first by DATE_ADDED, and the grid fragment,
 * plus a pager fragment stacked above it on item click, show that list. The activity keeps the
 * chosen pictures in imageList, answers the fragments' ItemCallback calls, and after every change
 * pushes the chosen byte total and a refresh to each added AlbumController. A picture taken with
 * the camera screen is put first and chosen when there is room. complete builds the result intent
 * and finishes, or does nothing when there is nothing to return.
 */
package cn.zalvito.album.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.zalvito.album.AlbumController;
import cn.zalvito.album.R;
import cn.zalvito.album.bean.ImageBean;
import cn.zalvito.album.bean.MediaBean;
import cn.zalvito.album.bean.VideoBean;
import cn.zalvito.album.callback.ItemCallback;
import cn.zalvito.album.camera.CameraActivity;
import cn.zalvito.album.fragment.AlbumGridFragment;
import cn.zalvito.album.fragment.AlbumPagerFragment;

/**
 * Picks up to max_chosen pictures, or (while can_video) one video, from the device's media store,
 * newest first; a leading camera cell (has_camera) takes a new picture.
 * <p>
 * Extras in: max_chosen (int, default 9), full_image, has_camera, can_video (booleans),
 * max_video_duration (ms, 0 = any), image_dir (where camera pictures go).
 * Result (RESULT_OK): full_image, and either "video" (VideoBean) or "image_list"
 * (ArrayList of ImageBean).
 */
public class AlbumActivity extends FragmentActivity implements ItemCallback {

    /**
     * onActivityResult uses this request code to pick out the camera screen's result.
     */
    private static final int REQUEST_CAMERA = 1;

    /**
     * Everything shown, in display order; positions from the fragments index into this list, and a
     * camera picture is inserted at index 0.
     */
    private final List<MediaBean> mediaList = new ArrayList<>();
    /**
     * Chosen pictures in the order they were chosen; toggleChosen and onActivityResult only add
     * while it holds fewer than maxChosen.
     */
    private final List<ImageBean> imageList = new ArrayList<>();
    private int maxChosen;
    private boolean fullImage;
    private boolean hasCamera;
    private boolean canVideo;
    private long maxVideoDuration;
    private String imageDir;
    /**
     * Path the camera screen was asked to write to; set by openCamera and cleared once a matching
     * RESULT_OK arrives.
     */
    private String pendingCameraPath;

    private AlbumGridFragment gridFragment;
    private AlbumPagerFragment pagerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fragments are made by their builders below, so none is restored from saved state.
        super.onCreate(null);
        setContentView(R.layout.activity_album);
        Intent intent = getIntent();
        // Clamped so that 0 or a negative value becomes 1.
        maxChosen = Math.max(1, intent.getIntExtra("max_chosen", 9));
        fullImage = intent.getBooleanExtra("full_image", false);
        hasCamera = intent.getBooleanExtra("has_camera", false);
        canVideo = intent.getBooleanExtra("can_video", false);
        // 0 or a negative value turns off the duration filter in loadMedia.
        maxVideoDuration = intent.getIntExtra("max_video_duration", 0);
        imageDir = intent.getStringExtra("image_dir");
        if (imageDir == null) {
            // Falls back to an "album" folder under the app's cache directory.
            imageDir = new File(getCacheDir(), "album").getAbsolutePath();
        }

        // Runs before the builder so the grid gets a filled list.
        loadMedia();

        AlbumGridFragment.GridBuilder builder = new AlbumGridFragment.GridBuilder(this, mediaList, imageList, maxChosen)
                .setFullImage(fullImage)
                .setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                })
                .setCompleteListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        complete(null);
                    }
                })
                .setFullImageListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleFullImage();
                    }
                })
                .setItemListener(new AlbumGridFragment.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        showPager(position);
                    }

                    @Override
                    public void onCameraClick() {
                        openCamera();
                    }
                });
        if (hasCamera) {
            builder.showCameraItem();
        }
        gridFragment = builder.build();
        // The grid is placed in album_container without a back stack entry, so back from the grid
        // leaves the activity.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.album_container, gridFragment)
                .commit();
    }

    /**
     * Reads the pictures (and videos, when allowed) of the media store, newest first. Without
     * permission to read them the list stays empty.
     */
    private void loadMedia() {
        mediaList.clear();
        // Each entry pairs a bean with its DATE_ADDED value so images and videos can be sorted
        // together.
        List<Object[]> found = new ArrayList<>();
        Cursor images = null;
        try {
            // Only rows with a positive size are asked for; indices 0, 1 and 2 below follow the
            // projection order.
            images = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_ADDED},
                    MediaStore.Images.Media.SIZE + ">0", null, null);
            while (images != null && images.moveToNext()) {
                String path = images.getString(0);
                // Rows whose file is gone from disk are skipped.
                if (path != null && new File(path).exists()) {
                    found.add(new Object[]{new ImageBean(path, images.getLong(1)), images.getLong(2)});
                }
            }
        } catch (RuntimeException e) {
            // no permission or no media store
        } finally {
            if (images != null) {
                images.close();
            }
        }
        if (canVideo) {
            Cursor videos = null;
            try {
                videos = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE,
                                MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.DURATION},
                        MediaStore.Video.Media.SIZE + ">0", null, null);
                while (videos != null && videos.moveToNext()) {
                    String path = videos.getString(0);
                    long duration = videos.getLong(3);
                    if (path != null && new File(path).exists()
                            && (maxVideoDuration <= 0 || duration <= maxVideoDuration)) {
                        found.add(new Object[]{new VideoBean(path, videos.getLong(1), duration), videos.getLong(2)});
                    }
                }
            } catch (RuntimeException e) {
                // no permission or no media store
            } finally {
                if (videos != null) {
                    videos.close();
                }
            }
        }
        // Compares b to a, so the order is descending: date 1700000002 comes before 1700000000.
        // Collections.sort is stable, so entries with equal dates keep images ahead of videos.
        java.util.Collections.sort(found, new java.util.Comparator<Object[]>() {
            @Override
            public int compare(Object[] a, Object[] b) {
                return Long.compare((Long) b[1], (Long) a[1]);
            }
        });
        for (Object[] item : found) {
            mediaList.add((MediaBean) item[0]);
        }
    }

    /**
     * The pager gets the current chosen byte total and opens on the tapped position.
     */
    private void showPager(int position) {
        pagerFragment = new AlbumPagerFragment.PagerBuilder(this, mediaList, imageList, maxChosen)
                .setFullImage(fullImage)
                .setChosenSize(chosenSize())
                .setPosition(position)
                .setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Popping the "pager" entry uncovers the grid beneath it.
                        getSupportFragmentManager().popBackStack();
                    }
                })
                .setCompleteListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passing the pager lets complete return the video on its current page.
                        complete(pagerFragment);
                    }
                })
                .setFullImageListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleFullImage();
                    }
                })
                .build();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.album_container, pagerFragment)
                .addToBackStack("pager")
                .commit();
    }

    private void openCamera() {
        File dir = new File(imageDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The file name is the current time in milliseconds, e.g. 1700000000123.jpg.
        pendingCameraPath = new File(dir, System.currentTimeMillis() + ".jpg").getAbsolutePath();
        startActivityForResult(new Intent(this, CameraActivity.class)
                .putExtra("outputFilePath", pendingCameraPath), REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera result leaves pendingCameraPath set; the next openCamera overwrites
        // it.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && pendingCameraPath != null) {
            File file = new File(pendingCameraPath);
            if (file.exists()) {
                ImageBean image = new ImageBean(file.getAbsolutePath(), file.length());
                // Index 0 keeps the newest-first order. With maxChosen 2 and one picture chosen,
                // the photo becomes the second choice; with two chosen it is only listed.
                mediaList.add(0, image);
                if (imageList.size() < maxChosen) {
                    imageList.add(image);
                }
                notifyChosenChanged();
            }
            pendingCameraPath = null;
        }
    }

    private void toggleFullImage() {
        // The flag goes into the result intent and is pushed to every added controller.
        fullImage = !fullImage;
        for (AlbumController controller : controllers()) {
            controller.setFullImage(fullImage);
        }
    }

    /**
     * Returns the choice: the video on the pager's current page when no picture is chosen,
     * otherwise the chosen pictures.
     */
    private void complete(AlbumPagerFragment pager) {
        Intent data = new Intent();
        data.putExtra("full_image", fullImage);
        // A video is only considered when nothing is chosen and completion came from the pager.
        if (imageList.isEmpty() && pager != null) {
            int page = pager.getCurrentPage();
            if (page >= 0 && page < mediaList.size() && mediaList.get(page) instanceof VideoBean) {
                data.putExtra("video", (VideoBean) mediaList.get(page));
                setResult(RESULT_OK, data);
                finish();
                return;
            }
        }
        // With neither a video nor a chosen picture the activity stays open.
        if (imageList.isEmpty()) {
            return;
        }
        // Sent as a new ArrayList, so the extra holds the chosen pictures in choice order.
        data.putParcelableArrayListExtra("image_list", new ArrayList<>(imageList));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public int bindCheckBox(int position, CheckBox box) {
        // Returns -1 both for an out-of-range position and for an unchosen picture, -2 for a video
        // (always unchecked), and otherwise the picture's 0-based place in the choice order.
        if (position < 0 || position >= mediaList.size()) {
            return -1;
        }
        MediaBean media = mediaList.get(position);
        if (media instanceof VideoBean) {
            box.setChecked(false);
            return -2;
        }
        // indexOf matches by ImageBean equality.
        int index = imageList.indexOf(media);
        box.setChecked(index >= 0);
        return index;
    }

    @Override
    public void loadThumbnail(MediaBean media, ImageView imageView) {
        // Glide decodes the file at the media's path into the view.
        Glide.with(this).load(new File(media.getPath())).into(imageView);
    }

    @Override
    public void toggleChosen(int position) {
        if (position < 0 || position >= mediaList.size()) {
            return;
        }
        MediaBean media = mediaList.get(position);
        // Videos are never chosen here; one can only be returned by complete.
        if (!(media instanceof ImageBean)) {
            return;
        }
        // Tapping a chosen picture unchooses it; at the limit a toast shows the limit and nothing
        // changes.
        if (imageList.contains(media)) {
            imageList.remove(media);
        } else if (imageList.size() >= maxChosen) {
            Toast.makeText(this, "最多只能选择" + maxChosen + "张图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            imageList.add((ImageBean) media);
        }
        notifyChosenChanged();
    }

    private void notifyChosenChanged() {
        // Every controller gets the new byte total, then refreshChosen and refreshAll.
        long size = chosenSize();
        for (AlbumController controller : controllers()) {
            controller.setChosenSize(size);
            controller.refreshChosen();
            controller.refreshAll();
        }
    }

    private long chosenSize() {
        long size = 0;
        for (ImageBean image : imageList) {
            size += image.getSize();
        }
        return size;
    }

    /**
     * Collects the added fragments that are AlbumControllers; when none is found yet, for example
     * before the grid's transaction has run, the grid fragment is used.
     */
    private List<AlbumController> controllers() {
        List<AlbumController> list = new ArrayList<>();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AlbumController && fragment.isAdded()) {
                list.add((AlbumController) fragment);
            }
        }
        if (list.isEmpty() && gridFragment != null) {
            list.add(gridFragment);
        }
        return list;
    }
}
