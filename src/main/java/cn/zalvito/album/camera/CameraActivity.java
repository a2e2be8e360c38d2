/*
 * Photo screen: onCreate resolves the output path, checks for a camera, then wires the preview,
 * the take button and cancel. CameraView saves the shot into a cache folder and reports it through
 * its listener, and deliver copies that file to the output path before finishing with the result.
 * A take error, a copy error or a cancel tap sets RESULT_CANCELED and finishes.
 */
package cn.zalvito.album.camera;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import cn.zalvito.album.R;
import cn.zalvito.album.widget.CameraButton;
import cn.zalvito.album.widget.CameraView;

/**
 * Takes one photo with the device camera and saves it at the caller's "outputFilePath"
 * (RESULT_OK, the path again in the result's "outputFilePath"). Tapping the preview focuses,
 * the button below takes the picture. Without a camera the screen says so and closes
 * (RESULT_CANCELED).
 */
public class CameraActivity extends Activity {

    private CameraView cameraView;
    private String outputFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        outputFilePath = getIntent().getStringExtra("outputFilePath");
        // With no path from the caller, the photo goes to a JPEG in the cache directory named
        // after the current milliseconds.
        if (outputFilePath == null) {
            outputFilePath = new File(getCacheDir(), System.currentTimeMillis() + ".jpg").getAbsolutePath();
        }
        // Checked before setContentView, so the layout and camera view are never built when there
        // is no camera.
        if (!hasCamera()) {
            Toast.makeText(this, "相机不可用", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setContentView(R.layout.activity_camera);
        cameraView = (CameraView) findViewById(R.id.camera_view);
        CameraButton takeButton = (CameraButton) findViewById(R.id.camera_button);
        takeButton.setState(CameraButton.MODE_PHOTO, 0);
        cameraView.setHasPermission(true);
        // The view writes its own files under cache/camera; the file handed to onPictureSaved is
        // only the source that deliver copies from.
        cameraView.setImageDir(new File(getCacheDir(), "camera"));
        // Only onPictureSaved and onError act; the record callbacks stay empty while the button is
        // in photo mode.
        cameraView.setOnTakeListener(new CameraView.CaptureListener() {
            @Override
            public void onPictureSaved(File image, long takenTime) {
                deliver(image);
            }

            @Override
            public void onRecordStarted() {
            }

            @Override
            public void onVideoSaved(File video, long takenTime) {
            }

            @Override
            public void onError(Exception e) {
                Toast.makeText(CameraActivity.this, "拍照失败", Toast.LENGTH_SHORT).show();
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        takeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A RuntimeException from takePicture ends the screen as cancelled instead of
                    // crashing it.
                    cameraView.takePicture();
                } catch (RuntimeException e) {
                    Toast.makeText(CameraActivity.this, "相机不可用", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
        });
        findViewById(R.id.camera_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        cameraView.restorePreview();
    }

    private boolean hasCamera() {
        PackageManager pm = getPackageManager();
        // Both the camera feature flag and a non-zero camera count must hold.
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY) && Camera.getNumberOfCameras() > 0;
    }

    /**
     * Copies the taken picture to the requested path and returns it.
     */
    private void deliver(File image) {
        File target = new File(outputFilePath);
        try {
            File parent = target.getParentFile();
            // The result of mkdirs is not checked; a folder that cannot be made surfaces as the
            // IOException from the copy.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            copy(image, target);
        } catch (IOException e) {
            Toast.makeText(this, "照片保存失败", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // The result carries the absolute form of the requested path.
        setResult(RESULT_OK, new Intent().putExtra("outputFilePath", target.getAbsolutePath()));
        finish();
    }

    private static void copy(File from, File to) throws IOException {
        // Skipped when both paths are the same, because opening the FileOutputStream would
        // truncate the file before it is read.
        if (from.getAbsolutePath().equals(to.getAbsolutePath())) {
            return;
        }
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            // Nested finally blocks close the output and then the input even when reading or
            // writing throws.
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
