/*
 * Adds three events to the Nordic BLE manager callbacks: notification data received, a write
 * completed, and a new payload size.
 */
package pico.com.pico.exhibition.connect.ble;

import android.bluetooth.BluetoothDevice;

import no.nordicsemi.android.ble.BleManagerCallbacks;
import no.nordicsemi.android.ble.data.Data;

public interface MyBleManagerCallbacks extends BleManagerCallbacks {
	void onNotifyCharDataReceived(BluetoothDevice device, Data msg);

	void onWriteEndCallback(BluetoothDevice device, Data msg);

	void onMtuChanged(int mtu);
}
