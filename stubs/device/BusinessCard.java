/*
 * Stand-in for the PICO e-paper business card, a BLE device that cannot be had here. It plays the
 * card on Robolectric's Bluetooth shadows: while not connected it advertises every 200 ms to the
 * running scans (name XT_PICO, service data under 0x0200: its MAC, battery, type and version); a
 * connection finds its UART service (notify 0201, write 0202) and agrees an MTU of 23 at most. It
 * answers the commands the app writes ("xt", command, 01 read / 02 write) with notifications as the
 * card does: the time, the cards it collected from other cards (one frame each, "xt 01 01", count,
 * index and length, the vCard, cut to MTU-3 bytes a packet), and a status byte for each write
 * (own card, timers, clear). The shadows call back at once; here every answer of the card comes
 * later, on the main looper, as a radio's would.
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class BusinessCard {

    public static final UUID SERVICE = UUID.fromString("00000200-9B35-4933-9B10-52FFA9740042");
    public static final UUID NOTIFY = UUID.fromString("00000201-9B35-4933-9B10-52FFA9740042");
    public static final UUID WRITE = UUID.fromString("00000202-9B35-4933-9B10-52FFA9740042");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** The largest ATT MTU the card's radio agrees to. */
    public static final int MTU = 23;

    private final Handler air = new Handler(Looper.getMainLooper());
    private final BluetoothDevice device;
    private final byte[] mac;
    /** Per cent; the card advertises it. */
    public int battery = 80;
    /** The vCards the card collected from other cards, until the app has them deleted. */
    public final List<String> cards = new ArrayList<>();
    /** Event id to epoch seconds: the session reminders the card keeps. */
    public final Map<Integer, Long> timers = new LinkedHashMap<>();
    /** The own card the app wrote, as text; the card's clock, epoch seconds. */
    public String own;
    public long clock;
    /** Every command the app wrote, whole, in order. */
    public final List<byte[]> commands = new ArrayList<>();

    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notify;
    private int mtu = 23;
    private boolean notifying;
    private ByteArrayOutputStream longWrite;
    private int longWriteSize;
    private boolean on;
    private boolean advertising;

    /** A card with this MAC ("C0:4A:00:00:10:01"), switched on: it advertises until connected. */
    public BusinessCard(String address) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        mac = new byte[6];
        for (int i = 0; i < 6; i++) {
            mac[i] = (byte) Integer.parseInt(address.substring(i * 3, i * 3 + 2), 16);
        }
        shadowOf(device).setName("XT_PICO");
        shadowOf(device).setGattConnectionInterceptor(this::connecting);
        on();
    }

    public void on() {
        on = true;
        resume();
    }

    private void resume() {
        if (on && !advertising) {
            advertise();
        }
    }

    /** Switched off: no more advertising, and a connection is lost. */
    public void off() {
        on = false;
        loseLink();
    }

    public boolean isConnected() {
        return gatt != null;
    }

    /** Walks out of range: the link drops (a supervision timeout); it advertises again. */
    public void loseLink() {
        if (gatt != null) {
            BluetoothGatt lost = gatt;
            gatt = null;
            air.post(() -> app.onConnectionStateChange(lost, 8, BluetoothProfile.STATE_DISCONNECTED));
            resume();
        }
    }

    private void advertise() {
        advertising = on && gatt == null;
        if (!advertising) {
            return;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter.isEnabled()) {
            byte[] name = "XT_PICO".getBytes(StandardCharsets.US_ASCII);
            ByteArrayOutputStream adv = new ByteArrayOutputStream();
            adv.write(new byte[]{2, 0x01, 0x06}, 0, 3);
            adv.write(name.length + 1);
            adv.write(0x09);
            adv.write(name, 0, name.length);
            adv.write(1 + 2 + 10);
            adv.write(0x16);
            adv.write(new byte[]{0x00, 0x02}, 0, 2);
            adv.write(mac, 0, 6);
            adv.write(new byte[]{(byte) battery, 1, 0x12, 0x05}, 0, 4);
            ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(adv.toByteArray()), -50,
                    SystemClock.elapsedRealtimeNanos());
            for (ScanCallback scan : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
                scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }
        air.postDelayed(this::advertise, 200);
    }

    /** The app's connectGatt reached the card: it shows its service and accepts the link. */
    private void connecting(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        app = shadow.getGattCallback();
        shadow.setGattCallback(new Radio());
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        mtu = 23;
        notifying = false;
        air.post(() -> {
            if (on) {
                this.gatt = gatt;
                shadow.notifyConnection(device.getAddress());
            }
        });
    }

    /** Between the app's GATT and the card: what the app does reaches the card, the replies come later. */
    private final class Radio extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
            if (state == BluetoothProfile.STATE_DISCONNECTED) {
                if (g != gatt) {
                    return; // the link was lost before
                }
                gatt = null;
                air.postDelayed(BusinessCard.this::resume, 200);
            }
            air.post(() -> app.onConnectionStateChange(g, status, state));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            air.post(() -> app.onServicesDiscovered(g, status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            notifying = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            air.post(() -> app.onDescriptorWrite(g, d, status));
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int requested, int status) {
            mtu = Math.min(requested, MTU);
            air.post(() -> app.onMtuChanged(g, mtu, status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] packet = c.getValue().clone();
            air.post(() -> {
                app.onCharacteristicWrite(g, c, status);
                received(packet);
            });
        }
    }

    /** One write packet; a command longer than a packet (the own card) comes in several. */
    private void received(byte[] packet) {
        if (longWrite == null && packet.length >= 6 && packet[0] == 'x' && packet[1] == 't'
                && packet[2] == 3 && packet[3] == 2) {
            longWrite = new ByteArrayOutputStream();
            longWriteSize = 6 + (((packet[4] & 0xff) << 8) | (packet[5] & 0xff));
        }
        if (longWrite == null) {
            command(packet);
            return;
        }
        longWrite.write(packet, 0, packet.length);
        if (longWrite.size() >= longWriteSize) {
            byte[] whole = longWrite.toByteArray();
            longWrite = null;
            command(whole);
        }
    }

    private void command(byte[] c) {
        commands.add(c);
        if (c.length < 4 || c[0] != 'x' || c[1] != 't') {
            return;
        }
        int op = (c[2] << 8) | c[3];
        switch (op) {
            case 0x0402: // set the time
                clock = seconds(c, 4);
                send(new byte[]{'x', 't', 4, 2, 0});
                break;
            case 0x0401: // read the time
                send(new byte[]{'x', 't', 4, 1, (byte) (clock >> 24), (byte) (clock >> 16), (byte) (clock >> 8), (byte) clock});
                break;
            case 0x0101: // read the collected cards
                if (cards.isEmpty()) {
                    send(new byte[]{'x', 't', 1, 1, 0, 0});
                }
                for (int i = 0; i < cards.size(); i++) {
                    byte[] vcard = cards.get(i).getBytes(StandardCharsets.UTF_8);
                    byte[] frame = new byte[10 + vcard.length];
                    byte[] head = {'x', 't', 1, 1, (byte) (cards.size() >> 8), (byte) cards.size(),
                            (byte) ((i + 1) >> 8), (byte) (i + 1), (byte) (vcard.length >> 8), (byte) vcard.length};
                    System.arraycopy(head, 0, frame, 0, 10);
                    System.arraycopy(vcard, 0, frame, 10, vcard.length);
                    for (int at = 0; at < frame.length; at += mtu - 3) {
                        send(Arrays.copyOfRange(frame, at, Math.min(frame.length, at + mtu - 3)));
                    }
                }
                break;
            case 0x0202: // delete the collected cards
                cards.clear();
                send(new byte[]{'x', 't', 2, 2, 0});
                break;
            case 0x0302: // the own card
                own = new String(c, 6, c.length - 6, StandardCharsets.UTF_8);
                send(new byte[]{'x', 't', 3, 2, 0});
                break;
            case 0x0702: // a session reminder
                timers.put((int) c[4], seconds(c, 5));
                send(new byte[]{'x', 't', 7, 2, c[4], 0});
                break;
            case 0x0802: // delete a reminder
                send(new byte[]{'x', 't', 8, 2, c[4], (byte) (timers.remove((int) c[4]) != null ? 0 : 1)});
                break;
            case 0x0902: // clear the reminders
                timers.clear();
                send(new byte[]{'x', 't', 9, 2, 0});
                break;
            default:
                break;
        }
    }

    private static long seconds(byte[] c, int at) {
        return ((c[at] & 0xffL) << 24) | ((c[at + 1] & 0xff) << 16) | ((c[at + 2] & 0xff) << 8) | (c[at + 3] & 0xff);
    }

    /** A notification, if the app enabled them on the link that is up. */
    private void send(byte[] value) {
        BluetoothGatt g = gatt;
        air.post(() -> {
            if (g != null && g == gatt && notifying) {
                notify.setValue(value);
                app.onCharacteristicChanged(g, notify, value);
            }
        });
    }
}
