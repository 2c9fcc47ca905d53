/*
 * Nordic LegacyBleManager subclass for a device with one custom service holding a notify
 * characteristic and a write characteristic. GattCallback finds both during connection, then
 * queues notification setup and an MTU request. Notifications and completed writes are forwarded
 * to MyBleManagerCallbacks. mtuSize drives how sendPdu splits outgoing arrays into writes.
 */
package pico.com.pico.exhibition.connect.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.util.Log;

import com.melvetix.util.StringUtil;

import java.util.UUID;

import no.nordicsemi.android.ble.LegacyBleManager;
import no.nordicsemi.android.ble.callback.DataReceivedCallback;
import no.nordicsemi.android.ble.callback.DataSentCallback;
import no.nordicsemi.android.ble.data.Data;

public class MyBleManager extends LegacyBleManager<MyBleManagerCallbacks> {
	public static final String TAG = "MyBleManager";
	public static final int MTU_SIZE_MIN = 23;
	public static final int MTU_SIZE_MAX = 517;
	/**
	 * 20 is MTU_SIZE_MIN minus the 3-byte write header, the payload size before any MTU exchange.
	 */
	public static final int MAX_PACKET_SIZE = 20;

	private int mtuSize = MAX_PACKET_SIZE;
	private BluetoothGattCharacteristic mNotifyChar, mWriteChar;
	private boolean mSupported = false;
	private SharedPreferences sharedPreferences = null;

	public int getMtuSize() {
		return mtuSize;
	}

	private void setMtuSize(int mtuSize) {
		this.mtuSize = mtuSize;
	}

	public MyBleManager(Context context) {
		super(context);
		// 옵션 데이터 생성
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	@NonNull
	@Override
	protected BleManagerGattCallback getGattCallback() {
		// BleManager asks for it once, in its own constructor, before this class's fields are set.
		return new GattCallback();
	}

	@Override
	protected boolean shouldClearCacheWhenDisconnected() {
		// When the characteristics were missing, the GATT cache is cleared on disconnect so the
		// next connection rediscovers services.
		return !mSupported;
	}

	private DataReceivedCallback mNotifyCharCallback = new DataReceivedCallback() {
		@Override public void onDataReceived(@NonNull BluetoothDevice device, @NonNull Data data) {
			mCallbacks.onNotifyCharDataReceived(device,data);
		}
	};
	/** GATT Service 콜백 */
	private class GattCallback extends BleManagerGattCallback {
		/** 내부 테스크 생성 */
		@Override
		protected void initialize() {
			super.initialize();
			//Read 기능
			setNotificationCallback(mNotifyChar).with(mNotifyCharCallback);

			enableNotifications(mNotifyChar).enqueue();
			//MTU 값 설정 변경
			requestMtu(MTU_SIZE_MAX).enqueue();
		}
		/** 수신 기능 설정 확인 */
		@Override
		protected boolean isRequiredServiceSupported(@NonNull final BluetoothGatt gatt) {
			final BluetoothGattService service = gatt.getService(UUID.fromString("00000200-9B35-4933-9B10-52FFA9740042"));
			if (service != null) {
				mNotifyChar = service.getCharacteristic(UUID.fromString("00000201-9B35-4933-9B10-52FFA9740042"));
				mWriteChar = service.getCharacteristic(UUID.fromString("00000202-9B35-4933-9B10-52FFA9740042"));
			}

			// Both characteristics are required, so if either is missing the device counts as
			// unsupported.
			mSupported = mNotifyChar != null && mWriteChar != null;
			return mSupported;
		}
		/** 디바이스 접속 끊김 */
		@Override
		protected void onDeviceDisconnected() {
			// Cleared so the next connection has to find them again.
			mNotifyChar = null;
			mWriteChar = null;
		}

		@Override
		protected void onServicesInvalidated() {
		}

		@Override protected void onMtuChanged(@NonNull BluetoothGatt gatt, int mtu) {
			// Subtracts the 3-byte header, so a 517 MTU gives 514 payload bytes, and callbacks
			// receive that reduced value.
			mtuSize = mtu-3;
			mCallbacks.onMtuChanged(mtuSize);
		}
	}

	private DataSentCallback dataSentCallback = new DataSentCallback() {
		@Override
		public void onDataSent(@NonNull BluetoothDevice device, @NonNull Data data) {
			mCallbacks.onWriteEndCallback(device,data);
		}
	};

	/** 전송 데이터 처리 */
	public void writeDataToWriteChar(byte[] data) {
		sendPdu(data, mWriteChar);
	}

	/** 데이터 전송 */
	private void sendPdu(byte[] pdu, BluetoothGattCharacteristic characteristic) {
		// Ceiling division: 45 bytes with mtuSize 20 gives (45+19)/20 = 3 packets of 20, 20 and 5
		// bytes. An empty array gives 0 and is sent whole by the else branch.
		final int numberOfPackets = (pdu.length + mtuSize - 1) / mtuSize; // 반올림 계산
		if (numberOfPackets > 1) { // MTU 크기보다 커서 나누어서 전송해야할 때
			int srcOffset = 0;
			for (int i = 0; i < numberOfPackets; i++) {
				final int copyBytes = Math.min(pdu.length - srcOffset, mtuSize);
				final byte[] segmentedBuffer = new byte[copyBytes];
				System.arraycopy(pdu, srcOffset, segmentedBuffer, 0, copyBytes);
				srcOffset += copyBytes;

				// Each segment is its own queued write, so onWriteEndCallback fires once per
				// segment.
				send(segmentedBuffer, characteristic);
			}
		} else {
			send(pdu, characteristic);
		}
	}
	/** 디바이스와의 접속에 데이터 전송 */
	private void send(byte[] pdu, BluetoothGattCharacteristic characteristic) {
		Log.e(TAG,"Sending data : "+ StringUtil.arrayToStr(pdu)+" length:"+pdu.length);
		writeCharacteristic(characteristic, pdu).with(dataSentCallback).enqueue();
	}
}
