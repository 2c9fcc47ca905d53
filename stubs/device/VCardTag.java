/*
 * Stand-in for an NFC tag holding a vCard (one NDEF record of type text/vcard), and for the NFC
 * service's part in reading one: Robolectric's NfcAdapter shadow records the foreground dispatch a
 * screen enables but has no tags to deliver. touch() makes the tag (its NDEF message read, as the
 * service reads it on discovery; connecting and closing always succeed) and hands it, in an
 * ACTION_TECH_DISCOVERED intent, to the screen that enabled foreground dispatch, as the system
 * delivers to a single-top activity on top (onNewIntent).
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;

public final class VCardTag {

    private VCardTag() {
    }

    /** Holds a tag with this vCard to the phone; returns the screen that read it. */
    public static Activity touch(String vcard) {
        Activity reader = shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).getEnabledActivity();
        if (reader == null || reader.isFinishing() || reader.isDestroyed()) {
            throw new IllegalStateException("no screen reads NFC tags now");
        }
        Bundle ndef = new Bundle();
        ndef.putParcelable(Ndef.EXTRA_NDEF_MSG, new NdefMessage(NdefRecord.createMime("text/vcard",
                vcard.getBytes(StandardCharsets.UTF_8))));
        ndef.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 888);
        ndef.putInt(Ndef.EXTRA_NDEF_CARDSTATE, Ndef.NDEF_MODE_READ_ONLY);
        ndef.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
        // Every call gives true, 0 or null, so Ndef.getNdefMessage reads null where a real tag
        // returns its message; only getCachedNdefMessage holds the vCard.
        INfcTag service = (INfcTag) Proxy.newProxyInstance(INfcTag.class.getClassLoader(), new Class<?>[]{INfcTag.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.TRUE
                        : method.getReturnType() == int.class ? Integer.valueOf(0) : null);
        Tag tag = new Tag(new byte[]{4, 0x50, 0x49, 0x43, 0x4f, 0x10, 0x01}, new int[]{TagTechnology.NDEF},
                new Bundle[]{ndef}, 1, 0L, service);
        // Called while the screen stays resumed; Android pauses an activity before onNewIntent and
        // resumes it after.
        new Instrumentation().callActivityOnNewIntent(reader, new Intent(NfcAdapter.ACTION_TECH_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, tag).putExtra(NfcAdapter.EXTRA_ID, tag.getId()));
        return reader;
    }
}
