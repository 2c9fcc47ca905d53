/*
 * Tests the local database helpers: RemindActivityUtil keeps session reminders and
 * ContactsHistoryUtil keeps exchanged contacts and cards. Each test writes through a helper and
 * reads back through the same helper, using Robolectric's application context.
 */
package pico.com.pico.exhibition.connect.DB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import pico.com.pico.exhibition.connect.Model.CardModel;
import pico.com.pico.exhibition.connect.Model.ContactsModel;
import pico.com.pico.exhibition.connect.Model.MaterialModel;
import pico.com.pico.exhibition.connect.Model.ScheduleCollectionResultModel;

/** The offline tables keep what waits for the card or the network. */
@RunWith(RobolectricTestRunner.class)
public class LocalTablesTest {

    private Context context;

    @Before
    public void freshDatabase() {
        context = RuntimeEnvironment.getApplication();
        // Nulling it before each test means the row counts asserted below start from empty tables.
        DbUtil.mkDb = null; // a static handle of an earlier test's database
    }

    @Test
    public void aReminderComesBackWithItsRemindTimeUntilDeleted() {
        ScheduleCollectionResultModel reminder = new ScheduleCollectionResultModel();
        reminder.setEventid(7);
        reminder.setRemindtime(600);
        // A reminder is keyed by its event id; 7 with a remind time of 600 is stored as one row.
        RemindActivityUtil.addData(context, reminder);

        ArrayList<ScheduleCollectionResultModel> rows = RemindActivityUtil.queryData(context);
        assertEquals(1, rows.size());
        assertEquals(7, rows.get(0).getEventid());
        assertEquals(600, rows.get(0).getRemindtime());
        assertTrue(RemindActivityUtil.queryHasData(context, 7));

        // Deleting by event id removes the row, so queryHasData turns false for 7.
        RemindActivityUtil.deleteDataById(context, 7);
        assertFalse(RemindActivityUtil.queryHasData(context, 7));
    }

    @Test
    public void contactsAndCardsAreKeptOncePerAttendee() {
        ContactsModel contact = new ContactsModel();
        contact.setAttendeeid("21");
        contact.setEmail("ann@example.com");
        contact.setMaterials(new ArrayList<>(Collections.singletonList(new MaterialModel())));
        CardModel card = new CardModel();
        // For a CardModel, custom1 is read back as the attendee id, as the "22" asserted below
        // shows.
        card.setCustom1("22");
        card.setEmail("bob@example.com");

        ContactsHistoryUtil.addData(context, contact);
        ContactsHistoryUtil.addData(context, card);
        // The second add for attendee 21 adds no row, so the count stays at 2, and queryData still
        // returns attendee 22 first.
        ContactsHistoryUtil.addData(context, contact);
        assertEquals(2, ContactsHistoryUtil.AllDataCount(context));
        assertEquals("22", ContactsHistoryUtil.queryData(context).get(0).getAttendeeid());
    }
}
