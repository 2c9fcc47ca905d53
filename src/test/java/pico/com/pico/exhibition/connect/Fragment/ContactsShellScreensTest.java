package pico.com.pico.exhibition.connect.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.melvetix.activity.BaseFragmentActivity;
import com.melvetix.fragment.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import pico.com.pico.exhibition.connect.DB.ContactsHistoryUtil;
import pico.com.pico.exhibition.connect.Fragment.Friend.FriendMailListFragment;
import pico.com.pico.exhibition.connect.Fragment.Friend.FriendMessageDetailFragment;
import pico.com.pico.exhibition.connect.Fragment.Friend.FriendMessageFragment;
import pico.com.pico.exhibition.connect.Fragment.Friend.FriendSearchMessageFragment;
import pico.com.pico.exhibition.connect.Model.CardModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventOpenFragmentModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventRefreshData;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.View.TagView.TagContainerLayout;
import pico.com.pico.exhibition.connect.testing.ScreenHost;

/**
 * The contacts screens that compile with the shell (MainActivity's compile cycle), driven in the
 * plain host against the backend replacement, as Alice (1001).
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsShellScreensTest {

    /** Opens what a screen asks to open, in the same host, as MainActivity.eventOpenFragment does. */
    public static class Opener {
        final BaseFragmentActivity host;
        BaseFragment opened;

        Opener(BaseFragmentActivity host) {
            this.host = host;
        }

        @Subscribe
        public void open(EventOpenFragmentModel event) {
            opened = event.getFragment();
            host.addFragment(opened);
        }
    }

    private ContactsTesting t;

    @After
    public void closeScreens() {
        t.close();
    }

    private static RecyclerView rows(View root, int id) {
        ScreenHost.idle();
        return ((SuperRecyclerView) root.findViewById(id)).getRecyclerView();
    }

    /** The text of one view in each row shown. */
    private static List<String> texts(RecyclerView list, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }

    @Test
    public void theContactListsSortAndFiltersReachTheRequestAndNarrowTheList() {
        t = ContactsTesting.signedIn("1001");
        FriendMailListFragment page = t.open(new FriendMailListFragment());
        t.settle();
        View root = page.getView();
        RecyclerView list = rows(root, R.id.my_friend_list);
        Map<String, String> sent = t.last("attendee/contacts/list");
        assertEquals("-1", sent.get("recommend"));
        assertEquals("-1", sent.get("status"));
        assertEquals("0", sent.get("isrecommend"));
        assertNull(sent.get("relationid"));
        assertEquals(2, list.getAdapter().getItemCount());

        root.findViewById(R.id.sort_recommend_click).performClick();
        t.settle();
        assertEquals("0", t.last("attendee/contacts/list").get("recommend"));
        root.findViewById(R.id.sort_recommend_click).performClick();
        t.settle();
        assertEquals("1", t.last("attendee/contacts/list").get("recommend"));

        // The relation drop-down: All, Customer, Partner, Supplier, Friend.
        root.findViewById(R.id.sort_business_click).performClick();
        RecyclerView relations = root.findViewById(R.id.show_sort_business);
        ScreenHost.idle();
        relations.getChildAt(3).performClick();
        t.settle();
        assertEquals("3", t.last("attendee/contacts/list").get("relationid"));
        assertEquals(Arrays.asList("Daniel Wu"), texts(list, R.id.people_name));
        assertEquals(View.GONE, root.findViewById(R.id.more_function_layout).getVisibility());

        root.findViewById(R.id.sort_business_click).performClick();
        ScreenHost.idle();
        relations.getChildAt(0).performClick();
        t.settle();
        assertNull(t.last("attendee/contacts/list").get("relationid"));

        // The filter panel: status "Followed up" (2) and own label "Call after the show" (4).
        int before = t.count("attendee/contacts/list");
        root.findViewById(R.id.screen_switch_click).performClick();
        ((TagContainerLayout) root.findViewById(R.id.show_state_content_layout)).getTagView(2).performClick();
        ((TagContainerLayout) root.findViewById(R.id.sys_container_layout)).getTagView(3).performClick();
        root.findViewById(R.id.sort_submit).performClick();
        t.settle();
        sent = t.last("attendee/contacts/list");
        assertEquals("2", sent.get("status"));
        assertEquals("4", sent.get("tags"));
        assertEquals("1", t.each("attendee/contacts/list", "page").get(before));
        assertEquals(Arrays.asList("Grace Lee"), texts(list, R.id.people_name));
        assertEquals(View.GONE, root.findViewById(R.id.friend_screen_layout).getVisibility());
    }

    @Test
    public void offlineScannedContactsJoinTheTopOfTheListOnce() {
        t = ContactsTesting.signedIn("1001");
        FriendMailListFragment page = t.open(new FriendMailListFragment());
        t.settle();
        RecyclerView list = rows(page.getView(), R.id.my_friend_list);
        assertEquals(Arrays.asList("Grace Lee", "Daniel Wu"), texts(list, R.id.people_name));

        // Two cards picked up offline: Daniel (already a contact) and Emma (not yet synced).
        ArrayList<CardModel> cards = new ArrayList<>();
        for (String[] c : new String[][]{{"1004", "Daniel Wu"}, {"1005", "Emma Rossi"}}) {
            CardModel card = new CardModel();
            card.setCustom1(c[0]);
            card.setName(c[1]);
            card.setCustom2("");
            card.setPhone("");
            card.setEmail("");
            card.setAddress("");
            card.setCompany("");
            card.setJob("");
            card.setUrl("");
            card.setMac("");
            cards.add(card);
        }
        ContactsHistoryUtil.addData(RuntimeEnvironment.getApplication(), cards);
        EventBus.getDefault().post(new EventRefreshData(101));
        assertEquals(Arrays.asList("Emma Rossi", "Grace Lee", "Daniel Wu"), texts(list, R.id.people_name));
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void acceptingAFriendRequestMakesAContact() {
        t = ContactsTesting.signedIn("1001");
        FriendMessageFragment conversations = t.open(new FriendMessageFragment());
        t.settle();
        Opener opener = new Opener((BaseFragmentActivity) conversations.getActivity());
        EventBus.getDefault().register(opener);
        try {
            RecyclerView list = rows(conversations.getView(), R.id.only_recycler);
            assertEquals(Arrays.asList("Chloe Martin", "Daniel Wu"), texts(list, R.id.friend_name));
            list.getChildAt(0).performClick();
            t.settle();
            FriendMessageDetailFragment chat = (FriendMessageDetailFragment) opener.opened;
            RecyclerView history = rows(chat.getView(), R.id.show_content);
            View request = history.getChildAt(0);
            assertEquals(View.VISIBLE, request.findViewById(R.id.new_friend_call_me_layout).getVisibility());

            request.findViewById(R.id.yes).performClick();
            t.settle();
            assertEquals("2", t.last("attendee/message/msgprocessing").get("status"));
            ScreenHost.idle();
            assertEquals(View.GONE, history.getChildAt(0).findViewById(R.id.new_friend_call_me_layout).getVisibility());

            FriendMailListFragment contacts = t.open(new FriendMailListFragment());
            t.settle();
            assertTrue(texts(rows(contacts.getView(), R.id.my_friend_list), R.id.people_name).contains("Chloe Martin"));
        } finally {
            EventBus.getDefault().unregister(opener);
        }
    }

    @Test
    public void aReplyAppearsInTheHistoryAndTheConversationList() {
        t = ContactsTesting.signedIn("1001");
        FriendMessageFragment conversations = t.open(new FriendMessageFragment());
        t.settle();
        Opener opener = new Opener((BaseFragmentActivity) conversations.getActivity());
        EventBus.getDefault().register(opener);
        try {
            RecyclerView list = rows(conversations.getView(), R.id.only_recycler);
            list.getChildAt(1).performClick();
            t.settle();
            FriendMessageDetailFragment chat = (FriendMessageDetailFragment) opener.opened;
            ((EditText) chat.getView().findViewById(R.id.input)).setText("See you at booth A01 at three.");
            chat.getView().findViewById(R.id.send).performClick();
            t.settle();
            assertEquals("1004", t.last("attendee/message/send").get("toid"));
            RecyclerView history = rows(chat.getView(), R.id.show_content);
            assertEquals(3, history.getAdapter().getItemCount());
            TextView mine = history.getChildAt(0).findViewById(R.id.mine_content);
            assertEquals(View.VISIBLE, mine.getVisibility());
            assertEquals("See you at booth A01 at three.", mine.getText().toString());
            assertEquals("See you at booth A01 at three.", texts(list, R.id.near_message).get(0));
            assertFalse(texts(list, R.id.friend_name).isEmpty());
        } finally {
            EventBus.getDefault().unregister(opener);
        }
    }

    @Test
    public void aMessageSearchWithoutHitsClearsTheEarlierResults() {
        t = ContactsTesting.signedIn("1001");
        FriendSearchMessageFragment page = t.open(new FriendSearchMessageFragment());
        page.reLoadData("Chloe");
        t.settle();
        RecyclerView list = rows(page.getView(), R.id.only_recycler);
        assertEquals(Arrays.asList("Chloe Martin"), texts(list, R.id.friend_name));
        page.reLoadData("nobody");
        t.settle();
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
