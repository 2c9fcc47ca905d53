/*
 * Android service that owns one MyBleManager and relays its connection and data events to the app
 * as local broadcasts. Clients bind to get this instance through MyBinder and call connect with a
 * device. They then call writeDataToWriteChar after ACTION_DEVICE_READY and read incoming bytes
 * from ACTION_NOTIFY_CHAR_RECEIVE. mDevice holds the one target device: connect sets it, and
 * disconnect and the disconnection callbacks clear it so a new connect is accepted. Any start
 * command tears the connection down.
 */
package pico.com.pico.exhibition.connect.Service;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import no.nordicsemi.android.ble.data.Data;

import org.jetbrains.annotations.NotNull;

import pico.com.pico.exhibition.connect.ble.MyBleManager;
import pico.com.pico.exhibition.connect.ble.MyBleManagerCallbacks;

/**
 * UART service connectivity and communication service.
 */
public class UARTService extends Service implements MyBleManagerCallbacks {
	public static final String ACTION_GATT_CONNECTING = "com.xuntong.xtuart.ACTION_GATT_CONNECTING";
	public static final String ACTION_GATT_CONNECTED = "com.xuntong.xtuart.ACTION_GATT_CONNECTED";
	public static final String ACTION_GATT_DISCONNECTING = "com.xuntong.xtuart.ACTION_GATT_DISCONNECTING";
	public static final String ACTION_GATT_DISCONNECTED = "com.xuntong.xtuart.ACTION_GATT_DISCONNECTED";
	public static final String ACTION_NOTIFY_CHAR_RECEIVE = "com.xuntong.xtuart.ACTION_NOTIFY_CHAR_RECEIVE";
	public static final String ACTION_DEVICE_DOES_NOT_SUPPORT_UART =
			"com.xuntong.xtuart.DEVICE_DOES_NOT_SUPPORT_UART";
	public static final String ACTION_DEVICE_READY = "com.xuntong.xtuart.DEVICE_READY";
	public static final String ACTION_MTU_CHANGE = "com.xuntong.xtuart.ACTION_MTU_CHANGE";
	/**
	 * The value type of this extra depends on the action: byte[] for received data, and int for an
	 * MTU change or an error code.
	 */
	public static final String EXTRA_DATA = "com.xuntong.xtuart.EXTRA_DATA";
	/**
	 * Usable payload bytes per write as last reported by the manager, already reduced by the
	 * 3-byte header. It stays 20 until an MTU exchange completes.
	 */
	int mtu = 20;

	public int getMtu() {
		return mtu;
	}

	public void setMtu(int mtu) {
		this.mtu = mtu;
	}

	private BluetoothDevice mDevice = null;
	private MyBleManager mBleManager = null;

	public UARTService() {
	}

