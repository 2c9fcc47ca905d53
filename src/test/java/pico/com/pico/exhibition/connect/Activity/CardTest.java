/*
 * Drives the app under Robolectric against a local backend and a simulated BLE business card,
 * covering binding, connecting, the vCard exchange and session reminders. Each test stores a
 * signed-in attendee's preferences and launches MainActivity. It then calls pass to advance the
 * main looper until the card object, the server state or the local tables reach the expected
 * state. setUp must register UARTService before any launch, because MainActivity binds that
 * service as it starts. The private helpers find shown dialogs by their text, tap agenda stars and
 * count new-contact notifications.
 */
package pico.com.pico.exhibition.connect.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.melvetix.util.AppUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import device.BusinessCard;
import pico.com.pico.exhibition.connect.DB.ContactsHistoryUtil;
import pico.com.pico.exhibition.connect.DB.DbUtil;
import pico.com.pico.exhibition.connect.DB.RemindActivityUtil;
import pico.com.pico.exhibition.connect.Model.CardModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.Service.UARTService;
import pico.com.pico.exhibition.connect.testing.Backend;
import pico.com.pico.exhibition.connect.testing.Launcher;
import pico.com.pico.exhibition.connect.testing.Screens;
import server.BackendServer;
import server.ServerState;

/** The business card over BLE, from the start: binding it, connecting, the cards it collected, reminders. */
@RunWith(RobolectricTestRunner.class)
public class CardTest {

