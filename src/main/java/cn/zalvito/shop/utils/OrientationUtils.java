/*
 * Follows device tilt from the accelerometer and keeps a portrait/landscape flag in one shared
 * instance. The inner listener turns each reading into a 0–359 angle, or -1 when the device lies
 * too flat, and posts it to the handler. The handler changes the flag only when the angle enters a
 * landscape or portrait band; it does not rotate the screen. Listening starts with
 * startListening(true) or toggleListening and stops with stopListening or toggleListening.
 * getInstance replaces the stored Activity on every call.
 */
package cn.zalvito.shop.utils;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;

public class OrientationUtils {

    private static final String TAG = OrientationUtils.class.getSimpleName();
    private static volatile OrientationUtils instance;
    private SensorManager sensorManager;// 传感器管理
    private Sensor sensor;// 传感器对象
    private OrientationListener listener;
    private Activity activity;
    private boolean portrait = true;// 当前横竖屏状态

    /**
     * Built while the first instance is constructed, so angle messages are handled on the looper
     * of the thread that first called getInstance.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case OrientationListener.UPDATE_ROTATION:
                    int angle = msg.arg1;
                    // Bands use strict bounds: 225–315 means landscape, above 315 or between 0 and
                    // 45 means portrait, and 45–225 is ignored. Exact values 0, 45, 135, 225 and
                    // 315, and -1 for unknown, match no branch and change nothing. The flag and
                    // log change only on a switch, not on every reading.
                    if ((angle > 45 && angle < 135) || (angle > 135 && angle < 225)) {
                        // do nothing.
                    } else if (angle > 225 && angle < 315) {
                        if (portrait) {
                            // 切换成横屏
                            LogUtils.debug("ScreenSwitchUtils", "切换成横屏");
                            portrait = false;
                        }
                    } else if ((angle > 315 && angle < 360) || (angle > 0 && angle < 45)) {
                        if (!portrait) {
                            // 切换成竖屏
                            LogUtils.debug("ScreenSwitchUtils", "切换成竖屏");
                            portrait = true;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private OrientationUtils(Context context) {
        LogUtils.debug(TAG, "init orientation listener.");
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Only the first caller's Context is used to get the sensor service; later getInstance
        // calls only replace activity.
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        listener = new OrientationListener(handler);
    }

    /**
     * The check is repeated inside the lock, so two racing first calls create one instance.
     */
    public static OrientationUtils getInstance(Activity context) {
        if (instance == null) {
            synchronized (OrientationUtils.class) {
                if (instance == null) {
                    instance = new OrientationUtils(context);
                }
            }
        }
        // 更新当前 Activity
        instance.activity = context;
        return instance;
    }

    public void startListening(boolean user) {
        LogUtils.debug(TAG, "start orientation listener.");
        // Registers only when user is true; the log line is written either way.
        if (user) {
            sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stopListening() {
        LogUtils.debug(TAG, "stop orientation listener.");
        sensorManager.unregisterListener(listener);
    }

    /**
     * 重力感应监听者
     */
    public class OrientationListener implements SensorEventListener {
        /**
         * 角度未知时的取值
         */
        public static final int UNKNOWN_ANGLE = -1;
        private static final int UPDATE_ROTATION = 888;
        private static final int ROTATION_NONE = 0;
        private static final int ROTATION_LEFT = 1;
        private static final int ROTATION_RIGHT = 2;
        private Handler handler;

        public OrientationListener(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // 手机重力变换数据分析
            float[] values = event.values;
            int orientation = UNKNOWN_ANGLE;
            float x = -values[0];
            float y = -values[1];
            float z = -values[2];
            // Axes are negated, and the in-plane part is compared with z. 4(x²+y²) ≥ z² means it
            // is at least half of |z|. Otherwise orientation stays UNKNOWN_ANGLE, as for a phone
            // lying flat reading (0, 0, 9.8).
            float magnitude = x * x + y * y;
            // Don't trust the angle if the magnitude is small compared to the z value
            if (magnitude * 4 >= z * z) {
                // 57.29577957855 converts radians to degrees. An upright reading (0, 9.8, 0) gives
                // atan2(9.8, 0) = 90°, so orientation is 0. A reading of (9.8, 0, 0) gives 180°,
                // then 90 − 180 = −90, normalised to 270, a landscape angle.
                float angle = (float) Math.atan2(-y, x) * 57.29577957855f;
                orientation = 90 - Math.round(angle);
                // normalize to 0 - 359 range
                while (orientation >= 360) {
                    orientation -= 360;
                }
                while (orientation < 0) {
                    orientation += 360;
                }
            }

            if (handler != null) {
                // arg1 carries the angle; arg2 is always ROTATION_NONE and the handler does not
                // read it.
                handler.obtainMessage(UPDATE_ROTATION, orientation, ROTATION_NONE).sendToTarget();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }

    /**
     * 切换屏幕状态（横竖屏）
     */
    public void toggleListening() {
        // Switching to landscape stops listening and switching back to portrait restarts it, so
        // while landscape the flag changes only through this method or setPortrait.
        if (portrait) {
            portrait = false;
            sensorManager.unregisterListener(listener);
        } else {
            portrait = true;
            sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public boolean isPortrait() {
        return portrait;
    }

    /**
     * Overwrites the flag without touching sensor registration.
     */
    public void setPortrait(boolean isPortrait) {
        portrait = isPortrait;
    }

}
