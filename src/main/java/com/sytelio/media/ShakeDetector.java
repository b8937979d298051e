/*
 * Listens to the default accelerometer at game rate and calls the shake listener when the change
 * in acceleration between accepted samples, divided by the elapsed time, reaches a threshold. The
 * constructor registers at once; unregisterSensor stops delivery and registerSensor can be called
 * again to resume. A listener has to be set before the first qualifying sample, because it is
 * called without a null check.
 */
package com.sytelio.media;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener {

	// 速度阈值，当摇晃速度达到这值后产生作用
	private static final int SPEED_THRESHOLD = 4000;
	// 两次检测的时间间隔
	private static final int UPDATE_INTERVAL_TIME = 70;

	private Context context;
	private SensorManager sensorManager;
	private Sensor accelerometer;

	private ShakeListener shakeListener;
	// 上次检测时间
	private long lastUpdateTime;
	// 上次检测时，加速度在x、y、z方向上的分量，用于和当前加速度比较求差
	private float lastX;
	private float lastY;
	private float lastZ;

	public ShakeDetector(Context context) {
		super();
		this.context = context;
		registerSensor();
	}

	public void registerSensor() {
		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {// 获取加速度传感器
			accelerometer = sensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}

		// 注册事件监听器
		if (accelerometer != null) {
			sensorManager.registerListener(this, accelerometer,
					SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void unregisterSensor() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	public void setShakeListener(ShakeListener shakeListener) {
		this.shakeListener = shakeListener;
	}
	// 重力感应器感应获得变化数据

	@Override
	public void onSensorChanged(SensorEvent event) {
		// 获得手机摇晃的速度，检测是否有摇晃行为产生
		long currentUpdateTime = System.currentTimeMillis();
		// lastUpdateTime starts at 0, so the first sample always passes; the last components also
		// start at 0, so its delta is the whole reading.
		long timeInterval = currentUpdateTime - lastUpdateTime;
		if (timeInterval < UPDATE_INTERVAL_TIME) {
			return;
		}
		lastUpdateTime = currentUpdateTime;
		// 计算x,y,z轴的新位置
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// 计算移动速度
		float deltaX = x - lastX;
		float deltaY = y - lastY;
		float deltaZ = z - lastZ;
		// 记录本次值
		lastX = x;
		lastY = y;
		lastZ = z;
		// 计算移动速度
		double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ
				* deltaZ)
				/ timeInterval * 10000;
		// 大于阈值，认为发生摇晃
		if (speed >= SPEED_THRESHOLD) {
			// E.g. a delta of length 30 over 70 ms gives 30 / 70 * 10000 ≈ 4286, which reaches
			// 4000; the same change over 100 ms gives 3000 and does not.
			shakeListener.onShake();
		}
	}

	// 当传感器精度改变时响应 	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public interface ShakeListener {
		void onShake();
	}
}
