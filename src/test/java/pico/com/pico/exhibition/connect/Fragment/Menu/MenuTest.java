/*
 * Drives the main activity's left drawer and the pages it opens, in Robolectric, against a backend
 * server started fresh for each test. Each test begins from the signed-in activity, and the
 * helpers fromDrawer and entry open the drawer from the home head and tap a view, then return the
 * fragment left on top. The photo tests play the system picker and crop screens through
 * pickAndCrop, build the image with jpeg and read the upload back with fetch, comparing bytes
 * exactly. The fields server, main and drawer are set anew before every test and are shared by the
 * helpers.
 */
package pico.com.pico.exhibition.connect.Fragment.Menu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pico.com.pico.exhibition.connect.testing.Main.back;
import static pico.com.pico.exhibition.connect.testing.Main.overlay;
import static pico.com.pico.exhibition.connect.testing.Main.page;
import static pico.com.pico.exhibition.connect.testing.Main.replies;
import static pico.com.pico.exhibition.connect.testing.Main.rows;
import static pico.com.pico.exhibition.connect.testing.Main.top;
import static pico.com.pico.exhibition.connect.testing.Screens.text;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.util.AppUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import pico.com.pico.exhibition.connect.Activity.MainActivity;
import pico.com.pico.exhibition.connect.Fragment.Day.MyCollectionFragment;
import pico.com.pico.exhibition.connect.Fragment.SetFragment;
import pico.com.pico.exhibition.connect.Fragment.WebViewFragment;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.testing.Backend;
import pico.com.pico.exhibition.connect.testing.Launcher;
import pico.com.pico.exhibition.connect.testing.Main;
import pico.com.pico.exhibition.connect.testing.ScreenHost;
import server.BackendServer;
import server.ServerState;

