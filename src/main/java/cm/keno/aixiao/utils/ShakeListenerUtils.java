/*
 * Registers itself for accelerometer events at game rate in its constructor, and calls onShake
 * whenever the total acceleration exceeds twice standard gravity.
 */
package cm.keno.aixiao.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 监听加速度传感器，加速度超过两倍重力时算作一次摇动。创建时即开始监听。
 */
public class ShakeListenerUtils implements SensorEventListener {
	private static final float SHAKE_THRESHOLD = 2.0f;

	private OnShakeListener onShakeListener;

	public ShakeListenerUtils(Context context) {
		SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
	}

	public void setOnShakeListener(OnShakeListener onShakeListener) {
		this.onShakeListener = onShakeListener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// Gives the magnitude in units of g, about 1 at rest; for example, x 15, y 12 and z 9.8
		// give about 21.6 m/s², or 2.2 g, which counts as a shake.
		double force = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
		// Fires on every sample above the threshold, so one shake can call onShake many times;
		// samples that arrive before a listener is set are dropped.
		if (force > SHAKE_THRESHOLD && onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public interface OnShakeListener {
		void onShake();
	}
}
