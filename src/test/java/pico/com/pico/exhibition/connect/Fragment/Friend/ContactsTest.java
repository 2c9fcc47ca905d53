/*
 * Drives the contacts tab of the main activity under Robolectric against a per-test backend,
 * checking both what the screens show and the form fields of every request the app put on its
 * Volley queue. setUp starts the server and hooks a listener onto the application's queue: each
 * queued request is parsed into `sent`, and each finished one bumps `answered`. `settle` waits
 * until those two counts match and then idles the main looper, so assertions only run once replies
 * are bound. Most helpers need `main` and `tab`, which are set by `contactsTab`, so each test
 * calls that first. Rows are read by binding every adapter position into a fresh holder, so
 * off-screen items count as well.
 */
package pico.com.pico.exhibition.connect.Fragment.Friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.melvetix.util.AppUtil;
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import pico.com.pico.exhibition.connect.Activity.MainActivity;
import pico.com.pico.exhibition.connect.BaseApplication;
import pico.com.pico.exhibition.connect.DB.ContactsHistoryUtil;
import pico.com.pico.exhibition.connect.Model.CardModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.View.TagView.TagContainerLayout;
import pico.com.pico.exhibition.connect.testing.Backend;
import pico.com.pico.exhibition.connect.testing.Launcher;
import pico.com.pico.exhibition.connect.testing.ScreenHost;
import server.BackendServer;
import server.ServerState;