	@Override
	public void onCreate() {
		// The manager is created and wired to this service before any connect, and connect and
		// writes rely on it being non-null.
		mBleManager = new MyBleManager(this);
		mBleManager.setGattCallbacks(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends the GATT connection and its callbacks with the service.
		mBleManager.close();
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		// Each bind returns a new binder whose getService hands the caller this instance directly,
		// which only works for clients in the same process.
		return new MyBinder();
	}

	public class MyBinder extends Binder{
		public UARTService getService(){
			return UARTService.this;
		}
	}

	/** Service에서 연결 */
	public void connect(BluetoothDevice device) {
		// A null device is ignored, and so is a second connect while mDevice is set.
		// useAutoConnect(false) makes a direct connection attempt.
		if (mDevice == null && device != null) {
			mDevice = device;
			mBleManager.connect(device).useAutoConnect(false).enqueue();
		}
	}
	/** Service에서 연결 해제 */
	public void disconnect() {
		// mDevice is cleared first, so a later connect is accepted even when nothing was connected
		// and no disconnect is queued.
		mDevice = null;
		if (mBleManager != null && mBleManager.isConnected()) {
			mBleManager.disconnect().enqueue();
		}
	}

	@Override
	public void onNotifyCharDataReceived(@NotNull BluetoothDevice device, @NotNull Data data) {
		final Intent intent = new Intent(ACTION_NOTIFY_CHAR_RECEIVE);
		// Notifications without a value are dropped instead of being broadcast without the extra.
		if(data.getValue()!=null){
			intent.putExtra(EXTRA_DATA, data.getValue());
			broadcastAction(intent);
		}
	}

	@Override
	public void onWriteEndCallback(@NotNull BluetoothDevice device, @NotNull Data data) {

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Every startService call drops the current link, so connecting goes only through the
		// bound instance.
		disconnect();
		return super.onStartCommand(intent, flags, startId);
	}
	/** 디바이스와 연결된 MTU값 변경 알림 */
	@Override
	public void onMtuChanged(int mtu) {
		Log.e(getClass().getName(), "onMtuChanged: "+mtu);
		// The value is already the payload size, for example 514 after a 517-byte exchange.
		setMtu(mtu);

		final Intent intent = new Intent(ACTION_MTU_CHANGE);
		intent.putExtra(EXTRA_DATA, mtu);
		broadcastAction(intent);
	}
	/** 디바이스와 연결중 */
	@Override
	public void onDeviceConnecting(@NonNull BluetoothDevice device) {
		Log.d(getClass().getName(), "onDeviceConnecting: ");

		final Intent intent = new Intent(ACTION_GATT_CONNECTING);
		broadcastAction(intent);
	}
	/** 디바이스와 연결됨 */
	@Override
	public void onDeviceConnected(@NonNull BluetoothDevice device) {
		Log.d(getClass().getName(), "onDeviceConnected: ");

		final Intent intent = new Intent(ACTION_GATT_CONNECTED);
		broadcastAction(intent);
	}
	/** 디바이스와 연결 해제중 */
	@Override
	public void onDeviceDisconnecting(@NonNull BluetoothDevice device) {
		Log.d(getClass().getName(), "onDeviceDisconnecting: ");
		// Clearing mDevice at each disconnection stage lets connect accept a device again.
		mDevice = null;

		final Intent intent = new Intent(ACTION_GATT_DISCONNECTING);
		broadcastAction(intent);
	}
	/** 디바이스와 연결 해제됨 */
	@Override
	public void onDeviceDisconnected(@NonNull BluetoothDevice device) {
		Log.e(getClass().getName(), "onDeviceDisconnected: ");
		mDevice = null;

		final Intent intent = new Intent(ACTION_GATT_DISCONNECTED);
		broadcastAction(intent);
	}

	/** 디바이스와 연결 해제됨 (링크 손실) */
	@Override
	public void onLinkLossOccurred(@NonNull BluetoothDevice device) {
		Log.d(getClass().getName(), "onLinkLossOccurred: ");
		mDevice = null;

		// Receivers see a link loss as a plain ACTION_GATT_DISCONNECTED.
		final Intent intent = new Intent(ACTION_GATT_DISCONNECTED);
		broadcastAction(intent);
	}

	@Override
	public void onServicesDiscovered(@NonNull BluetoothDevice device, boolean optionalServicesFound) {
		Log.d(getClass().getName(), "onServicesDiscovered: ");
	}
	/** 디바이스와 연결 완료 */
	@Override
	public void onDeviceReady(@NonNull BluetoothDevice device) {
		Log.d(getClass().getName(), "onDeviceReady: ");

		final Intent intent = new Intent(ACTION_DEVICE_READY);
		broadcastAction(intent);
	}

	@Override
	public void onBondingRequired(@NonNull BluetoothDevice device) {
		Log.d(getClass().getName(), "onBondingRequired: ");
	}

	@Override
	public void onBonded(@NonNull BluetoothDevice device) {
		Log.d(getClass().getName(), "onBonded: ");
	}

	@Override
	public void onBondingFailed(@NonNull BluetoothDevice device) {
		Log.d(getClass().getName(), "onBondingFailed: ");
	}

	@Override
	public void onError(@NonNull BluetoothDevice device, @NonNull String message, int errorCode) {
		Log.d(getClass().getName(), "onError: ");

		// Errors also arrive as ACTION_GATT_DISCONNECTED, but they carry the int error code in
		// EXTRA_DATA, which the normal disconnect broadcast lacks.
		final Intent intent = new Intent(ACTION_GATT_DISCONNECTED);
		intent.putExtra(EXTRA_DATA, errorCode);
		broadcastAction(intent);
	}

	@Override
	public void onDeviceNotSupported(@NonNull BluetoothDevice device) {
		Log.e(getClass().getName(), "onDeviceNotSupported: ");

		final Intent intent = new Intent(ACTION_DEVICE_DOES_NOT_SUPPORT_UART);
		broadcastAction(intent);
	}

	private void broadcastAction(Intent intent) {
		// LocalBroadcastManager keeps these broadcasts inside this app's process.
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	/** 디바이스로 데이터 전송 */
	public void writeDataToWriteChar(byte[] data) {
		// The manager splits arrays longer than its payload size into consecutive writes.
		mBleManager.writeDataToWriteChar(data);
	}



}
