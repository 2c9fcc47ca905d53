/*
 * Exercises events that come from outside the screens: messages received by the push SDK, NFC tags
 * touched on the scan screen, and the local queues of contacts and card pickups that wait for the
 * server. Each test either signs in or stores a returning attendee, triggers the outside event,
 * then waits with ScreenHost until the server state, a local table or the shown screens change.
 * setUp starts the backend and closes the static database handle before anything opens it.
 */
package pico.com.pico.exhibition.connect.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.nfc.NfcAdapter;
import android.widget.TextView;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.melvetix.util.AppUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import device.VCardTag;
import pico.com.pico.exhibition.connect.DB.ContactsHistoryUtil;
import pico.com.pico.exhibition.connect.DB.DbUtil;
import pico.com.pico.exhibition.connect.DB.KAAPAUtil;
import pico.com.pico.exhibition.connect.Fragment.Friend.FriendFragment;
import pico.com.pico.exhibition.connect.Model.CardModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.Service.NotificationService;
import pico.com.pico.exhibition.connect.testing.Backend;
import pico.com.pico.exhibition.connect.testing.Launcher;
import pico.com.pico.exhibition.connect.testing.ScreenHost;
import server.BackendServer;
import server.ServerState;

/** From the start: pushed messages, an NFC vCard tag on the scan screen, the offline queues. */
@RunWith(RobolectricTestRunner.class)
public class PushNfcOfflineTest {

    private BackendServer server;
    private Application app;

    @Before
    public void setUp() {
        server = Backend.start();
        app = RuntimeEnvironment.getApplication();
        DbUtil.getDb(app).close(); // a static handle of an earlier test's database
    }

    @After
    public void tearDown() {
        Launcher.closeAll();
        AppUtil.exitApp();
    }

    @Test
    public void pushesRefreshTheContactsNotifyAMessageAndSignOut() {
        // Signing in registers the push service's device id on the attendee, which the server
        // stores as pushid.
        MainActivity main = (MainActivity) Launcher.signIn("PICO-BADGE-1001", "1001");
        CloudPushService push = PushServiceFactory.getCloudPushService();
        assertEquals(push.getDeviceId(), ServerState.attendee(server, "1001").getString("pushid"));
        FriendFragment friends = (FriendFragment) main.getSupportFragmentManager().findFragmentById(R.id.tab2_FriendFragment);

        // A newfriend push switches MainActivity to its second tab and the contacts fragment to
        // its second inner tab.
        push.receive(app, "{\"tabkey\":\"newfriend\",\"fromid\":\"1002\",\"nickname\":\"Ben Walker\",\"msgbody\":\"\"}");
        ScreenHost.waitFor(() -> main.tabHost.getCurrentTab() == 1);
        assertEquals(1, friends.tabHost.getCurrentTab());

        // A friendmsg push posts a notification under the sender's id, 1002, with the nickname as
        // its title and msgbody as its text.
        push.receive(app, "{\"tabkey\":\"friendmsg\",\"fromid\":\"1002\",\"nickname\":\"Ben Walker\",\"msgbody\":\"See you at booth 12\"}");
        ScreenHost.idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification message = shadowOf(notifications).getNotification(1002);
        assertEquals("Ben Walker: See you at booth 12", message.extras.getString(Notification.EXTRA_TITLE)
                + ": " + message.extras.getCharSequence(Notification.EXTRA_TEXT));
        // The tap: the system starts the service the notification names.
        Intent tap = shadowOf(message.contentIntent).getSavedIntent();
        // After the tap's start and a later restart with a null intent, the contacts fragment is
        // on its third inner tab and the notification is gone.
        Robolectric.buildService(NotificationService.class, tap).create().startCommand(0, 1);
        // Restarted by the system after its process was killed, the service gets no intent.
        Robolectric.setupService(NotificationService.class).onStartCommand(null, Service.START_FLAG_RETRY, 2);
        assertEquals(2, friends.tabHost.getCurrentTab());
        assertNull(shadowOf(notifications).getNotification(1002));

        // A logout push clears customer_u_id before the dialog's button is even tapped, and go_on
        // then opens ScanActivity.
        push.receive(app, "{\"tabkey\":\"logout\",\"msgbody\":\"Your account was signed in on another device\"}");
        ScreenHost.idle();
        // The refresh's replies may still show a loading dialog after it: the logout dialog is the one with a text.
        Dialog logout = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            logout = shown.findViewById(R.id.text) != null ? shown : logout;
        }
        assertTrue(logout.isShowing());
        assertEquals("Your account was signed in on another device", ((TextView) logout.findViewById(R.id.text)).getText().toString());
        assertEquals("", AppUtil.getParam("customer_u_id", ""));
        logout.findViewById(R.id.go_on).performClick();
        assertTrue(Launcher.settle() instanceof ScanActivity);
    }

    @Test
    public void theScanScreenReadsAVCardTagAndRefusesAnyOther() {
        // NFC hardware is present and enabled, and the camera is granted for the scan screen.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = open();
        // main_message opens ScanActivity, which reads the tags touched below.
        main.findViewById(R.id.main_message).performClick();
        assertTrue(Launcher.settle() instanceof ScanActivity);

        // A well-formed vCard tag is accepted with a Success toast, while a tag holding a URL is
        // refused with a toast.
        VCardTag.touch("BEGIN:VCARD\nVERSION:2.1\nFN:Ben Walker\nTEL;CELL:13800001002\nEMAIL;WORK:ben.walker@example.com\n"
                + "ADR;WORK:;;1 Quay Street;;;;\nORG:FitPulse\nTITLE:Buyer\nURL:example.com\nTIME:\nCUSTOM1:1002\nCUSTOM2:\n"
                + "CUSTOM3:\nCUSTOM4:\nPERMISSION:(12|1700000000|1700003600)\nMAC:C04A00001002\nEND:VCARD\n");
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        VCardTag.touch("https://example.com/");
        assertEquals("NFC card non conformity", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineContactsGoUpWhenTheNetworkReturnsAndPickupsOnATabChange() {
        // A card read while the server could not be reached stays in the local history.
        CardModel ben = new CardModel();
        ben.setCustom1("1002");
        ben.setName("Ben Walker");
        ben.setEmail("");
        ArrayList<CardModel> unsent = new ArrayList<>();
        unsent.add(ben);
        ContactsHistoryUtil.addData(app, unsent);
        // A pickup row queued in KAAPAUtil's table for the card C04A00001003, which reaches the
        // server as contact 1003.
        KAAPAUtil.addData(app, "XT_PICO", "C04A00001003");
        MainActivity main = open();

        // A connectivity broadcast makes the app send the history to the server and then empty it.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ScreenHost.waitFor(() -> ServerState.contacts(server, "1001").contains("1002"));
        ScreenHost.waitFor(() -> ContactsHistoryUtil.queryData(main).isEmpty());

        // Switching to the second tab sends the queued pickups and then empties their table.
        main.tabWidget.getChildTabViewAt(1).performClick();
        ScreenHost.waitFor(() -> ServerState.contacts(server, "1001").contains("1003"));
        ScreenHost.waitFor(() -> KAAPAUtil.queryData(main).isEmpty());
    }

    /** Attendee 1001 opening the app, signed in before. */
    private static MainActivity open() {
        // These are the same preferences CardTest stores, with the card already bound.
        AppUtil.saveParam("isFirstIn", "false");
        AppUtil.saveParam("customer_u_id", "1001");
        AppUtil.saveParam("customer_exhibition_id", "1");
        AppUtil.saveParam("customer_card_mac", "C04A00001001");
        return (MainActivity) Launcher.launch();
    }
}
