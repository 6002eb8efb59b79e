/*
 * Detects shakes from the default accelerometer and reports each kept reading to an
 * OnShakeListener as either onShake or onNoShake. The constructor calls start, which registers
 * this object at game rate if the device has the sensor, and stop unregisters it. onSensorChanged
 * drops readings that arrive less than 40 ms after the last kept one. It then compares a speed
 * estimate, built from the change since that reading, against a threshold that is static and so
 * shared by every instance.
 */
package com.pelrofen.sdk.vpumorecardpicprekv.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 传感器管理
 *
 */

public class SensorManagerHelper implements SensorEventListener {
	
	private SensorManager sensorManager;
	private Sensor sensor;
	private OnShakeListener onShakeListener;
	private Context context;
	
	/**
	 * Previous kept reading and its time, all starting at zero. The first event's interval
	 * therefore spans the whole wall clock, so its speed comes out near zero and gives onNoShake.
	 */
	private float lastX;
	private float lastY;
	private float lastZ;
	private long lastUpdateTime;
	private static final int UPTATE_INTERVAL_TIME = 40;
	/**
	 * Changed through setSpeedShreshold, which affects all instances at once.
	 */
	private static int SPEED_SHRESHOLD = 100;
	
	public SensorManagerHelper(Context context) {
		this.context = context;
		start();
	}
	
	/**
	 * 设置临界加速度的值
	 */
	public static void setSpeedShreshold(int num) {
		SPEED_SHRESHOLD = num;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	
	}

	/**
	 * 检测当前运动类型是否符合进行摇动检测的条件
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		long currentTime = System.currentTimeMillis();
		
		long timeInterval = (currentTime - lastUpdateTime);
		
		if(timeInterval < UPTATE_INTERVAL_TIME){
			return;
		}
		lastUpdateTime = currentTime;
		
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		float deltaX = x - lastX;
		float deltaY = y - lastY;
		float deltaZ = z - lastZ;
		lastX = x;
		lastY = y;
		lastZ = z;
		// Length of the change vector per millisecond, scaled by 10000. A change of (0.3, 0.4, 0)
		// over 50 ms gives 0.5 / 50 * 10000 = 100, which meets the default threshold of 100.
		double speed = Math.sqrt(deltaX*deltaX + deltaY*deltaY + deltaZ*deltaZ) 
				/ timeInterval * 10000;
		
		//当前加速度已经高于加速度最小临界值
		if(speed >= SPEED_SHRESHOLD){
			onShakeListener.onShake();
		}else{
			onShakeListener.onNoShake();
		}
	}
	
	public void setOnShakeListener(OnShakeListener listener){
		onShakeListener = listener;
	}
	
	public void start(){
		// 获得传感器管理器
		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		// If the service or the accelerometer is missing, nothing is registered and no events
		// arrive.
		if(sensorManager != null){
			// 获得加速度传感器
			sensor = sensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
		// 注册
		if(sensor != null){
			sensorManager.registerListener(this, sensor,
					SensorManager.SENSOR_DELAY_GAME);
		}
	}
	
	/**
	 * 停止检测
	 */
	public void stop(){
		// Removes this listener from every sensor it was registered for. Calling start again
		// registers it anew.
		sensorManager.unregisterListener(this);
	}
	
	public interface OnShakeListener {
		void onNoShake();
		void onShake();
	}

	
}
