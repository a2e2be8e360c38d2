/*
 * Shows a camera preview, records video and plays clips back on one surface, all switched by the
 * state machine in setStatus. That machine releases the camera, recorder or player the target
 * state does not use. Until the surface exists, setStatus only stores the requested state;
 * surfaceCreated replays it and surfaceDestroyed releases everything. The CaptureListener receives
 * saved photo and video files named by capture time in millis, the start of recording and errors.
 * A tap on the view starts autofocus.
 */
package cn.zalvito.album.widget;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.media.AudioManager;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class CameraView extends SurfaceView implements SurfaceHolder.Callback, View.OnClickListener {

	public static final int STATE_NONE           = -1;		//空状态
	public static final int STATE_BACK_PREVIEW   = 0;		//后置摄像头预览状态
	public static final int STATE_FRONT_PREVIEW  = 1;		//前置摄像头预览状态
	public static final int STATE_PHOTO_TAKEN    = 2;		//已经拍照状态
	public static final int STATE_PLAYBACK       = 3;		//录像回放状态
	public static final int STATE_RECORDING      = 4;		//正在录像状态

	/**
	 * 拍摄事件监听
	 */
	public interface CaptureListener {

		void onPictureSaved(File image, long takenTime);

		void onRecordStarted();

		void onVideoSaved(File video, long takenTime);

		void onError(Exception e);
	}

	//当前状态
	private int status;
	//摄像头状态（前置或后置）
	private int cameraFacing;
	//当前设备是否有摄像头
	private boolean hasCamera;
	//预览界面是否可用
	private boolean surfaceReady;
	//是否允许打开相机、录音等权限
	private boolean hasPermission;

	private File imageDir;
	private File videoDir;

	private File videoFile;
	private File playbackFile;

	private SurfaceHolder holder = getHolder();

	private Camera camera;
	private Size pictureSize;

	private MediaPlayer player;
	private MediaRecorder recorder;

	private CaptureListener listener;

	public CameraView(Context context) {
		this(context, null);
	}

	public CameraView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CameraView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		holder.addCallback(this);
		setOnClickListener(this);
		hasCamera = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		try {
			setStatus(status);
		} catch (Exception e) {
			if (listener != null) {
				listener.onError(e);
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// At this point surfaceReady is still true, so this call releases the camera, recorder and
		// player instead of just storing the state.
		setStatus(STATE_NONE);
		surfaceReady = false;
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		//自动对焦
		if (camera != null) {
			try {
				camera.autoFocus(new Camera.AutoFocusCallback() {
					@Override
					public void onAutoFocus(boolean success, Camera camera) {
						// On a failed focus the callback passes itself to autoFocus again, so
						// focusing repeats until it succeeds or a call throws.
						if (!success) {
							try {
								camera.autoFocus(this);
							} catch (Exception e) {
								//ignore;
							}
						}
					}
				});
			} catch (Exception ignore) { }
		}
	}

	public void setImageDir(File imageDir) {
		this.imageDir = imageDir;
		if (!imageDir.exists()) {
			imageDir.mkdirs();
		}
	}

	public void setVideoDir(File videoDir) {
		this.videoDir = videoDir;
		if (!videoDir.exists()) {
			videoDir.mkdirs();
		}
	}

	public void setOnTakeListener(CaptureListener listener) {
		this.listener = listener;
	}

	/**
	 * Reopens the preview on the facing used last, or on the back camera when the device reports
	 * no camera.
	 */
	public void restorePreview() {
		if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT && hasCamera) {
			setStatus(STATE_FRONT_PREVIEW);
		} else {
			setStatus(STATE_BACK_PREVIEW);
		}
	}

	/**
	 * Toggles the facing; when hasCamera is false both branches end on the back camera.
	 */
	public void switchCamera() {
		if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK && hasCamera) {
			setStatus(STATE_FRONT_PREVIEW);
		} else {
			setStatus(STATE_BACK_PREVIEW);
		}
	}

	/**
	 * Needs an open camera. A write error is ignored, but the state change and onPictureSaved
	 * still follow; a null imageDir returns before both.
	 */
	public void takePicture() {
		camera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				long takenTime = System.currentTimeMillis();
				File file = new File(imageDir, takenTime + ".jpg");
				FileOutputStream out = null;
				try {
					if (imageDir == null) {
						return;
					}
					if (!imageDir.exists()) {
						imageDir.mkdirs();
					}
					out = new FileOutputStream(file);
					out.write(data);
					out.flush();
				} catch (IOException e) {
					//ignore
				} finally {
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// Stops the preview while the photo is shown; restorePreview restarts it on the
				// same camera.
				setStatus(STATE_PHOTO_TAKEN);
				if (listener != null) {
					listener.onPictureSaved(file, takenTime);
				}
			}
		});
	}


	/**
	 * videoFile is set before the state change because startRecorder reads it. With a null
	 * videoDir nothing happens.
	 */
	public void startRecording() {
		if (videoDir != null) {
			if (!videoDir.exists()) {
				videoDir.mkdirs();
			}
			long takenTime = System.currentTimeMillis();
			videoFile = new File(videoDir, takenTime + ".mp4");
			setStatus(STATE_RECORDING);
		}
	}

	public void stopRecording() {
		if (recorder != null) {
			try {
				// MediaRecorder.stop throws a RuntimeException when too little has been recorded;
				// in that case a photo is taken instead and onVideoSaved is skipped.
				recorder.stop();
			}catch(RuntimeException stopException) {
				Log.e("Album Exception:","按键时间太短，出现异常。");
				takePicture();
				return;
			} finally {
				// Runs on both paths, even after the catch returns, and gives back the camera lock
				// that startRecorder handed to the recorder.
				camera.lock();
			}
			if (listener != null) {
				// The time passed here is the stop time, while the file name holds the start time.
				listener.onVideoSaved(videoFile, System.currentTimeMillis());
			}
		}
	}

	/**
	 * Returns the clip length in ms, or 0 when the file is missing or no player was created, such
	 * as when the surface is not ready and the state was only stored.
	 */
	public int startPlayback(File file) {
		int duration = 0;
		if (file != null && file.exists()) {
			playbackFile = file;
			setStatus(STATE_PLAYBACK);
			if (player != null) {
				duration = player.getDuration();
			}
		}
		return duration;
	}

	public void setHasPermission(boolean hasPermission) {
		this.hasPermission = hasPermission;
	}

	private void setStatus(int status) {
		if (!surfaceReady) {
			this.status = status;
			return;
		}
		// Without permission every request, previews included, releases all three resources.
		if (!hasPermission) {
			status = STATE_NONE;
		}
		switch (status) {
			case STATE_NONE:
				try {
					releaseCamera();
					releaseRecorder();
					releasePlayer();
				} catch (Exception e) {
					// A failure in any other state change falls back to the back-camera preview.
					setStatus(STATE_BACK_PREVIEW);
				}
				break;

			case STATE_BACK_PREVIEW:
				try {
					releaseRecorder();
					releasePlayer();
					setCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
				} catch (Exception e) {
					if (listener != null) {
						listener.onError(e);
					}
				}
				break;

			case STATE_FRONT_PREVIEW:
				try {
					releaseRecorder();
					releasePlayer();
					setCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
				} catch (Exception e) {
					setStatus(STATE_BACK_PREVIEW);
				}
				break;

			case STATE_PHOTO_TAKEN:
				try {
					releaseRecorder();
					releasePlayer();
					camera.stopPreview();
				} catch (Exception e) {
					setStatus(STATE_BACK_PREVIEW);
				}
				break;

			case STATE_PLAYBACK:
				try {
					releaseCamera();
					releaseRecorder();
					startPlayer();
				} catch (Exception e) {
					setStatus(STATE_BACK_PREVIEW);
				}
				break;

			// Keeps the open camera, because startRecorder needs it; if no camera is open nothing
			// is recorded.
			case STATE_RECORDING:
				try {
					releasePlayer();
					startRecorder();
				} catch (Exception e) {
					setStatus(STATE_BACK_PREVIEW);
				}
				break;
		}
	}


	private void setCamera(int cameraFacing) {
		// An open camera with the same facing is reused, and only its preview is restarted.
		if (this.cameraFacing != cameraFacing || camera == null) {
			if (camera != null) {
				releaseCamera();
			}
			this.cameraFacing = cameraFacing;
			camera = Camera.open(cameraFacing);
			// Turns the preview 90 degrees for a portrait view. The rotation parameter for saved
			// JPEGs, 270 for front and 90 for back, matches the recorder's orientation hints.
			camera.setDisplayOrientation(90);
			Camera.Parameters parameters = camera.getParameters();

			if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			}
			if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				parameters.set("rotation", 270);
			} else {
				parameters.set("rotation", 90);
			}

			// Both sizes are chosen from the view's current width and height, so the view must
			// already be laid out.
			Size previewSize = chooseOptimalSize(parameters.getSupportedPreviewSizes());
			assert previewSize != null;
			parameters.setPreviewSize(previewSize.width, previewSize.height);
			Size pictureSize = chooseOptimalSize(parameters.getSupportedPictureSizes());
			assert pictureSize != null;
			parameters.setPictureSize(pictureSize.width, pictureSize.height);
			// Kept together with the open camera.
			this.pictureSize = pictureSize;
			camera.setParameters(parameters);
			try {
				camera.setPreviewDisplay(holder);
			} catch (IOException e) {
				e.printStackTrace();
			}
			camera.startPreview();
		} else {
			camera.startPreview();
		}
	}

	private void releaseCamera() {
		if (camera != null) {
			try {
				camera.stopPreview();
				camera.release();
				camera.setPreviewDisplay(null);
			} catch (Exception ignore) {
				//ignore;
			}
			camera = null;
			pictureSize = null;
		}
	}

	private void startRecorder() {
		if (camera != null) {
			// releaseRecorder clears videoFile, so the path set by startRecording is kept across
			// it.
			if (recorder != null) {
				File file = videoFile;
				releaseRecorder();
				videoFile = file;
			}
			recorder = new MediaRecorder();
			// The camera has to be unlocked before the recorder can use it; stopRecording locks it
			// again.
			camera.unlock();
			recorder.setCamera(camera);
			// The sources are set before setProfile, which also sets the output format and
			// encoders.
			recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			// Profile is applied first, then its bitrate is overridden. 5 * 1024 *
			// 1024 = 5,242,880 bits/s.
			CamcorderProfile profile = CamcorderProfile.get(cameraFacing , CamcorderProfile.QUALITY_HIGH);
			recorder.setProfile(profile);
			recorder.setVideoSize(profile.videoFrameWidth, profile.videoFrameHeight);
			recorder.setVideoEncodingBitRate(5 * 1024 * 1024);
			if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				recorder.setOrientationHint(270);
			} else {
				recorder.setOrientationHint(90);
			}
			recorder.setOutputFile(videoFile.getAbsolutePath());
			try {
				recorder.prepare();
			} catch (IOException e) {
				e.printStackTrace();
			}
			recorder.start();
			if (listener != null) {
				listener.onRecordStarted();
			}
		}
	}

	private void releaseRecorder() {
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (Exception ignore) {
				//ignore
			}
			try {
				recorder.release();
			} catch (Exception ignore) {
				//ignore
			}
			videoFile = null;
			recorder = null;
		}
	}

	private void startPlayer() {
		if (playbackFile != null && playbackFile.exists()) {
			if (player != null) {
				releasePlayer();
			}
			player = MediaPlayer.create(getContext(), Uri.fromFile(playbackFile));
			player.setLooping(true);
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setDisplay(getHolder());
			player.start();
		}
	}

	private void releasePlayer() {
		if (player != null) {
			try {
				player.stop();
				player.release();
				player.setDisplay(null);
			} catch (Exception ignore) {
				//ignore;
			}
			playbackFile = null;
			player = null;
		}
	}

	/**
	 * Picks the size whose width/height is nearest the view's height/width, breaking exact ratio
	 * ties by the nearest pixel count. Example: for a 1080 x 1920 view both 1280x720 and 1920x1080
	 * match the 1.78 ratio, and 1920x1080 wins because its 2,073,600 pixels equal the view's. An
	 * empty list returns null.
	 */
	private Size chooseOptimalSize(List<Size> sizes) {
		Size best = null;
		float bestRatio = 0;
		int bestSize = 0;
		float ratio = (float) getHeight() / getWidth();
		int size = getHeight() * getWidth();
		for (Size temp : sizes) {
			int ts = temp.height * temp.width;
			if (best == null) {
				best = temp;
				bestRatio = (float) best.width / best.height;
				bestSize = ts;
				continue;
			}
			float currentRatio = (float) temp.width / temp.height;
			// A negative r means temp is nearer in ratio than best; s compares pixel counts the
			// same way and matters only when the ratios are equal.
			float r = Math.abs(currentRatio - ratio)  - Math.abs(bestRatio - ratio);
			int s = Math.abs(ts - size) - Math.abs(bestSize - size);
			if (r == 0 && s < 0 || r < 0) {
				best = temp;
				bestSize = ts;
				bestRatio = currentRatio;
			}

		}
		return best;
	}

}