/** The contacts and messages jobs from the start: signed in as Alice (1001), on the contacts tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class ContactsTest {

    /**
     * Backend for this test only; it is passed to ServerState to seed data before a step and to
     * read back what the app changed on the server.
     */
    private BackendServer server;
    /**
     * Activity returned by sign-in in contactsTab; overlay(), back() and the Intent checks all go
     * through it, so it stays null until contactsTab runs.
     */
    private MainActivity main;
    /**
     * Friend fragment found inside `main`; its own tab widget switches between the recommended,
     * contacts and conversations pages, and its child fragment manager holds those pages.
     */
    private FriendFragment tab;
    /** Each request the app queued: its path ("attendee/contacts/list") and form fields. */
    private final List<Map<String, String>> sent = new ArrayList<>();
    /**
     * Number of REQUEST_FINISHED events seen; settle treats `answered == sent.size()` as the sign
     * that no request is still in flight.
     */
    private int answered;

    @Before
    public void setUp() {
        server = Backend.start();
        // The listener records a request when it is queued, before any reply, so a request's
        // fields are checked even if the screen ignores its answer.
        BaseApplication.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                // Parsing happens inside the queue callback, so a body that cannot be read fails
                // the test through the AssertionError thrown by form().
                sent.add(form(request));
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                answered++;
            }
        });
    }

    @After
    public void tearDown() {
        // Launched screens are closed before the app exits, so the next test's sign-in starts with
        // no activity from this one.
        Launcher.closeAll();
        AppUtil.exitApp();
    }

    /** Signs in from the launcher and opens the contacts tab on the page given (0 recommended, 1 contacts, 2 conversations). */
    private void contactsTab(int page) {
        // Signs in with the badge code and password as given; the cast holds only because sign-in
        // ends on MainActivity.
        main = (MainActivity) Launcher.signIn("PICO-BADGE-1001", "1001");
        // Index 1 of the main tab widget is the tab whose fragment sits in tab2_FriendFragment,
        // which the next line looks up.
        main.tabWidget.getChildTabViewAt(1).performClick();
        tab = (FriendFragment) main.getSupportFragmentManager().findFragmentById(R.id.tab2_FriendFragment);
        // The page index is applied to the friend fragment's own tab widget, not the main one.
        tab.tabWidget.getChildTabViewAt(page).performClick();
        Launcher.settle();
    }

    /** Waits until every request queued has been answered, and lets the screen draw. */
    private void settle() {
        // A reply whose handler queues a follow-up request adds to `sent` before its own finished
        // event counts, so the wait runs on until the follow-up is answered too.
        ScreenHost.waitFor(() -> answered == sent.size());
        // One second of looper time runs posted and short-delayed tasks, such as adapter
        // notifications and layout passes, before the caller inspects views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Scans from the end, so the newest request to that path wins; this is how a test reads the
     * query sent after its last tap.
     */
    private Map<String, String> last(String path) {
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (path.equals(sent.get(i).get("path"))) {
                return sent.get(i);
            }
        }
        // A missing request fails right at the lookup, not later on a null map.
        throw new AssertionError("nothing sent to " + path);
    }

    /**
     * Counts every request to the path since setUp; the tests use it to prove a second tap sent
     * nothing more.
     */
    private int count(String path) {
        int n = 0;
        for (Map<String, String> f : sent) {
            n += path.equals(f.get("path")) ? 1 : 0;
        }
        return n;
    }

    /** The pages asked for of the recommended attendees ("1") or of the contacts ("0"). */
    private List<String> pages(String recommended) {
        // Pages come back in queue order, so a sublist taken from a remembered size shows exactly
        // the pages one step asked for, e.g. ["1", "2", "3"] for a first page, the rest and the
        // empty end.
        List<String> out = new ArrayList<>();
        for (Map<String, String> f : sent) {
            // Both values are compared as strings: "1" selects recommended-attendee lists and "0"
            // selects contact lists.
            if ("attendee/contacts/list".equals(f.get("path")) && recommended.equals(f.get("isrecommend"))) {
                out.add(f.get("page"));
            }
        }
        return out;
    }

    /**
     * Turns a request into one flat map: "path" is the URL without scheme and host, and every
     * other key is a decoded form field from the body.
     */
    private static Map<String, String> form(Request<?> request) {
        Map<String, String> f = new HashMap<>();
        f.put("path", request.getUrl().replaceFirst("^[a-z]+://[^/]+/+", ""));
        try {
            byte[] body = request.getBody();
            // A null body (a request with no form) yields only the path; when a key repeats,
            // HashMap.put keeps the later value.
            for (String pair : body == null ? new String[0] : new String(body, "UTF-8").split("&")) {
                int i = pair.indexOf('=');
                // Key and value are URL-decoded separately, splitting at the first '=', so an '='
                // inside a value survives.
                f.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        } catch (AuthFailureError | UnsupportedEncodingException e) {
            // getBody can throw AuthFailureError; wrapping it turns the failure into a test
            // failure inside the queue listener.
            throw new AssertionError(e);
        }
        return f;
    }

    private static RecyclerView list(View root, int id) {
        // SuperRecyclerView wraps a RecyclerView; the adapter and view holders used by the helpers
        // live on the inner one.
        return ((SuperRecyclerView) root.findViewById(id)).getRecyclerView();
    }

    /** The text of one view in each row of the list, bound as the list binds it. */
    @SuppressWarnings("unchecked")
    private static List<String> texts(RecyclerView list, int id) {
        // The raw-typed adapter lets createViewHolder and bindViewHolder accept any holder the
        // list's own adapter makes.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh holder per position is bound without being attached to the list, so items
            // outside the laid-out window are read too. Binding again also reruns any side effects
            // the adapter has in its bind code.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.add(((TextView) holder.itemView.findViewById(id)).getText().toString());
        }
        return out;
    }

    /** The row of the list that shows this text in the view id, brought into sight. */
    private View row(RecyclerView list, int id, String text) {
        // Finds the first row whose text matches exactly, then scrolls so the list lays out a
        // real, attached holder at that position.
        int at = texts(list, id).indexOf(text);
        list.scrollToPosition(at);
        // Layout has to run after scrolling, or findViewHolderForAdapterPosition has no holder for
        // a row that was off screen.
        settle();
        return list.findViewHolderForAdapterPosition(at).itemView;
    }

    private FriendMailListFragment contacts() {
        // The contacts page is a child fragment of the friend fragment, so it is looked up in the
        // child manager rather than the activity's.
        return (FriendMailListFragment) tab.getChildFragmentManager().findFragmentById(R.id.tab2_MailListFragment);
    }

    /**
     * Pulls the list down as a finger does, and ends the spinner's move into place, which tells
     * the list to refresh (Robolectric runs view animations without ending them on the view).
     */
    private static void pull(SuperRecyclerView list) {
        // Touches go straight to the SwipeRefreshLayout, skipping the window, so the pull does not
        // depend on where the list sits on screen.
        SwipeRefreshLayout swipe = list.getSwipeToRefresh();
        long t = SystemClock.uptimeMillis();
        // Down at y=10, then moves every 20 px to 400, then up at 400; each event time runs the
        // same number of milliseconds ahead as its y value.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 20; y <= 400; y += 20) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 420, MotionEvent.ACTION_UP, 100, 400, 0));
        try {
            // onAnimationEnd is a protected method declared on View, so it is fetched reflectively
            // and made accessible; child 1 of the swipe layout is treated as the spinner whose
            // move into place ends here.
            Method end = View.class.getDeclaredMethod("onAnimationEnd");
            end.setAccessible(true);
            end.invoke(swipe.getChildAt(1));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private void click(View root, int id) {
        // performClick runs the click listener even on hidden or gone views; settle then lets any
        // request the click sent be answered.
        root.findViewById(id).performClick();
        settle();
    }

    /** Answers the question asked (a dialog) with "go on". */
    private void confirm(String question) {
        // Only the newest dialog is checked, so the step that opens the question must come right
        // before this call.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(question, ((TextView) ask.findViewById(R.id.text)).getText().toString());
        // go_on is the button that goes ahead; the wait afterwards covers the delete request it
        // sends.
        ask.findViewById(R.id.go_on).performClick();
        settle();
    }

    /**
     * Builds an offline card with an attendee id in custom1 and a name, and every other text field
     * set to "" rather than left null.
     */
    private static CardModel card(String attendee, String name) {
        CardModel card = new CardModel();
        card.setCustom1(attendee);
        card.setName(name);
        // The explicit type witness lets the mixed setter references form one
        // List<Consumer<String>> to loop over.
        for (Consumer<String> field : Arrays.<Consumer<String>>asList(card::setCustom2, card::setPhone, card::setEmail,
                card::setAddress, card::setCompany, card::setJob, card::setUrl, card::setMac)) {
            field.accept("");
        }
        return card;
    }

    @Test
    public void theContactListPagesRefreshesSortsFiltersAndDeletes() {
        // Page 1 of the friend tab is the contact list, which loads its first page while
        // contactsTab settles.
        contactsTab(1);
        View root = contacts().getView();
        SuperRecyclerView list = root.findViewById(R.id.my_friend_list);
        RecyclerView rows = list.getRecyclerView();
        assertEquals(Arrays.asList("Grace Lee", "Daniel Wu"), texts(rows, R.id.people_name));
        // The default query: both sort and status are "-1", isrecommend "0" marks the contact
        // list, and no relation filter is sent.
        Map<String, String> asked = last("attendee/contacts/list");
        assertEquals("-1", asked.get("recommend"));
        assertEquals("-1", asked.get("status"));
        assertEquals("0", asked.get("isrecommend"));
        assertNull(asked.get("relationid"));

        // Two cards picked up offline, one of them a contact: pulled down, the list starts again
        // with the other card on top.
        ContactsHistoryUtil.addData(main, new ArrayList<>(Arrays.asList(card("1004", "Daniel Wu"), card("1005", "Emma Rossi"))));
        pull(list);
        settle();
        // Ending the spinner's move starts the refresh; after settle, the refreshing flag must be
        // cleared again.
        assertFalse(list.getSwipeToRefresh().isRefreshing());
        assertEquals(Arrays.asList("Emma Rossi", "Grace Lee", "Daniel Wu"), texts(rows, R.id.people_name));

        // 25 older contacts: a page of 20 under the card, then the rest, then the empty page.
        ServerState.addContacts(server, "1001", 25);
        // The number of contact pages asked so far, so only the pages asked for by this refresh
        // and scroll are compared.
        int before = pages("0").size();
        pull(list);
        settle();
        // 21 = the 1 remaining offline card + a first server page of 20.
        assertEquals(21, rows.getAdapter().getItemCount());
        toEnd(rows);
        // 28 = 1 card + 2 original contacts + 25 seeded, loaded over pages 1, 2 and an empty page
        // 3 that marks the end.
        assertEquals(28, rows.getAdapter().getItemCount());
        assertEquals(Arrays.asList("1", "2", "3"), pages("0").subList(before, pages("0").size()));

        // Sorted by match, down then up, then newest first again: each order pages to its end.
        click(root, R.id.sort_recommend_click);
        assertEquals("0", last("attendee/contacts/list").get("recommend"));
        click(root, R.id.sort_recommend_click);
        assertEquals("1", last("attendee/contacts/list").get("recommend"));
        // Taken after both sort taps, so their page-1 requests fall before the compared range.
        before = pages("0").size();
        toEnd(rows);
        click(root, R.id.sort_new_click);
        assertEquals("-1", last("attendee/contacts/list").get("recommend"));
        toEnd(rows);
        // Worked trace: the match order pages to 2 and 3; newest-first reloads page 1, then pages
        // to 2 and 3.
        assertEquals(Arrays.asList("2", "3", "1", "2", "3"), pages("0").subList(before, pages("0").size()));

        // The relation drop-down (All, Customer, Partner, Supplier, Friend): Supplier, then All.
        click(root, R.id.sort_business_click);
        RecyclerView relations = root.findViewById(R.id.show_sort_business);
        // Child 3 of the drop-down is the fourth entry, Supplier, and it sends relationid "3".
        relations.getChildAt(3).performClick();
        settle();
        assertEquals("3", last("attendee/contacts/list").get("relationid"));
        assertEquals(Arrays.asList("Emma Rossi", "Daniel Wu"), texts(rows, R.id.people_name));
        // Choosing an entry also hides the more-functions layout.
        assertEquals(View.GONE, root.findViewById(R.id.more_function_layout).getVisibility());
        click(root, R.id.sort_business_click);
        // Child 0 ("All") takes the relation filter out of the request entirely, rather than
        // sending a value.
        relations.getChildAt(0).performClick();
        settle();
        assertNull(last("attendee/contacts/list").get("relationid"));

        // The filter panel: status "Followed up" (2) and own label "Call after the show" (4).
        before = pages("0").size();
        // No settle between these taps: opening the panel and choosing tags send nothing; only
        // submitting does.
        root.findViewById(R.id.screen_switch_click).performClick();
        ((TagContainerLayout) root.findViewById(R.id.show_state_content_layout)).getTagView(2).performClick();
        ((TagContainerLayout) root.findViewById(R.id.sys_container_layout)).getTagView(3).performClick();
        click(root, R.id.sort_submit);
        asked = last("attendee/contacts/list");
        assertEquals("2", asked.get("status"));
        assertEquals("4", asked.get("tags"));
        // A submitted filter always starts again at page 1.
        assertEquals("1", pages("0").get(before));
        assertEquals(View.GONE, root.findViewById(R.id.friend_screen_layout).getVisibility());
        assertEquals(Arrays.asList("Emma Rossi", "Daniel Wu", "Grace Lee"), texts(rows, R.id.people_name));
        // Tapped again, the status is taken off; the label stays.
        root.findViewById(R.id.screen_switch_click).performClick();
        ((TagContainerLayout) root.findViewById(R.id.show_state_content_layout)).getTagView(2).performClick();
        click(root, R.id.sort_submit);
        // Tapping the selected status tag again resets status to "-1", while the label filter "4"
        // is kept.
        assertEquals("-1 4", last("attendee/contacts/list").get("status") + " " + last("attendee/contacts/list").get("tags"));

        // An offline card only says it is not synced, and a long press on it does nothing; on a
        // contact it asks, then deletes.
        click(row(rows, R.id.people_name, "Emma Rossi"), R.id.click);
        assertEquals("This contact is not synced yet, please check your network", ShadowToast.getTextOfLatestToast());
        assertNull(overlay());
        // The long press on the offline card opens no question, so the dialog confirmed next is
        // the one from the contact's long press.
        row(rows, R.id.people_name, "Emma Rossi").findViewById(R.id.click).performLongClick();
        row(rows, R.id.people_name, "Grace Lee").findViewById(R.id.click).performLongClick();
        confirm("Delete this contact?");
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        // The contact is gone on the server as well as from the list.
        assertNull(ServerState.contact(server, "1001", "1007"));
        assertEquals(Arrays.asList("Emma Rossi", "Daniel Wu"), texts(rows, R.id.people_name));
    }

    /** Scrolls to the end of the list three times, each time until the replies are in. */
    private void toEnd(RecyclerView rows) {
        // Three rounds: each scroll to the last row lets the list ask for the next page and wait
        // for it, which is enough for two pages of data plus the empty end page.
        for (int i = 0; i < 3; i++) {
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            settle();
        }
    }

    /** The screen on top of the overlay stack. */
    private Fragment overlay() {
        // Null when no overlay screen is open; callers cast it to the screen type they expect to
        // be on top.
        return main.getSupportFragmentManager().findFragmentById(R.id.load_other_view);
    }

    /** A page of the contacts tab (the view of a page bears the page's id). */
    private View page(int id) {
        // The root view of each page is itself the SuperRecyclerView, which is why callers cast it
        // directly.
        return tab.getChildFragmentManager().findFragmentById(id).getView();
    }

    @Test
    public void recommendedAttendeesGetAFriendRequestAndRequestsAreAnsweredInTheConversation() {
        // The friend request is seeded before sign-in, so it is already there when the
        // conversations load.
        ServerState.friendRequest(server, "1006", "1001");
        contactsTab(0);
        SuperRecyclerView list = (SuperRecyclerView) page(R.id.tab1_FriendRecommendFragment);
        RecyclerView rows = list.getRecyclerView();
        // Attendees who accept recommendations and are not yet Alice's contacts, best match first:
        // one page, and the empty page asked for as the list's end is in sight; pulled down, the
        // first page again.
        List<String> recommended = Arrays.asList("Chloe Martin", "Emma Rossi", "Hiro Tanaka", "Isabel Garcia", "Ben Walker");
        assertEquals(recommended, texts(rows, R.id.people_name));
        assertEquals("1", last("attendee/contacts/list").get("isrecommend"));
        // The first page, then the empty page 2 asked for once the end of the list is in sight.
        assertEquals(Arrays.asList("1", "2"), pages("1"));
        pull(list);
        settle();
        assertEquals(recommended, texts(rows, R.id.people_name));
        // Pulling down starts again from page 1.
        assertEquals(Arrays.asList("1", "2", "1"), pages("1"));

        // A friend request to Ben: sent once, and the row says so.
        row(rows, R.id.people_name, "Ben Walker").findViewById(R.id.add_this).performClick();
        settle();
        assertEquals("Sent", ShadowToast.getTextOfLatestToast());
        // The request goes to the attendee's id with msgtype "1".
        assertEquals("1002 1", last("attendee/message/frindrequest").get("toid") + " " + last("attendee/message/frindrequest").get("msgtype"));
        View ben = row(rows, R.id.people_name, "Ben Walker");
        assertEquals(View.GONE, ben.findViewById(R.id.add_this).getVisibility());
        assertEquals(View.VISIBLE, ben.findViewById(R.id.sent).getVisibility());
        // The add button is gone, but performClick still runs its listener; the count of 1 shows
        // the handler itself refuses a second request.
        click(ben, R.id.add_this);
        assertEquals(1, count("attendee/message/frindrequest"));

        // Chloe's request is accepted in her conversation, Farid's refused in his.
        tab.tabWidget.getChildTabViewAt(2).performClick();
        settle();
        RecyclerView talks = ((SuperRecyclerView) page(R.id.tab3_FriendMessageFragment)).getRecyclerView();
        assertEquals(Arrays.asList("Farid Khan", "Chloe Martin", "Daniel Wu"), texts(talks, R.id.friend_name));
        // Each entry holds the conversation name, the button to tap, and the status expected in
        // the msgprocessing request: "2" for accept, "-1" for refuse.
        for (String[] answer : new String[][]{{"Chloe Martin", "yes", "2"}, {"Farid Khan", "no", "-1"}}) {
            row(talks, R.id.friend_name, answer[0]).performClick();
            settle();
            RecyclerView history = ((SuperRecyclerView) overlay().getView().findViewById(R.id.show_content)).getRecyclerView();
            // Child 0 is the first laid-out row of the history, which holds the pending request
            // and its answer buttons.
            View request = history.getChildAt(0);
            assertEquals(View.VISIBLE, request.findViewById(R.id.new_friend_call_me_layout).getVisibility());
            request.findViewById(answer[1].equals("yes") ? R.id.yes : R.id.no).performClick();
            settle();
            assertEquals(answer[2], last("attendee/message/msgprocessing").get("status"));
            assertEquals(View.GONE, history.getChildAt(0).findViewById(R.id.new_friend_call_me_layout).getVisibility());
            // The Back key pops the conversation overlay, and its container is hidden once nothing
            // is left on it.
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            settle();
            assertEquals(View.GONE, main.findViewById(R.id.load_other_view).getVisibility());
        }
        tab.tabWidget.getChildTabViewAt(1).performClick();
        settle();
        // Back on the contact list, a pull is needed before the accepted requester shows up.
        SuperRecyclerView contacts = page(R.id.tab2_MailListFragment).findViewById(R.id.my_friend_list);
        pull(contacts);
        settle();
        assertEquals(Arrays.asList("Chloe Martin", "Grace Lee", "Daniel Wu"), texts(contacts.getRecyclerView(), R.id.people_name));
        // The server stores the new contact under the requester's side, from "1003" to "1001".
        assertNotNull(ServerState.contact(server, "1003", "1001"));
    }

    @Test
    public void conversationsAreReadRepliedAndDeleted() {
        contactsTab(2);
        RecyclerView talks = ((SuperRecyclerView) page(R.id.tab3_FriendMessageFragment)).getRecyclerView();
        // The conversations tab's indicator shows a drawable while there is an unread
        // conversation.
        ImageView unread = tab.tabWidget.getChildTabViewAt(2).findViewById(R.id.indicator_icon);
        assertEquals(Arrays.asList("Chloe Martin", "Daniel Wu"), texts(talks, R.id.friend_name));
        assertEquals("Thank you, Daniel. Could you send the card datasheet?", texts(talks, R.id.near_message).get(1));
        assertNotNull(unread.getDrawable());

        // Daniel's conversation, newest at the bottom (the list is reversed): his message, then
        // Alice's; her reply joins it and heads the conversations.
        row(talks, R.id.friend_name, "Daniel Wu").performClick();
        settle();
        View chat = overlay().getView();
        RecyclerView history = ((SuperRecyclerView) chat.findViewById(R.id.show_content)).getRecyclerView();
        assertEquals("Daniel Wu", ((TextView) chat.findViewById(R.id.title_name_str)).getText().toString());
        // Each history row has both a mine_content and a content view, with the unused one empty;
        // the list is reversed, so index 0 is the newest row.
        assertEquals(Arrays.asList("Thank you, Daniel. Could you send the card datasheet?", ""), texts(history, R.id.mine_content));
        assertEquals(Arrays.asList("", "Thanks for stopping by our booth, Alice!"), texts(history, R.id.content));
        EditText input = chat.findViewById(R.id.input);
        // The send layout is hidden before typing and again after sending.
        assertEquals(View.GONE, chat.findViewById(R.id.send_layout).getVisibility());
        input.setText("See you at booth A01 at three.");
        click(chat, R.id.send);
        assertEquals("1004", last("attendee/message/send").get("toid"));
        assertEquals("See you at booth A01 at three.", texts(history, R.id.mine_content).get(0));
        // The reply is added to the history as a third row, at index 0.
        assertEquals(3, history.getAdapter().getItemCount());
        assertEquals("", input.getText().toString());
        assertEquals(View.GONE, chat.findViewById(R.id.send_layout).getVisibility());
        // Sending also moves this conversation to the top of the conversation list and updates its
        // last message.
        assertEquals(Arrays.asList("Daniel Wu", "Chloe Martin"), texts(talks, R.id.friend_name));
        assertEquals("See you at booth A01 at three.", texts(talks, R.id.near_message).get(0));
        // The title's back button closes the overlay, just as the Back key does.
        click(chat, R.id.title_back_function);
        assertEquals(View.GONE, main.findViewById(R.id.load_other_view).getVisibility());

        // Chloe's conversation (her unread request) is deleted after the question.
        row(talks, R.id.friend_name, "Chloe Martin").performLongClick();
        confirm("Delete this conversation?");
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Daniel Wu"), texts(talks, R.id.friend_name));
        // Deleting the only unread conversation clears the tab's indicator.
        assertNull(unread.getDrawable());
    }

    /** The chips of a flow group: their texts, the selected one marked with "*". */
    private static List<String> chips(ViewGroup flow, int selected) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < flow.getChildCount(); i++) {
            TextView chip = (TextView) flow.getChildAt(i);
            // A chip counts as selected when its background was made from the drawable resource
            // passed as `selected`; Robolectric's shadow records that resource id.
            boolean on = shadowOf(chip.getBackground()).getCreatedFromResId() == selected;
            out.add((on ? "*" : "") + chip.getText());
        }
        return out;
    }

    /**
     * Returns the first child whose text matches exactly; a missing chip fails the test with the
     * text that was searched for.
     */
    private static View chip(ViewGroup flow, String text) {
        for (int i = 0; i < flow.getChildCount(); i++) {
            if (((TextView) flow.getChildAt(i)).getText().toString().equals(text)) {
                return flow.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not shown");
    }

    /** Opens a contact's detail from the contact list. */
    private FriendDetailFragment detail(String name) {
        // Opens the detail by tapping the row's click view on the contact page; the cast assumes
        // the detail is now the top overlay.
        row(list(contacts().getView(), R.id.my_friend_list), R.id.people_name, name).findViewById(R.id.click).performClick();
        settle();
        return (FriendDetailFragment) overlay();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void back() {
        // Sends only the key-down event to the activity, then waits for any requests the closing
        // screen sent.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
    }

    @Test
    public void theContactsDetailChangesRelationAndStatusCallsMessagesSharesAndDeletes() {
        // Location allowed at an earlier start and Bluetooth on: the call's is the only question
        // (Android answers a question asked while another is open at once, with nothing granted).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        BluetoothAdapter.getDefaultAdapter().enable();
        contactsTab(1);
        View root = detail("Daniel Wu").getView();
        assertEquals("Daniel Wu, Aurora Displays, Sales Director, To follow up", String.join(", ", text(root, R.id.people_name),
                text(root, R.id.company_name), text(root, R.id.company_position), text(root, R.id.now_state)));

        // The relation chips: Supplier, then Partner, which the contact list shows too.
        ViewGroup relations = root.findViewById(R.id.flow_view);
        // The drawable resource passed marks which relation chip is selected.
        assertEquals(Arrays.asList("Customer", "Partner", "*Supplier", "Friend"), chips(relations, R.drawable.shape_f37e00_13));
        chip(relations, "Partner").performClick();
        settle();
        assertEquals(Arrays.asList("Customer", "*Partner", "Supplier", "Friend"), chips(relations, R.drawable.shape_f37e00_13));
        // The relation change reaches the server as relationid 2.
        assertEquals(2, ServerState.contact(server, "1001", "1004").getIntValue("relationid"));
        // The contact list rows show the new relation without a pull.
        assertEquals(Arrays.asList("Customer", "Partner"), texts(list(contacts().getView(), R.id.my_friend_list), R.id.relation));

        // The status panel opens under the status; Deal is chosen, and the panel closes.
        root.findViewById(R.id.now_state_layout).performClick();
        // Tapping the status row opens the status panel; tapping it again closes it.
        assertEquals(View.VISIBLE, root.findViewById(R.id.now_state_flow_layout).getVisibility());
        ViewGroup states = root.findViewById(R.id.now_state_flow);
        assertEquals(Arrays.asList("New", "*To follow up", "Followed up", "Deal"), chips(states, R.drawable.shape_app_color_13));
        chip(states, "Deal").performClick();
        settle();
        assertEquals(Arrays.asList("New", "To follow up", "Followed up", "*Deal"), chips(states, R.drawable.shape_app_color_13));
        assertEquals("Deal", text(root, R.id.now_state));
        // Choosing Deal stores status 3 on the server and sets the status text.
        assertEquals(3, ServerState.contact(server, "1001", "1004").getIntValue("status"));
        root.findViewById(R.id.now_state_layout).performClick();
        assertEquals(View.GONE, root.findViewById(R.id.now_state_flow_layout).getVisibility());

        // The more-functions menu must be opened before its share entry is tapped.
        root.findViewById(R.id.friend_detail_other_function).performClick();
        root.findViewById(R.id.share_friend).performClick();
        assertEquals("Coming soon", ShadowToast.getTextOfLatestToast());

        // A call asks for the permission first: refused, no call is placed; asked again and
        // granted, the call goes to Daniel's number.
        root.findViewById(R.id.friend_detail_phone_function).performClick();
        // Robolectric records the permission request as a started activity; its names extra lists
        // what was asked.
        Intent prompt = shadowOf(main).getNextStartedActivity();
        String[] asked = prompt.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertEquals(Arrays.asList(Manifest.permission.CALL_PHONE), Arrays.asList(asked));
        // A denied result is delivered as the answer to that request.
        shadowOf(main).receiveResult(prompt, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED}));
        settle();
        // With the permission refused, no call activity is started.
        assertNull(shadowOf(main).getNextStartedActivity());
        root.findViewById(R.id.friend_detail_phone_function).performClick();
        prompt = shadowOf(main).getNextStartedActivity();
        // The shadow grants the permission before the granted result arrives, so a permission
        // check made on the result passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        shadowOf(main).receiveResult(prompt, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED}));
        settle();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call goes to the contact's phone number as a tel: URI.
        assertEquals("tel:13800001004", call.getDataString());

        // Daniel and Alice have written to each other: "message" opens their conversation. Its
        // back button returns to the detail, and Back then to the list.
        click(root, R.id.friend_detail_message_function);
        assertEquals("Daniel Wu", text(overlay().getView(), R.id.title_name_str));
        click(overlay().getView(), R.id.title_back_function);
        assertTrue(overlay() instanceof FriendDetailFragment);
        back();
        assertEquals(View.GONE, main.findViewById(R.id.load_other_view).getVisibility());

        // Deleted after the question: the detail closes and the list drops him.
        root = detail("Daniel Wu").getView();
        root.findViewById(R.id.friend_detail_other_function).performClick();
        root.findViewById(R.id.delete_friend).performClick();
        confirm("Delete this contact?");
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        // Confirming the delete closes the detail overlay as well as removing the contact.
        assertEquals(View.GONE, main.findViewById(R.id.load_other_view).getVisibility());
        assertNull(ServerState.contact(server, "1001", "1004"));
        assertEquals(Arrays.asList("Grace Lee"), texts(list(contacts().getView(), R.id.my_friend_list), R.id.people_name));
    }

    @Test
    public void anEmailDraftIsSavedAndTheMailSent() {
        contactsTab(1);
        View detail = detail("Grace Lee").getView();
        click(detail, R.id.friend_detail_mail_function);
        View form = overlay().getView();
        assertEquals("Grace Lee", text(form, R.id.addressee_name));
        assertEquals("Alice Chen", text(form, R.id.sender_name));
        // Joining the two texts checks that subject and content both start empty.
        assertEquals("", text(form, R.id.theme_name) + text(form, R.id.input));
        // Baseline toast count, so the next two checks can show that each empty-field tap showed
        // exactly one toast.
        int toasts = ShadowToast.shownToastCount();

        // Content is asked for first, then the subject.
        form.findViewById(R.id.save).performClick();
        assertEquals("Please write the message", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.input)).setText("Here is our price list for the cards.");
        // With content but no subject, send asks for the subject and does not send.
        form.findViewById(R.id.send).performClick();
        assertEquals("Please enter a subject", ShadowToast.getTextOfLatestToast());
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        ((EditText) form.findViewById(R.id.theme_name)).setText("Price list");
        // The saved draft is reported with a Success toast.
        click(form, R.id.save);
        assertEquals("Success", ShadowToast.getTextOfLatestToast());

        // The saved draft fills the form the next time; sent, the form closes to the detail.
        click(form, R.id.title_back_function);
        click(detail, R.id.friend_detail_mail_function);
        form = overlay().getView();
        assertEquals("Price list|Here is our price list for the cards.", text(form, R.id.theme_name) + "|" + text(form, R.id.input));
        // Sending closes the form back to the detail and leaves a mail in the server's outbox.
        click(form, R.id.send);
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        assertTrue(overlay() instanceof FriendDetailFragment);
        JSONObject mail = ServerState.outbox(server).get(0);
        assertEquals("grace.lee@cloudnine.example|Price list", mail.getString("to") + "|" + mail.getString("subject"));
        // Only the start of the body is checked, since the body may hold more after the typed
        // content.
        assertTrue(mail.getString("body").startsWith("Here is our price list for the cards."));
    }

    /** The tags shown, the selected ones marked with "*". */
    private static List<String> tags(TagContainerLayout group) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < group.getTags().size(); i++) {
            // Tag index i is used for both the selection state and the text, so it relies on
            // getTagView and getTags being in the same order.
            out.add((group.getTagView(i).isSelected() ? "*" : "") + group.getTags().get(i));
        }
        return out;
    }

    private static void tap(TagContainerLayout group, String tag) {
        // Taps a tag by its exact text, using its position in getTags.
        group.getTagView(group.getTags().indexOf(tag)).performClick();
    }

    @Test
    public void theLabelsTabSetsIntentionTagsStatusRelationNoteAndLabels() {
        contactsTab(1);
        FriendDetailFragment detail = detail("Daniel Wu");
        // The labels page is a child fragment of the detail, not of the friend tab.
        View labels = detail.getChildFragmentManager().findFragmentById(R.id.tab1_FriendDetailLabelFragment).getView();
        TagContainerLayout intention = labels.findViewById(R.id.sys_container_layout);
        TagContainerLayout own = labels.findViewById(R.id.self_container_layout);
        TagContainerLayout status = labels.findViewById(R.id.business_state_layout);
        TagContainerLayout relation = labels.findViewById(R.id.now_state_layout);
        assertEquals(Arrays.asList("*Strong interest", "Some interest", "No interest"), tags(intention));
        assertEquals(Arrays.asList("*Send samples", "Call after the show"), tags(own));
        assertEquals(Arrays.asList("New", "*To follow up", "Followed up", "Deal"), tags(status));
        assertEquals(Arrays.asList("Customer", "Partner", "*Supplier", "Friend"), tags(relation));

        // One tap each (own tags are on or off, the others one of a kind).
        for (Object[] t : new Object[][]{{intention, "Some interest"}, {own, "Call after the show"}, {own, "Send samples"},
                {status, "Deal"}, {relation, "Friend"}}) {
            tap((TagContainerLayout) t[0], (String) t[1]);
            settle();
        }
        assertEquals(Arrays.asList("Strong interest", "*Some interest", "No interest"), tags(intention));
        assertEquals(Arrays.asList("Send samples", "*Call after the show"), tags(own));
        assertEquals(Arrays.asList("New", "To follow up", "Followed up", "*Deal"), tags(status));
        assertEquals(Arrays.asList("Customer", "Partner", "Supplier", "*Friend"), tags(relation));
        JSONObject contact = ServerState.contact(server, "1001", "1004");
        // Every change reaches the server; the record is checked as one joined string covering
        // intention, tags, status and relation.
        assertEquals("2 [2, 4] 3 4", contact.get("intentionid") + " " + contact.get("tags") + " " + contact.get("status") + " " + contact.get("relationid"));
        // The contact list shows the new relation without a pull.
        assertEquals(Arrays.asList("Customer", "Friend"), texts(list(contacts().getView(), R.id.my_friend_list), R.id.relation));

        // The note, edited.
        click(labels, R.id.note);
        // The note editor is its own overlay and opens filled with the stored note.
        EditText note = overlay().getView().findViewById(R.id.edit_note);
        assertEquals("Wants 200 cards for our sales team.", note.getText().toString());
        note.setText("Send the price list on Monday");
        // Confirming closes the editor back to the detail, and updates both the labels tab and the
        // server.
        click(overlay().getView(), R.id.sure);
        assertTrue(overlay() instanceof FriendDetailFragment);
        assertEquals("Send the price list on Monday", text(labels, R.id.note));
        assertEquals("Send the price list on Monday", ServerState.contact(server, "1001", "1004").getString("note"));

        // Own labels: nothing is added without a name; "Trade fair" is added (and given to
        // Daniel), "Send samples" deleted after the question; back on the tab, the tags follow.
        click(labels, R.id.edit_label);
        View edit = overlay().getView();
        TagContainerLayout mine = edit.findViewById(R.id.self_container_layout);
        assertEquals(Arrays.asList("Send samples", "Call after the show"), tags(mine));
        // With an empty name, the add button must queue no request at all.
        int before = sent.size();
        edit.findViewById(R.id.add_label).performClick();
        assertEquals(before, sent.size());
        ((EditText) edit.findViewById(R.id.label_context)).setText("Trade fair");
        click(edit, R.id.add_label);
        assertEquals(Arrays.asList("Send samples", "Call after the show", "Trade fair"), tags(mine));
        // Tapping a label on the edit screen asks before deleting it.
        tap(mine, "Send samples");
        confirm("Delete this label?");
        assertEquals(Arrays.asList("Call after the show", "Trade fair"), tags(mine));
        // Back on the labels tab, the own tags show the new label, already selected, and no longer
        // the deleted one.
        back();
        assertTrue(overlay() instanceof FriendDetailFragment);
        assertEquals(Arrays.asList("*Call after the show", "*Trade fair"), tags(own));
    }

    private String page() {
        // The URL loaded by the overlay's WebView, which comes from the Tencent X5 SDK.
        return ((WebView) overlay().getView().findViewById(R.id.webview)).getUrl();
    }

    @Test
    public void theMaterialsTabOpensAsksForContactAndDeletesAndTheDetailTabShowsTheCard() {
        contactsTab(1);
        FriendDetailFragment detail = detail("Daniel Wu");
        // Tab index 2 of the detail is the materials page.
        detail.tabWidget.getChildTabViewAt(2).performClick();
        settle();
        RecyclerView materials = detail.getChildFragmentManager().findFragmentById(R.id.tab2_FriendDetailDataFragment).getView()
                .findViewById(R.id.show_content);
        assertEquals(Arrays.asList("Aurora Card datasheet"), texts(materials, R.id.material_name));
        assertEquals(Arrays.asList("Aurora Displays"), texts(materials, R.id.exhibitor_name));

        // Opened, it shows in the page viewer and is marked read; Back returns to the detail.
        click(materials.getChildAt(0), R.id.show_detail);
        assertEquals("Aurora Card datasheet", text(overlay().getView(), R.id.title_name_str));
        // The page viewer loads a page built from the server's base URL and the material id.
        assertEquals(server.baseUrl() + "pages/material-302.html", page());
        // Opening a material also marks it read on the server.
        assertEquals("302", last("attendee/materials/setread").get("materialid"));
        back();
        assertTrue(overlay() instanceof FriendDetailFragment);

        click(materials.getChildAt(0), R.id.call_me);
        assertEquals("Sent", ShadowToast.getTextOfLatestToast());
        // The contact request is recorded in the server log as the first entry, with its kind,
        // exhibitor and material.
        JSONObject lead = ServerState.log(server).get(0);
        assertEquals("contactme 1 302", lead.get("kind") + " " + lead.get("exhibitorid") + " " + lead.get("materialid"));

        // "More", then delete after the question: the detail reloads without it.
        materials.getChildAt(0).findViewById(R.id.more_function).performClick();
        // "More" opens a dialog; its function button leads to the delete question.
        ShadowDialog.getLatestDialog().findViewById(R.id.function_btn_layout).performClick();
        confirm("Delete this material?");
        // After the delete, the materials list reloads with no rows.
        assertEquals(0, materials.getAdapter().getItemCount());

        // The detail tab: Daniel's card; the website opens in the page viewer.
        detail.tabWidget.getChildTabViewAt(1).performClick();
        settle();
        View card = detail.getChildFragmentManager().findFragmentById(R.id.tab3_FriendDetailDetailFragment).getView();
        assertEquals("13800001004|daniel.wu@aurora.example|Hall A, Booth A01|www.aurora.example|518000", String.join("|",
                text(card, R.id.contact_phone), text(card, R.id.email), text(card, R.id.company_address), text(card, R.id.web_site),
                text(card, R.id.postal_code)));
        // Tapping the website opens it in the page viewer, with the http scheme added in front of
        // the shown text.
        click(card, R.id.web_site);
        assertEquals("http://www.aurora.example", page());
    }

    private static void search(EditText box, String key) {
        box.setText(key);
        // Firing the IME search action runs the box's editor listener, the same way the keyboard's
        // search key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void searchFindsRecommendationsContactsAndConversations() {
        contactsTab(0);
        EditText box = tab.getView().findViewById(R.id.input_view);
        // An empty keyword only shows a toast and opens no search screen.
        search(box, "");
        settle();
        assertEquals("Please enter a keyword", ShadowToast.getTextOfLatestToast());
        assertNull(overlay());

        // Searched from the recommended page, the search opens on its recommended tab. A friend
        // request sent from there shows, and shows again when searched anew.
        search(box, "Ben");
        settle();
        FriendSearchFragment found = (FriendSearchFragment) overlay();
        View root = found.getView();
        EditText input = root.findViewById(R.id.input_view);
        assertEquals(0, found.tabHost.getCurrentTab());
        assertEquals("Ben|", input.getText() + "|" + text(tab.getView(), R.id.input_view));
        RecyclerView recommended = ((SuperRecyclerView) found.getChildFragmentManager().findFragmentById(R.id.tab1_FriendSearchRecommendFragment).getView()).getRecyclerView();
        RecyclerView contacts = ((SuperRecyclerView) found.getChildFragmentManager().findFragmentById(R.id.tab2_FriendSearchMailListFragment).getView()).getRecyclerView();
        RecyclerView talks = ((SuperRecyclerView) found.getChildFragmentManager().findFragmentById(R.id.tab3_FriendSearchMessageFragment).getView()).getRecyclerView();
        assertEquals(Arrays.asList("Ben Walker"), texts(recommended, R.id.people_name));
        // A sum of zero shows that both the contact and conversation results are empty.
        assertEquals(0, contacts.getAdapter().getItemCount() + talks.getAdapter().getItemCount());
        row(recommended, R.id.people_name, "Ben Walker").findViewById(R.id.add_this).performClick();
        settle();
        assertEquals("Sent", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, row(recommended, R.id.people_name, "Ben Walker").findViewById(R.id.sent).getVisibility());
        // Searching again keeps the sent state, so it is not just a row flag that a new search
        // would reset.
        search(input, "Ben");
        settle();
        assertEquals(View.VISIBLE, row(recommended, R.id.people_name, "Ben Walker").findViewById(R.id.sent).getVisibility());
        // 25 more attendees to recommend: a page of 20, then the rest as the end shows.
        ServerState.addContacts(server, "1002", 25);
        search(input, "Copy");
        settle();
        // The first page holds 20 results; paging to the end adds the other 5.
        assertEquals(20, recommended.getAdapter().getItemCount());
        toEnd(recommended);
        assertEquals(25, recommended.getAdapter().getItemCount());

        // Daniel, a contact: his detail opens over the search and closes back to it; deleted from
        // the results, he leaves them and the contact list.
        search(input, "Daniel");
        settle();
        assertEquals(Arrays.asList("Daniel Wu"), texts(contacts, R.id.people_name));
        assertEquals(Arrays.asList("Daniel Wu"), texts(talks, R.id.friend_name));
        // Tab index 1 of the search screen shows the contact results.
        found.tabWidget.getChildTabViewAt(1).performClick();
        settle();
        row(contacts, R.id.people_name, "Daniel Wu").findViewById(R.id.click).performClick();
        settle();
        assertEquals("Daniel Wu", text(overlay().getView(), R.id.people_name));
        click(overlay().getView(), R.id.title_back_function);
        // Closing the detail returns to this same search fragment instance, not a new one.
        assertTrue(overlay() == found);
        row(contacts, R.id.people_name, "Daniel Wu").findViewById(R.id.click).performLongClick();
        confirm("Delete this contact?");
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        assertEquals(0, contacts.getAdapter().getItemCount());
        // Deleting from the results also removes the contact from the contact page underneath.
        assertEquals(Arrays.asList("Grace Lee"), texts(list(contacts().getView(), R.id.my_friend_list), R.id.people_name));

        // Conversations: a search without hits clears the earlier results.
        found.tabWidget.getChildTabViewAt(2).performClick();
        settle();
        search(input, "Chloe");
        settle();
        assertEquals(Arrays.asList("Chloe Martin"), texts(talks, R.id.friend_name));
        search(input, "nobody");
        settle();
        // A search with no hits clears the earlier results instead of leaving them in place.
        assertEquals(0, talks.getAdapter().getItemCount());

        // The clear button empties the box and then hides itself.
        root.findViewById(R.id.clean_title).performClick();
        assertEquals("", input.getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.clean_title).getVisibility());
        // Cancel closes the search overlay and hides its container.
        click(root, R.id.title_cancel);
        assertEquals(View.GONE, main.findViewById(R.id.load_other_view).getVisibility());
    }

    @Test
    public void contactsAreExportedToTheAttendeesEmail() {
        contactsTab(1);
        search(tab.getView().findViewById(R.id.input_view), "Grace");
        settle();
        // On the search screen opened from the contact page, this button sends the contact export.
        click(overlay().getView(), R.id.show_sort_click);
        assertEquals("Your contacts have been sent to your e-mail", ShadowToast.getTextOfLatestToast());
        JSONObject mail = ServerState.outbox(server).get(0);
        // The export goes to the signed-in attendee's own address.
        assertEquals("alice.chen@example.com", mail.getString("to"));
        // One line per contact: name, company, job, email and phone, joined with ", " and each
        // ended by a newline.
        assertEquals("Daniel Wu, Aurora Displays, Sales Director, daniel.wu@aurora.example, 13800001004\n"
                + "Grace Lee, CloudNine Software, Account Manager, grace.lee@cloudnine.example, 13800001007\n", mail.getString("body"));
    }
}