/** The drawer and the pages it opens, for Alice (1001) signed in from the launcher. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // each page, to its last row, on one screen
public class MenuTest {

    /**
     * The backend for this test; its baseUrl is the prefix expected of uploaded photo URLs, and
     * ServerState seeds and inspects its data.
     */
    private BackendServer server;
    /**
     * The signed-in activity whose views every helper and assertion searches.
     */
    private MainActivity main;
    /**
     * The DrawerLayout dl_left, checked open or closed at Gravity.LEFT.
     */
    private DrawerLayout drawer;

    @Before
    public void signIn() {
        // The server is started before signing in, and Main.signIn then returns the activity the
        // tests drive.
        server = Backend.start();
        main = Main.signIn();
        drawer = main.findViewById(R.id.dl_left);
    }

    @After
    public void tearDown() {
        // Screens are closed before AppUtil.exitApp runs; the next test starts again from a new
        // server and sign-in.
        Launcher.closeAll();
        AppUtil.exitApp();
    }

    /** Opens the drawer from the home tab's head and taps the view of the drawer. */
    private BaseFragment fromDrawer(int id) {
        // Settling after the head tap lets the drawer finish opening before the assertion checks
        // it.
        main.findViewById(R.id.main_menu_head).performClick();
        Launcher.settle();
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        // The view is found on the whole activity by id, so it must be a view of the open drawer;
        // settling then lets the page it pushes become the top fragment.
        main.findViewById(id).performClick();
        Launcher.settle();
        return top(main);
    }

    /**
     * Taps the drawer list's child at position, counting from 0 in the order the first test checks
     * (0 profile up to 5 settings); unlike fromDrawer it settles only once, after the entry tap,
     * and does not assert that the drawer opened.
     */
    private BaseFragment entry(int position) {
        main.findViewById(R.id.main_menu_head).performClick();
        ((RecyclerView) main.findViewById(R.id.drawer_rv)).getChildAt(position).performClick();
        Launcher.settle();
        return top(main);
    }

    @Test
    public void theDrawerOpensEachEntryAndChangesTheHeadPhoto() throws Exception {
        // The drawer is opened here only to read its entries; each entry(i) below opens it again.
        main.findViewById(R.id.main_menu_head).performClick();
        Launcher.settle();
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        RecyclerView entries = main.findViewById(R.id.drawer_rv);
        List<String> names = new ArrayList<>();
        // Only laid-out children are read, so all six entries must fit on screen, which the
        // h1200dp qualifier allows.
        for (int i = 0; i < entries.getChildCount(); i++) {
            names.add(text(entries.getChildAt(i), R.id.name));
        }
        assertEquals(Arrays.asList("My profile", "My collection", "Votes", "Surveys", "My materials", "Settings"), names);
        // Kept index for index with the names above: entry i must open pages[i].
        Class<?>[] pages = {UserInfoFragment.class, MyCollectionFragment.class, VoteFragment.class,
                SurveyQuestionnaireFragment.class, MyInfoFragment.class, SetFragment.class};
        // For each entry, the page is shown as an overlay, the drawer has closed, and back removes
        // the overlay before the next entry is tried.
        for (int i = 0; i < pages.length; i++) {
            BaseFragment page = entry(i);
            assertEquals(pages[i], page.getClass());
            assertTrue(overlay(main));
            assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
            back(main);
            assertFalse(overlay(main));
        }

        // The head photo, picked and cropped by the system's screens, is uploaded; the drawer and the home tab show it.
        main.findViewById(R.id.main_menu_head).performClick();
        // Tapping the drawer's photo starts the picker chooser that pickAndCrop answers.
        main.findViewById(R.id.draweeView).performClick();
        byte[] photo = jpeg();
        pickAndCrop(shadowOf(main), photo);
        replies();
        // After the upload, the app keeps the photo's URL in the customer_u_photo parameter; it
        // must point at this test's server and serve exactly the bytes written as the crop.
        String url = AppUtil.getParam("customer_u_photo", "");
        assertTrue(url.startsWith(server.baseUrl()));
        assertArrayEquals(photo, fetch(url));
        // Both the drawer's photo and the home tab's head_sim must show the new photo.
        for (View head : new View[]{main.findViewById(R.id.draweeView), main.findViewById(R.id.tab1_SearchFragment).findViewById(R.id.head_sim)}) {
            // The photo, fading in over its thumbnail, or alone when it came before the thumbnail.
            ScreenHost.waitFor(() -> ((ImageView) head).getDrawable() instanceof TransitionDrawable
                    || ((ImageView) head).getDrawable() instanceof GlideDrawable);
        }
    }

    /** Plays the system's picker and crop screens: the photo is picked, then cropped into the file asked for. */
    private void pickAndCrop(ShadowActivity screen, byte[] cropped) throws Exception {
        // The support FileProvider keeps the app's folders from the first test of the JVM; each test has its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The first result request must be the chooser; it is answered with a media content URI as
        // if a gallery picture were chosen.
        ShadowActivity.IntentForResult chooser = screen.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        screen.receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // The crop request comes only after the pick result; its EXTRA_OUTPUT URI names the file
        // that the cropped bytes must go into.
        ShadowActivity.IntentForResult crop = screen.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file is written under the cache folder's imagepicker directory, using the last
        // segment of the output URI as its name, before the crop result is sent.
        Files.write(new File(new File(main.getCacheDir(), "imagepicker"), output.getLastPathSegment()).toPath(), cropped);
        // The crop result carries an empty Intent; the photo reaches the app only through the file
        // written above.
        screen.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
    }

    /**
     * Builds a 40 by 40 RGB image, black but for one pixel at (10, 10), encoded as JPEG; the tests
     * compare these bytes exactly with what the server stores.
     */
    private static byte[] jpeg() throws IOException {
        BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        image.setRGB(10, 10, 0x3af66b);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /**
     * Reads the whole body at the URL, 4096 bytes at a time, until read returns -1.
     */
    private static byte[] fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    @Test
    public void notificationsCountTheUnreadOnesOpenOneAndMarkAllRead() {
        View drawerView = main.findViewById(R.id.dl_left);
        // The unread count is waited for, as it is not yet shown when the test starts; the seed
        // has 3 unread messages.
        ScreenHost.waitFor(() -> "3".equals(text(drawerView, R.id.unread_num_main)));
        View home = main.findViewById(R.id.tab1_SearchFragment);
        assertEquals("3", text(home, R.id.unread_num));
        assertEquals(View.VISIBLE, home.findViewById(R.id.unread_num).getVisibility());

        // The bell list opens from the drawer; rows asks for its 3 messages.
        BaseFragment list = fromDrawer(R.id.show_bell_message);
        RecyclerView rows = rows(list.getView(), R.id.only_recycler, 3);
        assertEquals("Shuttle buses", text(rows.getChildAt(1), R.id.title));
        // A visible state_icon marks a row as unread.
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.state_icon).getVisibility());

        // Opening a message shows its text and at once lowers the home badge from 3 to 2.
        rows.getChildAt(1).performClick();
        BaseFragment detail = top(main);
        assertEquals(SysMessageDetailFragment.class, detail.getClass());
        assertEquals("Free shuttles leave the north entrance every 20 minutes.", text(detail.getView(), R.id.text));
        assertEquals("2", text(home, R.id.unread_num));
        back(main);
        // After going back and letting the replies come in, the same list is on top with only the
        // opened row marked read; row 0 is still unread.
        replies();
        assertEquals(list, top(main));
        assertEquals(View.INVISIBLE, rows.getChildAt(1).findViewById(R.id.state_icon).getVisibility());
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.state_icon).getVisibility());

        // Marking all read hides every row's icon, and both badges become GONE, not INVISIBLE,
        // when the count reaches zero.
        list.getView().findViewById(R.id.all_read).performClick();
        replies();
        for (int i = 0; i < 3; i++) {
            assertEquals(View.INVISIBLE, rows.getChildAt(i).findViewById(R.id.state_icon).getVisibility());
        }
        assertEquals(View.GONE, home.findViewById(R.id.unread_num).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.unread_num_main).getVisibility());
    }

    @Test
    public void myQrCodeDecodesToMyCardCode() throws Exception {
        BaseFragment screen = fromDrawer(R.id.show_qrcode_in);
        assertEquals(QRcodeInFragment.class, screen.getClass());
        // The QR image is read from the ImageView's BitmapDrawable, and its pixels are handed to
        // ZXing to decode.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) screen.getView().findViewById(R.id.qr_code)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // The decoded text must be the card code of user 1001.
        assertEquals("PICO-CARD-1001", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
        // The page's own back button, not back(main), closes it; after idling no overlay remains.
        screen.getView().findViewById(R.id.title_back_function).performClick();
        ScreenHost.idle();
        assertFalse(overlay(main));
    }

    @Test
    public void myMaterialsAreSortedSearchedOpenedAndDeleted() {
        ServerState.gain(server, "1001", 303, "1004"); // handed over after the seeded one (302)
        // Entry 4 is My materials; the list holds the seeded material and the one just given.
        BaseFragment list = entry(4);
        RecyclerView rows = rows(list.getView(), R.id.show_content, 2);
        assertEquals("FitPulse brochure", text(rows.getChildAt(0), R.id.material_name));
        // Sorting by the other time order puts the datasheet first in place of the brochure.
        list.getView().findViewById(R.id.sort_get_time_end).performClick();
        replies();
        assertEquals("Aurora Card datasheet", text(rows.getChildAt(0), R.id.material_name));

        EditText search = list.getView().findViewById(R.id.input_view);
        search.setText("brochure");
        // The search runs from the keyboard's search action and opens SearchMyInfoFragment with
        // the one match.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        BaseFragment found = top(main);
        assertEquals(SearchMyInfoFragment.class, found.getClass());
        RecyclerView hits = rows(found.getView(), R.id.show_content, 1);
        assertEquals("FitPulse brochure", text(hits.getChildAt(0), R.id.material_name));

        // Opening it shows its page and marks it read.
        hits.getChildAt(0).findViewById(R.id.show_detail).performClick();
        BaseFragment page = top(main);
        assertEquals(WebViewFragment.class, page.getClass());
        assertTrue(page(page, R.id.webview).endsWith("/pages/material-303.html"));
        assertEquals("FitPulse brochure", text(page.getView(), R.id.title_name_str));
        // Index 1 of the gained list is material 303, the one given second, so opening its page
        // must set its read flag on the server.
        assertTrue(ServerState.gained(server, "1001").get(1).getBooleanValue("read"));
        back(main);
        assertEquals(found, top(main));

        // "Contact me" leaves the exhibitor a lead.
        hits.getChildAt(0).findViewById(R.id.call_me).performClick();
        replies();
        assertEquals("Sent", ShadowToast.getTextOfLatestToast());
        // The lead is the latest entry of the server's log, of kind contactme.
        assertEquals("contactme", ServerState.log(server).get(ServerState.log(server).size() - 1).getString("kind"));

        // Deleting it, once confirmed, takes it off both lists.
        hits.getChildAt(0).findViewById(R.id.more_function).performClick();
        // Deleting takes two dialogs: the action in the more menu, then the go_on confirmation.
        ShadowDialog.getLatestDialog().findViewById(R.id.function_btn_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.go_on).performClick();
        replies();
        assertEquals(0, hits.getChildCount());
        back(main);
        assertEquals(list, top(main));
        // Going back, the first list has also lost the deleted brochure and keeps the datasheet.
        assertEquals(1, rows.getChildCount());
        assertEquals("Aurora Card datasheet", text(rows.getChildAt(0), R.id.material_name));
    }

    @Test
    public void votesAndSurveysOpenTheirPages() {
        // Each pair holds the first row's title and the file its page must end with: index 0 for
        // Votes (entry 2), index 1 for Surveys (entry 3).
        String[][] titles = {{"Best product of the show", "vote-1.html"}, {"Visitor survey", "survey-1.html"}};
        for (int i = 0; i < 2; i++) {
            BaseFragment list = entry(2 + i);
            RecyclerView rows = rows(list.getView(), R.id.show_content, 2);
            assertEquals(titles[i][0], text(rows.getChildAt(0), R.id.title));
            rows.getChildAt(0).performClick();
            BaseFragment page = top(main);
            assertEquals(WebViewFragment.class, page.getClass());
            assertTrue(page(page, R.id.webview).endsWith("/pages/" + titles[i][1]));
            // The page's back button returns to the list; back(main) then closes the list and its
            // overlay.
            page.getView().findViewById(R.id.title_back_function).performClick();
            ScreenHost.idle();
            assertEquals(list, top(main));
            back(main);
            assertFalse(overlay(main));
        }
    }

    @Test
    public void theProfileRefusesAnEmptyRequiredFieldSavesTheRestAndChangesThePhoto() throws Exception {
        // The first opening only checks the stored name and position and then goes back.
        RecyclerView rows = profile();
        assertEquals("Alice Chen", text(rows, R.id.my_nickName));
        assertEquals("Product Manager", text(rows, R.id.my_position));
        back(main);

        rows = profile();
        EditText first = rows.findViewById(R.id.item_fristname_input_et);
        // An empty first name is refused with a toast before any save, and the page stays open.
        first.setText("");
        rows.findViewById(R.id.change_click).performClick();
        assertEquals("First name can't be empty", ShadowToast.getTextOfLatestToast());

        first.setText("Alicia");
        ((EditText) rows.findViewById(R.id.item_position_input_et)).setText("Head of Product");
        // With the first name filled in, the save succeeds and closes the page.
        rows.findViewById(R.id.change_click).performClick();
        replies();
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        assertFalse(overlay(main));

        // Reopening shows the saved first name and position, and the last name, which was not
        // touched, is unchanged.
        rows = profile();
        assertEquals("Alicia", ((EditText) rows.findViewById(R.id.item_fristname_input_et)).getText().toString());
        assertEquals("Head of Product", text(rows, R.id.my_position));
        assertEquals("Chen", ((EditText) rows.findViewById(R.id.item_lastname_input_et)).getText().toString());

        rows.findViewById(R.id.head_sim).performClick();
        pickAndCrop(shadowOf(main), jpeg());
        replies();
        String url = AppUtil.getParam("customer_u_photo", "");
        assertTrue(url.startsWith(server.baseUrl()));
        // The photo sent is the file whose URI the app keeps in customer_u_profile_photo; the
        // server must hold those same bytes.
        File sent = new File(Uri.parse(AppUtil.getParam("customer_u_profile_photo", "")).getPath());
        assertArrayEquals(Files.readAllBytes(sent.toPath()), fetch(url));
    }

    private RecyclerView profile() {
        // Entry 0 is My profile; rows asks its show_content list for 3 rows.
        BaseFragment screen = entry(0);
        assertEquals(UserInfoFragment.class, screen.getClass());
        return rows(screen.getView(), R.id.show_content, 3);
    }
}
