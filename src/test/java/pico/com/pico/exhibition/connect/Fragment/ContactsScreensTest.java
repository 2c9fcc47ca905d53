package pico.com.pico.exhibition.connect.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

import pico.com.pico.exhibition.connect.Fragment.Friend.FriendRecommendFragment;
import pico.com.pico.exhibition.connect.Fragment.Friend.FriendSearchRecommendFragment;
import pico.com.pico.exhibition.connect.Model.ContactsModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventUpdataNoteModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.View.TagView.TagContainerLayout;
import pico.com.pico.exhibition.connect.net.PICOUrlAddressManager;
import pico.com.pico.exhibition.connect.net.Params.PICOUrlUtil;
import pico.com.pico.exhibition.connect.net.parser.FriendParser;
import pico.com.pico.exhibition.connect.testing.ScreenHost;

/** The contacts screens that stand on their own, against the backend replacement, as Alice (1001). */
@RunWith(RobolectricTestRunner.class)
public class ContactsScreensTest {

    private ContactsTesting t;

    @After
    public void closeScreens() {
        t.close();
    }

    private static RecyclerView list(View root) {
        return ((SuperRecyclerView) root.findViewById(R.id.only_recycler)).getRecyclerView();
    }

    @Test
    public void recommendedAttendeesPageToTheEmptyPageAndStop() {
        t = ContactsTesting.signedIn("1001");
        FriendRecommendFragment page = t.open(new FriendRecommendFragment());
        t.settle();
        // Five attendees accept recommendations and are not yet Alice's contacts: one page. The
        // list's end is in sight, so the screen asks for the next page at once; it is empty.
        assertEquals(5, page.getAdapter().getItemCount());
        assertEquals("1", t.last("attendee/contacts/list").get("isrecommend"));
        assertEquals(Arrays.asList("1", "2"), t.each("attendee/contacts/list", "page"));

        page.onMoreAsked(5, 0, 4);
        t.settle();
        assertEquals(Arrays.asList("1", "2"), t.each("attendee/contacts/list", "page"));

        page.onRefresh();
        t.settle();
        assertEquals(Arrays.asList("1", "2", "1"), t.each("attendee/contacts/list", "page"));
        assertEquals(5, page.getAdapter().getItemCount());
    }

    @Test
    public void aFriendRequestFromTheSearchIsSentOnceAndTheRowSaysSent() {
        t = ContactsTesting.signedIn("1001");
        FriendSearchRecommendFragment page = t.open(new FriendSearchRecommendFragment());
        page.reLoadData("Ben");
        t.settle();
        RecyclerView rows = list(page.getView());
        assertEquals(1, rows.getAdapter().getItemCount());
        ScreenHost.idle();
        View row = rows.getChildAt(0);

        row.findViewById(R.id.add_this).performClick();
        t.settle();
        Map<String, String> request = t.last("attendee/message/frindrequest");
        assertEquals("1002", request.get("toid"));
        assertEquals("1", request.get("msgtype"));
        assertEquals("Sent", ShadowToast.getTextOfLatestToast());
        ScreenHost.idle();
        row = rows.getChildAt(0);
        assertEquals(View.GONE, row.findViewById(R.id.add_this).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.sent).getVisibility());

        row.findViewById(R.id.add_this).performClick();
        ScreenHost.idle();
        assertEquals(1, t.count("attendee/message/frindrequest"));
        // A new search reads the request back from the server.
        page.reLoadData("Ben");
        t.settle();
        ScreenHost.idle();
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.sent).getVisibility());
    }

    public static class NoteEvents {
        String content;

        @Subscribe
        public void onNote(EventUpdataNoteModel event) {
            content = event.getSourceType() + ":" + event.getContent();
        }
    }

    @Test
    public void theNoteIsSavedReadBackAndTheEditorCloses() {
        t = ContactsTesting.signedIn("1001");
        NoteEvents events = new NoteEvents();
        EventBus.getDefault().register(events);
        try {
            NoteEditFragment editor = t.open(NoteEditFragment.newInit("Wants 200 cards for our sales team.", 0, 1004));
            EditText note = editor.getView().findViewById(R.id.edit_note);
            assertEquals("Wants 200 cards for our sales team.", note.getText().toString());
            note.setText("Send the price list on Monday");
            editor.getView().findViewById(R.id.sure).performClick();
            t.settle();
            ScreenHost.idle();
            assertFalse(editor.isAdded());
            assertEquals("0:Send the price list on Monday", events.content);

            ContactsModel contact = (ContactsModel) FriendParser.getContactsDetailData(ContactsTesting.post(
                    PICOUrlAddressManager.getInstance().detail(),
                    PICOUrlUtil.getContactsDetailParams(RuntimeEnvironment.getApplication(), "1004"))).getResult();
            assertEquals("Send the price list on Monday", contact.getNotecontent());
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void ownLabelsAreAddedAndDeletedOnTheServerAndTheEditorClosesItself() {
        t = ContactsTesting.signedIn("1001");
        LabelEditFragment editor = t.open(LabelEditFragment.newInitialize("1004"));
        t.settle();
        TagContainerLayout labels = editor.getView().findViewById(R.id.self_container_layout);
        assertEquals(Arrays.asList("Send samples", "Call after the show"), labels.getTags());

        ((EditText) editor.getView().findViewById(R.id.label_context)).setText("Trade fair");
        editor.getView().findViewById(R.id.add_label).performClick();
        t.settle();
        assertEquals(Arrays.asList("Send samples", "Call after the show", "Trade fair"), labels.getTags());

        labels.getTagView(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.go_on).performClick();
        t.settle();
        assertEquals(Arrays.asList("Call after the show", "Trade fair"), labels.getTags());
        assertEquals("3", t.last("attendee/tags/customdel").get("tagid"));

        LabelEditFragment again = t.open(LabelEditFragment.newInitialize("1004"));
        t.settle();
        assertEquals(Arrays.asList("Call after the show", "Trade fair"),
                ((TagContainerLayout) again.getView().findViewById(R.id.self_container_layout)).getTags());

        again.getView().findViewById(R.id.title_back_function).performClick();
        ScreenHost.idle();
        assertFalse(again.isAdded());
        assertTrue(editor.isAdded());
    }
}
