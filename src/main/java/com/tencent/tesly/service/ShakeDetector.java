/*
 * Turns accelerometer samples into shake events. Samples closer together than the minimum interval
 * are skipped. A kept sample whose axis-sum change per elapsed time beats the threshold counts as
 * fast, and enough fast samples fire the listener outside a cooldown. Listening starts in the
 * constructor, so shakes seen before setShakeListener are counted but not reported.
 */
package com.tencent.tesly.service;

import android.content.Context;
import android.hardware.SensorListener;
import android.hardware.SensorManager;

import com.tencent.tesly.util.ToastUtils;

/**
 * Using the accelerometer to detect whether the device is shaken
 *
 */
public class ShakeDetector implements SensorListener {

	private Context context;

	/**
	 * These tuning values are static, so setSensitivity on one detector changes the threshold for
	 * every instance.
	 */
	private static int threshold = 950;
	private static int minInterval = 110;
	private static int resetWindow = 500;
	private static int cooldown = 1000;
	private static int requiredShakes = 5;

	private SensorManager sensorManager;
    private long lastShakeTime;
    private long lastSampleTime;
    private long lastMotionTime;
    private float lastX = -1.0f;
    private float lastY = -1.0f;
    private float lastZ = -1.0f;
    private int shakeCount = 0;

    private OnShakeListener listener;

    public ShakeDetector(Context context) {
    	this.context = context;
    	startListening();
    }

    public void setShakeListener(OnShakeListener listener) {
    	this.listener = listener;
    }

    public void startListening() {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null){
        	ToastUtils.showShortToast(context, "你的手机不支持摇一摇操作！");
        	return;
        }
        boolean success = sensorManager.registerListener(
                this,
                SensorManager.SENSOR_ACCELEROMETER,
                SensorManager.SENSOR_DELAY_GAME);
        if (!success){ // unregister it
            sensorManager.unregisterListener(this, SensorManager.SENSOR_ACCELEROMETER);
        	ToastUtils.showShortToast(context, "你的手机不支持摇一摇操作！");
            return;
        }
    }

    public void stopListening() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this, SensorManager.SENSOR_ACCELEROMETER);
            sensorManager = null;
        }
    }

	@Override
	public void onAccuracyChanged(int sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(int sensor, float[] values) {
		if (sensor == SensorManager.SENSOR_ACCELEROMETER) {
			long now = System.currentTimeMillis();

			// A gap over resetWindow since the last fast sample restarts the count, so the five
			// fast samples must come no more than 500 ms apart.
			if ((now - lastMotionTime) > resetWindow) {
				shakeCount = 0;
			}

			if ((now - lastSampleTime) > minInterval) {
				long timeDiff = now - lastSampleTime;
				// Example: the axis sum changes by 12 over 120 ms, giving 12 / 120 * 10000 = 1000,
				// which is above the default 950. The first sample compares against -1 values and
				// a zero start time, so its huge time gap keeps the speed near zero.
				float speed = Math.abs(values[0] + values[1] + values[2] - lastX - lastY - lastZ) / timeDiff * 10000;
				if (speed > threshold) {
					if (++shakeCount >= requiredShakes && (now - lastShakeTime) > cooldown) {
						lastShakeTime = now;
						shakeCount = 0;
						if (listener != null) {
			                listener.onShake();
			            }
					}
					lastMotionTime = now;
				}
                lastSampleTime = now;
                lastX = values[0];
                lastY = values[1];
                lastZ = values[2];
			}

		}
	}

	public void setSensitivity(int value){
		threshold = value;
	}

	public interface OnShakeListener {
        public void onShake();
    }

}
