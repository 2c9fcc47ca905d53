/*
 * Collects what a scan reports about one card, including the BluetoothDevice object itself
 * alongside its name, mac, battery, type and version.
 */
package pico.com.pico.exhibition.connect.Model;

import android.bluetooth.BluetoothDevice;

/**
 * The user's own e-paper card as found by the BLE scan.
 */
public class MyPICOModel {
    private String name;
    private String mac;
    /**
     * battery and type are ints that stay 0 until set.
     */
    private int battery;
    private int type;
    private String version;
    /**
     * Stored by reference, not copied, so it is the same object the scan supplied.
     */
    private BluetoothDevice device;

    public void setName(String name) {
        this.name = name;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }
}
