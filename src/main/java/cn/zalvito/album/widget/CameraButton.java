/*
 * Draws a round shutter button on a translucent surface from a background thread that redraws
 * about every 16 ms. setState writes mode and progress, and the render loop reads them on its next
 * frame. Photo mode draws a grey disc with a white disc inset. Video mode draws a red sector for
 * progress, starting at the top and running clockwise, with grey for the rest, then a grey disc
 * and a white disc inset. surfaceCreated starts the render thread and surfaceDestroyed interrupts
 * it.
 */
package cn.zalvito.album.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.support.annotation.FloatRange;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class CameraButton extends SurfaceView implements SurfaceHolder.Callback, Runnable {

	public static final int MODE_PHOTO = 0;							//拍照模式
	public static final int MODE_VIDEO = 1;							//录像模式

	/**
	 * In photo mode PADDING is used twice: as the gap from the view edge to the grey disc, and
	 * again as the width of the grey ring around the white disc.
	 */
	private static final int PADDING = 20;
	private static final int INNER_PADDING = 40;
	/**
	 * Used only in video mode: RING_WIDTH is the thickness of the visible progress ring, and
	 * INNER_PADDING is the grey band between that ring and the white disc.
	 */
	private static final int RING_WIDTH = 6;
	private static final int BUTTON_PADDING = 20;

	/**
	 * Written by setState on the caller's thread and read by the render thread on its next frame.
	 */
	private int mode = MODE_PHOTO;
	private float progress;


	private Paint backgroundPaint = new Paint();
	private Paint innerPaint;
	private Paint progressPaint;
	private RectF bounds;

	/**
	 * Holds the thread that delivered surfaceCreated, so run() can tell a direct call on that
	 * thread apart from the render thread it started.
	 */
	private Thread creatorThread;
	private Thread renderThread;

	public CameraButton(Context context) {
		this(context, null);
	}

	public CameraButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CameraButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);


		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setColor(0xffc7c7c7 );


		innerPaint = new Paint();
		innerPaint.setAntiAlias(true);
		innerPaint.setColor(Color.WHITE);

		progressPaint = new Paint();
		progressPaint.setAntiAlias(true);
		progressPaint.setColor(0xFFEE2429 );

		bounds = new RectF();

		// observer surface's lifecycle
		getHolder().addCallback(this);
		// Places this surface over another SurfaceView's media surface, such as a camera preview,
		// and the translucent format lets cleared pixels show that layer through.
		setZOrderMediaOverlay(true);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		creatorThread = Thread.currentThread();
		renderThread = new Thread(this);
		renderThread.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The interrupt makes the pending Thread.sleep throw, which ends the render loop; the next
		// surfaceCreated starts a fresh thread.
		renderThread.interrupt();
	}

	@Override
	public void run() {
		if (Thread.currentThread() != creatorThread) {
			try {
				// Loops until any exception, including the interrupt, leaves it through the empty
				// catch.
				while (true) {
					Canvas canvas = getHolder().lockCanvas();
					drawButton(canvas);
					getHolder().unlockCanvasAndPost(canvas);
					Thread.sleep(16);
				}
			} catch (Exception ignore) {}
		}
	}

	public void setState(int mode, @FloatRange(from = 0, to = 1) float progress) {
		this.mode = mode;
		this.progress = progress;
	}

	private void drawButton(Canvas canvas) {
		if (canvas != null) {
			// The surface is translucent, so each frame is first erased to full transparency;
			// otherwise sectors from earlier frames would remain.
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			switch (mode) {

				case MODE_PHOTO:
					// For a 200 x 200 view the grey disc spans 20..180 and the white disc 40..160,
					// which leaves a 20 px grey ring.
					bounds.left = PADDING;
					bounds.top = PADDING;
					bounds.right = getRight() - getLeft() - PADDING;
					bounds.bottom = getBottom() - getTop() - PADDING;
					canvas.drawArc(bounds, 0, 360, true, backgroundPaint);

					bounds.left += PADDING;
					bounds.top += PADDING;
					bounds.right -= PADDING;
					bounds.bottom -= PADDING;
					canvas.drawArc(bounds, 0, 360, true, innerPaint);
					break;

				case MODE_VIDEO:
					bounds.left = 0;
					bounds.top = 0;
					bounds.right = getRight() - getLeft();
					bounds.bottom = getBottom() - getTop();
					// Angles start at -90, the top: with progress 0.25 the red sector sweeps 90
					// degrees clockwise to 3 o'clock, and grey covers the remaining 270.
					canvas.drawArc(bounds, -90, 360 * progress, true, progressPaint);
					canvas.drawArc(bounds, -90 + 360 * progress, 360 * (1 - progress), true, backgroundPaint);

					bounds.left += RING_WIDTH;
					bounds.top += RING_WIDTH;
					bounds.right -= RING_WIDTH;
					bounds.bottom -= RING_WIDTH;
					// This disc hides the sector centres, so only a 6 px band of the sectors shows
					// as the ring; on 200 x 200 it spans 6..194 and the white disc 46..154.
					canvas.drawArc(bounds, 0, 360, true, backgroundPaint);

					bounds.left += INNER_PADDING;
					bounds.top += INNER_PADDING;
					bounds.right -= INNER_PADDING;
					bounds.bottom -= INNER_PADDING;
					canvas.drawArc(bounds, 0, 360, true, innerPaint);
					break;
			}
		}
	}

}