    /**
     * The backend each test talks to; attendees and contacts are read back from it through
     * ServerState.
     */
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() {
        server = Backend.start();
        app = RuntimeEnvironment.getApplication();
        DbUtil.getDb(app).close(); // a static handle of an earlier test's database
        // Location is granted and Bluetooth switched on so the app can reach the card without
        // prompts; the first test turns Bluetooth off again before it launches.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        // The system creates the service MainActivity binds.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UARTService.class),
                Robolectric.buildService(UARTService.class).create().get().onBind(null));
    }

    @After
    public void tearDown() {
        // Every launched screen is closed before AppUtil.exitApp runs, so the next test launches
        // from nothing.
        Launcher.closeAll();
        AppUtil.exitApp();
    }

    /** A signed-in attendee 1001 opening the app; card is its MAC as stored ("" for none). */
    private MainActivity open(String card) {
        // These are the preferences of a returning attendee, so Launcher.launch opens
        // MainActivity, which the cast requires.
        AppUtil.saveParam("isFirstIn", "false");
        AppUtil.saveParam("customer_u_id", "1001");
        AppUtil.saveParam("customer_exhibition_id", "1");
        AppUtil.saveParam("customer_card_mac", card);
        return (MainActivity) Launcher.launch();
    }

    @Test
    public void withNoCardStoredTheServerNamesItAndBluetoothOffIsToldOf() {
        // Bluetooth is off before launch, so after the binding step the app has to report it.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_OFF);
        MainActivity main = open("");
        // With no MAC stored, the unbound dialog shows first; the app then gets the card from the
        // server and stores its MAC without colons.
        assertTrue(showing(R.string.card_unbound));
        pass(() -> AppUtil.getParam("customer_card_mac", "").equals("C04A00001001"));
        assertTrue(showing(R.string.bluetooth_off));
        // Tapping that dialog's submit button finishes MainActivity.
        click(R.string.bluetooth_off);
        assertTrue(main.isFinishing());
    }

    @Test
    public void theOwnCardConnectsTakesTheOwnVCardAndHandsOverTheCardsItCollected() {
        // The card of attendee 1001, addressed with colons, while the app stores the same MAC as
        // C04A00001001.
        BusinessCard card = new BusinessCard("C0:4A:00:00:10:01");
        // A battery level this low must raise the card_power_low dialog checked below.
        card.battery = 8;
        card.cards.add(vcard("Ben Walker", "1002", "303"));
        String exact = vcard("Chloe Martin", "1003", "");
        // Each pass inserts one character after URL:, which occurs once in the vCard, until the
        // length plus 10 is a multiple of MTU - 3. For example, a sum of 117 with a divisor of 20
        // takes three passes to reach 120. The loop always ends within MTU - 4 passes.
        while ((10 + exact.length()) % (BusinessCard.MTU - 3) != 0) {
            exact = exact.replace("URL:", "URL:w");
        }
        card.cards.add(exact); // its frame ends with a full packet
        // Screens.signIn runs the whole sign-in, after which the app finds and connects this card.
        MainActivity main = Screens.signIn();

        // Waits until the app has written the attendee's own vCard to the card and the server
        // holds 1003, the last collected card.
        pass(() -> card.own != null && ServerState.contacts(server, "1001").contains("1003"));
        // On connecting, the app sets the card's clock, in seconds, to within a minute of now.
        assertTrue(Math.abs(card.clock - System.currentTimeMillis() / 1000) < 60);
        // The BLE pattern captures name, phone, company, title and user id in groups 1 to 5. The
        // NFC pattern, run on the same text, holds the e-mail in group 3 and the MAC in group 14.
        Matcher own = Pattern.compile(main.getString(R.string.VCard_Pattern_BLE)).matcher(card.own);
        assertTrue(own.find());
        assertEquals("Alice Chen|13800001001|Bright Labs|Product Manager|1001",
                String.join("|", own.group(1), own.group(2), own.group(3), own.group(4), own.group(5)));
        Matcher nfc = Pattern.compile(main.getString(R.string.VCard_Pattern)).matcher(card.own);
        assertTrue(nfc.find());
        assertEquals("alice.chen@example.com|C04A00001001", nfc.group(3) + "|" + nfc.group(14));
        assertTrue(showing(R.string.card_power_low));
        assertEquals(main.getString(R.string.connected), ((TextView) main.findViewById(R.id.connect_text)).getText().toString());

        // Both collected cards reach the server, and the 303 given as the first card's CUSTOM2
        // appears as a separate entry paired with 1002.
        assertTrue(ServerState.contacts(server, "1001").containsAll(List.of("1002", "1003", "303|1002")));
        // One new-contact notification is posted for each collected card.
        assertEquals(2, newContactNotifications());
        // Collecting cards switches MainActivity to its second tab.
        assertEquals(1, main.tabHost.getCurrentTab());
        // Once the batch is submitted, the local history is emptied and the card's stored list is
        // drained.
        pass(() -> ContactsHistoryUtil.queryData(main).isEmpty() && card.cards.isEmpty());
        // Each card read and the batch submit reload the contact list: each contact shows once.
        Screens.pass(1000);
        RecyclerView rows = ((SuperRecyclerView) main.findViewById(R.id.my_friend_list)).getRecyclerView();
        // The last collected card heads the list, then the first, then the two other contacts.
        assertEquals(List.of("Chloe Martin", "Ben Walker", "Grace Lee", "Daniel Wu"), Screens.column(rows, R.id.people_name));

        // After the link drops, the label turns unconnected; the app then reconnects by itself and
        // the label returns to connected.
        card.loseLink();
        pass(() -> !card.isConnected());
        pass(() -> main.getString(R.string.unconnected).equals(((TextView) main.findViewById(R.id.connect_text)).getText().toString()));
        pass(card::isConnected);
        pass(() -> main.getString(R.string.connected).equals(((TextView) main.findViewById(R.id.connect_text)).getText().toString()));
    }

    @Test
    public void aCollectedSessionsReminderGoesToTheCardOrWaitsForItOneAcknowledgementAtATime() {
        BusinessCard card = new BusinessCard("C0:4A:00:00:10:01");
        // A bound card is connected at launch, without signing in again.
        MainActivity main = open("C04A00001001");
        // Waits for at least two commands from the app to reach the card before touching the
        // agenda.
        pass(() -> card.commands.size() >= 2);
        // The fourth tab holds the agenda, whose pager must first have both days loaded.
        main.tabWidget.getChildTabViewAt(3).performClick();
        ViewPager pager = main.findViewById(R.id.tab4_DayFragment).findViewById(R.id.view_pager);
        pass(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);

        // Starring the first session of the second day sets one timer on the card, in epoch
        // seconds and in the future; starring it again clears that timer.
        star(pager, 1, 0);
        pass(() -> card.timers.size() == 1);
        long remind = card.timers.values().iterator().next();
        assertTrue(remind > System.currentTimeMillis() / 1000);
        star(pager, 1, 0);
        pass(card.timers::isEmpty);

        // With the card off, stars are queued in RemindActivityUtil's table and nothing reaches
        // the card. When it is back on, both are sent, the table empties and the first keeps its
        // earlier time.
        card.off();
        pass(() -> main.getString(R.string.unconnected).equals(((TextView) main.findViewById(R.id.connect_text)).getText().toString()));
        star(pager, 1, 0);
        star(pager, 1, 1);
        pass(() -> RemindActivityUtil.queryData(main).size() == 2);
        assertTrue(card.timers.isEmpty());
        card.on();
        pass(() -> card.timers.size() == 2 && RemindActivityUtil.queryData(main).isEmpty());
        assertTrue(card.timers.containsValue(remind));
    }

    @Test
    public void aCardAlreadyInTheHistoryIsNotAddedTwice() {
        // A history row for attendee 1002, as if read earlier and not yet sent.
        CardModel ben = new CardModel();
        ben.setCustom1("1002");
        ben.setName("Ben Walker");
        ben.setEmail("");
        ArrayList<CardModel> unsent = new ArrayList<>();
        unsent.add(ben);
        ContactsHistoryUtil.addData(app, unsent);
        BusinessCard card = new BusinessCard("C0:4A:00:00:10:01");
        // The card carries that same attendee again.
        card.cards.add(vcard("Ben Walker", "1002", ""));
        MainActivity main = open("C04A00001001");
        // The card's list is drained, yet the history still holds one row, no notification is
        // posted and the server still lacks 1002.
        pass(card.cards::isEmpty);
        assertEquals(1, ContactsHistoryUtil.queryData(main).size());
        assertEquals(0, newContactNotifications());
        assertFalse(ServerState.contacts(server, "1001").contains("1002"));
    }

    /** Another attendee's card as the app writes it to a card (MainActivity.ContactsModel2byte). */
    private static String vcard(String name, String id, String material) {
        // The id fills the phone, the e-mail, the company, CUSTOM1 and the end of the MAC, and
        // material goes into CUSTOM2. For id 1002 the phone is 13800001002 and the MAC is
        // C04A00001002.
        return "BEGIN:VCARD\nVERSION:2.1\nFN:" + name + "\nTEL;CELL:1380000" + id + "\nEMAIL;WORK:x" + id + "@example.com\n"
                + "ADR;WORK:;;1 Quay Street;;;;\nORG:Company " + id + "\nTITLE:Buyer\nURL:example.com\nTIME:\nCUSTOM1:" + id
                + "\nCUSTOM2:" + material + "\nCUSTOM3:\nCUSTOM4:\nPERMISSION:\nMAC:C04A0000" + id + "\nEND:VCARD\n";
    }

    /** Taps the star of a session of an agenda day (the second day's are all still to come). */
    @SuppressWarnings("unchecked")
    private static void star(ViewPager pager, int day, int session) {
        // instantiateItem with a detached FrameLayout builds the day's page outside the pager's
        // layout. A view holder is then created and bound for the session's position, so its
        // collection view can be clicked as the list would show it.
        RecyclerView page = (RecyclerView) pager.getAdapter().instantiateItem(new FrameLayout(pager.getContext()), day);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = page.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(page, adapter.getItemViewType(session));
        adapter.bindViewHolder(holder, session);
        holder.itemView.findViewById(R.id.collection).performClick();
    }

    private int newContactNotifications() {
        int count = 0;
        // Counts every posted notification whose title is the new_contact string, whatever its id.
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (app.getString(R.string.new_contact).equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                count++;
            }
        }
        return count;
    }

    /** Lets time pass on the main looper (the card's radio, the app's delays, server replies) until the condition holds. */
    static void pass(BooleanSupplier condition) {
        // The condition is checked before each step, so one that already holds returns at once.
        // Each step advances the main looper 100 ms and sleeps 10 ms of real time so other threads
        // can post back. After 300 steps, 30 simulated seconds, the test fails.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == 300) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static boolean showing(int text) {
        return dialog(text) != null;
    }

    /** Taps the button of the dialog that tells this. */
    private static void click(int text) {
        // Precondition: a dialog with this text is showing, since dialog returns null otherwise.
        dialog(text).findViewById(R.id.submit).performClick();
    }

    private static Dialog dialog(int text) {
        // Returns the first dialog still showing whose view tree holds a TextView with exactly the
        // given string resource's text, or null if there is none.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && has(d.getWindow().getDecorView(), RuntimeEnvironment.getApplication().getString(text))) {
                return d;
            }
        }
        return null;
    }

    private static boolean has(View v, String text) {
        // Depth-first search through a view and all its descendants for a TextView whose whole
        // text equals text.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (has(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
