/*
 * Robolectric end-to-end tests of the chat, camera and video screens. Each test logs a user in
 * through AppDriver against the test REST and hub servers, drives the screens by tapping and
 * typing, and checks what is shown and what a second hub client (Peer) receives. Peers log in over
 * HTTP, then join channels and send through the SignalR client, so their messages reach the app as
 * real hub traffic. The helpers find rows by their visible text, answer pickers with fake gallery
 * content and read DownloadManager requests. fresh resets the static EventBus and SignalR
 * singletons and stops peer connections around each test, because all tests share one JVM.
 */
package com.ixmenia.cyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.ixmenia.cyc.Activity.LoadingActivity;
import com.ixmenia.cyc.Activity.ParentHomeActivity;
import com.ixmenia.cyc.Activity.TeacherHomeActivity;
import com.ixmenia.cyc.MVP.CameraView.CameraViewerActivity;
import com.ixmenia.cyc.MVP.CameraView.ListCameraActivity;
import com.ixmenia.cyc.MVP.Chat.ChatDetail.ChatDetailActivity;
import com.ixmenia.cyc.MVP.Chat.ChatService.ChatEvent;
import com.ixmenia.cyc.MVP.Chat.ChatService.SignalRSingleton;
import com.ixmenia.cyc.MVP.Chat.UserChatListActivity;
import com.ixmenia.cyc.MVP.VideoViewer.VideoViewerActivity;
import com.ixmenia.cyc.Model.Chat.ChatChanel;
import com.ixmenia.cyc.Model.Chat.ChatClient;
import com.ixmenia.cyc.Model.Chat.ChatMessage;
import com.ixmenia.cyc.Service.ReconnectHubIntentService;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import microsoft.aspnet.signalr.client.hubs.HubConnection;
import microsoft.aspnet.signalr.client.hubs.HubProxy;
import microsoft.aspnet.signalr.client.transport.ServerSentEventsTransport;

/** The chat, camera and video jobs, from the launcher, with a second user on the hub stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    private final List<Peer> peers = new ArrayList<>();

    // One JVM runs every test: drop the screens of the last test from the bus, and its hub connections.
    @Before
    @After
    public void fresh() throws Exception {
        // Returns at once after the first call, so the servers start only once for the whole JVM.
        AppDriver.startServers();
        for (Peer p : peers) p.conn.stop();
        // Both static fields are nulled by reflection, so the next EventBus.getDefault builds a
        // new bus that no screen from an earlier test is subscribed to.
        Field bus = EventBus.class.getDeclaredField("defaultInstance"), single = SignalRSingleton.class.getDeclaredField("mInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        single.setAccessible(true);
        // The old singleton's connection is stopped before its reference is dropped, so no earlier
        // hub connection stays open.
        if (single.get(null) != null) ((SignalRSingleton) single.get(null)).stopConnection();
        single.set(null, null);
    }

    /** A second user talking through the SignalR client stand-in, logged in on the REST stand-in. */
    class Peer {
        /**
         * Fields are set when a Peer is built, so the chat url property must already exist; fresh
         * ensures this by calling startServers before each test.
         */
        final HubConnection conn = new HubConnection(System.getProperty("cyc.chat.url"));
        final HubProxy hub = conn.createHubProxy("chatHub");
        /**
         * The SignalR client's threads add to this list while the test thread reads it, so a
         * copy-on-write list avoids concurrent-modification failures.
         */
        final List<ChatMessage> got = new CopyOnWriteArrayList<>();

        Peer(boolean teacher, String phone, String password) throws Exception {
            // Logs in by posting form-encoded clientId and password to the teacher or parent token
            // endpoint, then reads Data.Token from the JSON reply.
            HttpURLConnection http = (HttpURLConnection) new URL(System.getProperty("cyc.api.url")
                    + (teacher ? "/api/User/Token" : "/api/Customer/Token")).openConnection();
            http.setDoOutput(true);
            try (OutputStream out = http.getOutputStream()) {
                out.write(("clientId=" + phone + "&password=" + password).getBytes(StandardCharsets.UTF_8));
            }
            String token = JsonParser.parseString(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("Data").get("Token").getAsString();
            // Every request the hub connection makes carries the bearer token.
            conn.setCredentials(request -> request.addHeader("Authorization", "Bearer " + token));
            // New messages and revoked messages both go into got, which last and the tests search.
            hub.on("receiveMessage", got::add, ChatMessage.class);
            hub.on("receiveMessageRevoked", got::add, ChatMessage.class);
            // Uses the server-sent events transport, then waits up to 5 s for the Connected state
            // and fails the test otherwise.
            conn.start(new ServerSentEventsTransport(conn.getLogger()));
            assertTrue(AppDriver.waitFor(() -> conn.getState().toString().equals("Connected"), 5000));
            peers.add(this);
        }

        void join(String chanelId) throws Exception {
            // invoke is not awaited, so the short sleep gives the hub time to handle the
            // subscription before the next call.
            hub.invoke("subcribeChanel", chanelId, null, null, null);
            Thread.sleep(100);
        }

        void say(String chanelId, String text, String files) throws Exception {
            join(chanelId);
            // Joins first so the message goes to a channel the peer is in. text fills two argument
            // positions, and files is a JSON array built by files, or null.
            hub.invoke("sendMessage", chanelId, null, text, text, files, null);
            Thread.sleep(100);
        }

        ChatMessage last(String text) throws Exception {
            // Waits up to 5 s for a message whose content text equals text. reduce keeps the
            // latest match, or returns null when none arrived.
            AppDriver.waitFor(() -> got.stream().anyMatch(m -> text.equals(m.getContentText())), 5000);
            return got.stream().filter(m -> text.equals(m.getContentText())).reduce((a, b) -> b).orElse(null);
        }
    }

    private static Activity home(boolean teacher, String phone, String password) throws Exception {
        Activity home = AppDriver.logIn(AppDriver.launch(), teacher, phone, password);
        // After login the app may still be on the loading screen, so up to three more follow
        // rounds run. The assertion then dumps the screen description if the home screen does not
        // match the role.
        for (int i = 0; i < 3 && home instanceof LoadingActivity; i++) home = AppDriver.follow(home);
        assertEquals(AppDriver.describe(home), teacher ? TeacherHomeActivity.class : ParentHomeActivity.class, home.getClass());
        // The first hub connection may be dropped and made again about 5 s later.
        assertTrue(AppDriver.waitFor(ChatJobsTest::connected, 15000));
        return home;
    }

    private static boolean connected() {
        try {
            Field f = SignalRSingleton.class.getDeclaredField("mHubConnection");
            f.setAccessible(true);
            // Reads the singleton's private hub connection by reflection; true only when its state
            // prints as Connected.
            return ((HubConnection) f.get(SignalRSingleton.getInstance())).getState().toString().equals("Connected");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Activity chatList(Activity home) throws Exception {
        // Navigates by calling the home's own method, not by a tap, then follows the started
        // activity to the contact list.
        if (home instanceof ParentHomeActivity) ((ParentHomeActivity) home).moveToParentMessageActivity();
        else ((TeacherHomeActivity) home).moveToChatMessageActivity();
        Activity list = AppDriver.follow(home);
        assertEquals(UserChatListActivity.class, list.getClass());
        return list;
    }

    /** Taps the contact row showing name in the list and opens the conversation. */
    private static Activity openChat(Activity list, int listId, String name) throws Exception {
        RecyclerView rv = list.findViewById(listId);
        // Rows are matched by visible text, so this wait also covers the list loading; the tap
        // goes to the row's guardian_selection child.
        assertTrue(AppDriver.waitFor(() -> row(rv, name) != null, 10000));
        row(rv, name).findViewById(R.id.guardian_selection).performClick();
        Activity chat = AppDriver.follow(list);
        assertEquals(ChatDetailActivity.class, chat.getClass());
        return chat;
    }

    private static View row(ViewGroup rv, String text) {
        // Only the RecyclerView's current child views are searched, not its adapter items. The
        // match is a substring of the row's joined texts.
        for (int i = 0; i < rv.getChildCount(); i++) if (texts(rv.getChildAt(i)).contains(text)) return rv.getChildAt(i);
        return null;
    }

    private static String texts(View v) {
        StringBuilder out = new StringBuilder();
        texts(v, out);
        return out.toString();
    }

    private static void texts(View v, StringBuilder out) {
        // Each shown TextView's text is followed by '|', so a row with views A and B gives "A|B|".
        // Adding '|' to a value matches it only where it ends a view's text.
        if (v instanceof TextView && v.isShown()) out.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    private static RecyclerView messages(Activity chat) {
        return chat.findViewById(R.id.messagesList);
    }

    private static int count(RecyclerView rv) {
        // A RecyclerView without an adapter counts as empty, so waits on a count keep polling
        // until one is set.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    private static void type(Activity chat, String text) throws Exception {
        // Treats the input's first child as the text field and its second as the send button.
        ViewGroup input = chat.findViewById(R.id.message_input);
        ((TextView) input.getChildAt(0)).setText(text);
        input.getChildAt(1).performClick();
        AppDriver.idle(300);
    }

    private static View sheet(Activity activity, String tag) throws Exception {
        AppDriver.idle(300);
        // Idles first so the dialog fragment just requested is attached. If no fragment has that
        // tag, the null cast passes and requireView ends in a NullPointerException.
        return ((DialogFragment) ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentByTag(tag)).requireView();
    }

    private static View longPress(Activity chat, View target) throws Exception {
        target.performLongClick();
        // A long press on a message opens the action sheet tagged ChatActionDialog; its view is
        // returned so the test can tap its buttons.
        return sheet(chat, "ChatActionDialog");
    }

    /** The first view of the kind that reacts to a tap, inside v. */
    private static View tappable(View v, Class<?> kind) {
        // Searches depth-first and checks the parent before its children, so the outermost
        // clickable view of the kind wins.
        if (kind.isInstance(v) && v.hasOnClickListeners()) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = tappable(((ViewGroup) v).getChildAt(i), kind);
            if (found != null) return found;
        }
        return null;
    }

    /** n pictures in the gallery, as the picker hands them back. */
    private static ClipData pictures(Activity chat, int n) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // One 40x30 PNG is encoded once, and every uri is served from it. Each uri gets its own
        // stream supplier, so the app can open it through the content resolver.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        ClipData clip = null;
        for (int i = 0; i < n; i++) {
            Uri uri = Uri.parse("content://gallery.example/images/" + i);
            shadowOf(chat.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
            // The first uri creates the clip and later ones are added to it, so n of 0 returns
            // null and pick sends no clip.
            if (clip == null) clip = ClipData.newRawUri("", uri);
            else clip.addItem(new ClipData.Item(uri));
        }
        return clip;
    }

    private static String files(String... paths) {
        StringBuilder out = new StringBuilder("[");
        for (String p : paths) {
            // The extension keeps its dot, so "media/up/c6.mp4" gives Name "c6.mp4", ThumbPath
            // "/media/up/c6.mp4-thumb.png" and FileGroup "Video". A ".jpg" path gets ThumbPath "/"
            // plus the path and group "Image".
            String ext = p.substring(p.lastIndexOf('.'));
            // out.length() > 1 is true only after the first entry, so a comma goes before every
            // entry but the first.
            out.append(out.length() > 1 ? "," : "").append("{\"Name\":\"").append(p.substring(p.lastIndexOf('/') + 1))
                    .append("\",\"Size\":1000,\"Ext\":\"").append(ext).append("\",\"Ratio\":0.75,\"Path\":\"").append(p)
                    .append("\",\"ThumbPath\":\"/").append(p).append(ext.equals(".mp4") ? "-thumb.png" : "")
                    .append("\",\"FileGroup\":\"").append(ext.equals(".mp4") ? "Video" : "Image").append("\"}");
        }
        return out.append("]").toString();
    }

    /** Taps an attach button and answers the picker the app starts as the gallery would. */
    private static void pick(Activity chat, int button, ClipData clip, Uri uri) throws Exception {
        AppDriver.click(chat, button);
        Intent data = new Intent().setData(uri);
        data.setClipData(clip);
        // The tap makes the app start a picker, which is answered with RESULT_OK. The reply
        // carries the uri as data and the clip as ClipData, so single and multiple picks can both
        // be faked.
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK, data);
    }

    private static DownloadManager downloads() {
        return (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    private static String lastDownload() {
        int n = shadowOf(downloads()).getRequestCount();
        // Ids are tried downward from the request count plus 5 to 0, and the first request found,
        // the highest id, is taken as the latest.
        for (long id = n + 5; id >= 0; id--) {
            DownloadManager.Request r = shadowOf(downloads()).getRequest(id);
            if (r != null) return shadowOf(r).getUri().toString();
        }
        return null;
    }

    // C1: recent and class contacts, search, online dot, unread badge, live updates.
    @Test
    public void contactListsSearchOnlineUnreadAndLiveUpdates() throws Exception {
        // A teacher peer sends a message before the parent logs in. The parent's recent list must
        // then show it with an unread count of 1 and the online colour on the peer's row.
        Peer lan = new Peer(true, "0901000001", "gv1234");
        // The nanoTime suffix makes the text unique, so the row found by it belongs to this run.
        String hello = "hello " + System.nanoTime();
        lan.say("Tenant202_User101", hello, null);
        lan.hub.invoke("backToLobby");
        Activity list = chatList(home(false, "0912000002", "ph5678"));
        RecyclerView left = list.findViewById(R.id.teacher_message_list_left), right = list.findViewById(R.id.teacher_message_list_right);
        assertTrue(AppDriver.waitFor(() -> row(left, hello) != null, 10000));
        View lanRow = row(left, hello);
        assertTrue(texts(lanRow).contains("Nguyễn Thị Lan"));
        assertEquals("1", ((TextView) lanRow.findViewById(R.id.tv_count_unread)).getText().toString());
        assertEquals(list.getColor(R.color.text_medium_green),
                ((CardView) lanRow.findViewById(R.id.cv_online_status)).getCardBackgroundColor().getDefaultColor());

        // The right tab lists class contacts. Typing "minh" must narrow the list to a name that
        // starts with a capital letter, so the search ignores case.
        AppDriver.click(list, R.id.btn_right);
        assertTrue(right.isShown() && !left.isShown());
        String contacts = texts(right);
        assertTrue(contacts, contacts.contains("Nguyễn Thị Lan") && contacts.contains("Trần Văn Minh") && !contacts.contains("Phạm Thị Mai"));
        ((TextView) list.findViewById(R.id.teacher_message_search_input)).setText("minh");
        AppDriver.idle(300);
        assertTrue(texts(right).contains("Trần Văn Minh") && !texts(right).contains("Nguyễn Thị Lan"));
        ((TextView) list.findViewById(R.id.teacher_message_search_input)).setText("");
        AppDriver.click(list, R.id.btn_left);

        // A second message sent while the list is open must update the same row live, raising its
        // unread count to 2.
        String again = "again " + System.nanoTime();
        lan.say("Tenant202_User101", again, null);
        assertTrue(AppDriver.waitFor(() -> row(left, again) != null, 10000));
        assertEquals("2", ((TextView) row(left, again).findViewById(R.id.tv_count_unread)).getText().toString());
    }

    // C2: history, older pages, the other side's typing and online state. Also the paging rule: 20 a page, each page
    // older than the oldest shown (oldest at the top), and nothing more once the start is reached.
    @Test
    public void conversationHistoryOlderPagesTypingAndOnline() throws Exception {
        Peer nam = new Peer(false, "0912000002", "ph5678");
        String tag = "p" + System.nanoTime() + " ";
        // 45 messages make two full pages of 20 plus five, so loading older pages gives 20, 40 and
        // then 45. A further scroll adds nothing.
        for (int i = 0; i < 45; i++) nam.say("Tenant202_User102", tag + i, null);
        nam.hub.invoke("backToLobby");
        // The row is found by the newest message, tag + 44.
        Activity chat = openChat(chatList(home(true, "0901000002", "ql1234")), R.id.teacher_message_list_left, tag + 44);
        assertEquals("Võ Văn Nam", ((TextView) chat.findViewById(R.id.chat_title)).getText().toString());
        RecyclerView rv = messages(chat);
        assertTrue(AppDriver.waitFor(() -> count(rv) == 20, 10000));
        assertTrue(texts(rv).contains(tag + 44));
        for (int expected : new int[]{40, 45, 45}) {
            // The last adapter position holds the oldest message shown, so scrolling there asks
            // for the next older page.
            rv.scrollToPosition(count(rv) - 1);
            AppDriver.idle(1000);
            assertTrue(AppDriver.waitFor(() -> count(rv) == expected, 5000));
        }
        // After the third scroll the first message sent, tag + 0, must be shown, and in the last
        // child view.
        assertTrue(texts(rv).contains(tag + 0 + "|"));
        assertTrue(texts(rv.getChildAt(rv.getChildCount() - 1)), texts(rv.getChildAt(rv.getChildCount() - 1)).contains(tag + 0 + "|"));

        TextView status = chat.findViewById(R.id.contact_status);
        // Green while the peer is connected; stopping the peer's connection below must turn it
        // grey.
        assertEquals(Color.GREEN, status.getCurrentTextColor());
        // Scrolls back to position 0 before the peer types, so the indicator is among the child
        // views that texts reads.
        rv.scrollToPosition(0);
        nam.join("Tenant202_User102");
        nam.hub.invoke("typing", "Tenant202_User102");
        assertTrue(AppDriver.waitFor(() -> texts(rv).contains("Đang soạn tin..."), 3000));
        // The typing indicator must go away by itself after about 2.5 s of app time, with no
        // further typing call.
        AppDriver.idle(2500);
        assertFalse(texts(rv).contains("Đang soạn tin..."));
        nam.conn.stop();
        assertTrue(AppDriver.waitFor(() -> status.getCurrentTextColor() == Color.GRAY, 5000));
    }

    // C3: a text, a reply, images and a video, which the other side receives.
    @Test
    public void sendTextReplyImagesAndVideo() throws Exception {
        Peer lan = new Peer(true, "0901000001", "gv1234");
        String chanel = "Tenant201_User101", question = "question " + System.nanoTime();
        // The teacher peer sends a question first, so the parent's conversation has a message to
        // reply to.
        lan.say(chanel, question, null);
        Activity list = chatList(home(false, "0912000001", "ph1234"));
        AppDriver.click(list, R.id.btn_right);
        Activity chat = openChat(list, R.id.teacher_message_list_right, "Nguyễn Thị Lan");
        RecyclerView rv = messages(chat);
        assertTrue(AppDriver.waitFor(() -> row(rv, question) != null, 10000));

        String text = "text " + System.nanoTime();
        type(chat, text);
        // What the app sends must reach the peer with the typed text as its HTML content.
        assertEquals(text, lan.last(text).getContentHtml());
        assertTrue(AppDriver.waitFor(() -> row(rv, text) != null, 5000));

        // Tapping ll_close in the action sheet starts a reply. The chat's own ll_close bar then
        // shows, and tv_reply_message holds the quoted question.
        longPress(chat, row(rv, question)).findViewById(R.id.ll_close).performClick();
        AppDriver.idle(200);
        assertTrue(chat.findViewById(R.id.ll_close).isShown());
        assertEquals(question, ((TextView) chat.findViewById(R.id.tv_reply_message)).getText().toString());
        String answer = "answer " + System.nanoTime();
        type(chat, answer);
        // The answer's RefMessageId must equal the id the peer received for the question, and the
        // reply bar must close after sending.
        assertEquals(lan.last(question).getId(), lan.last(answer).getRefMessageId());
        assertFalse(chat.findViewById(R.id.ll_close).isShown());
        assertTrue(AppDriver.waitFor(() -> texts(row(rv, answer)).contains(question), 5000));

        // Three fake pictures fill the preview strip. Closing the first leaves two, and only those
        // two may be sent, never all three.
        pick(chat, R.id.iv_attach, pictures(chat, 3), null);
        RecyclerView strip = chat.findViewById(R.id.rvListImage);
        assertTrue(strip.isShown());
        assertEquals(3, count(strip));
        // The idles give the app's network work time to answer between steps.
        AppDriver.idle(2000);
        strip.getChildAt(0).findViewById(R.id.riv_close_video).performClick();
        assertEquals(2, count(strip));
        AppDriver.idle(2000);
        // An empty text sends only the attachments.
        type(chat, "");
        assertTrue(AppDriver.waitFor(() -> lan.got.stream().anyMatch(m -> m.getFiles() != null && m.getFiles().size() == 2), 5000));
        assertFalse(lan.got.stream().anyMatch(m -> m.getFiles() != null && m.getFiles().size() == 3));

        File video = new File(chat.getFilesDir(), "clip.mp4");
        Files.write(video.toPath(), new byte[2048]);
        Uri videoUri = Uri.parse("content://gallery.example/video/77");
        // The video pick is answered with a content uri whose cursor gives a file path in column
        // _data, pointing at a 2048-byte file in the app's files directory.
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Collections.singletonList("_data"));
        cursor.setResults(new Object[][]{{video.getPath()}});
        shadowOf(chat.getContentResolver()).setCursor(videoUri, cursor);
        pick(chat, R.id.iv_attachVideo, null, videoUri);
        assertTrue(chat.findViewById(R.id.fl_single_video).isShown());
        // The upload progress must go away before sending. The peer must then get a .mp4 file, and
        // the chat must show the character the last wait looks for.
        assertTrue(AppDriver.waitFor(() -> !chat.findViewById(R.id.progress_upload_video).isShown(), 5000));
        type(chat, "");
        assertTrue(AppDriver.waitFor(() -> lan.got.stream().anyMatch(m -> m.getFiles() != null && m.getFiles().get(0).getExt().equals(".mp4")), 5000));
        assertTrue(AppDriver.waitFor(() -> texts(rv).contains("\u25B6"), 5000));
    }

    // C4: long-press to reply (above), revoke one's own message, download a picture.
    @Test
    public void revokeOwnMessageAndDownloadPicture() throws Exception {
        Peer mai = new Peer(false, "0912000001", "ph1234");
        String chanel = "Tenant201_User103", photo = "photo " + System.nanoTime();
        // The parent peer's message carries one image file, so the teacher's chat shows a picture
        // that can be downloaded.
        mai.say(chanel, photo, files("media/seed/c4.jpg"));
        Activity chat = openChat(chatList(home(true, "0901000003", "gv5678")), R.id.teacher_message_list_left, "Phạm Thị Mai");
        RecyclerView rv = messages(chat);
        assertTrue(AppDriver.waitFor(() -> row(rv, photo) != null, 10000));
        String mine = "oops " + System.nanoTime();
        type(chat, mine);
        assertTrue(AppDriver.waitFor(() -> row(rv, mine) != null, 5000));

        // Revoke is offered only on one's own messages.
        View sheet = longPress(chat, row(rv, photo));
        // ll_set_mute stays hidden on the peer's message and shows on the teacher's own message,
        // where tapping it revokes.
        assertFalse(sheet.findViewById(R.id.ll_set_mute).isShown());
        sheet.findViewById(R.id.ll_close).performClick();
        // Long-pressing the picture itself opens a sheet whose ll_rename entry starts a download.
        // The last DownloadManager request must end with the seeded path.
        longPress(chat, tappable(row(rv, photo), ImageView.class)).findViewById(R.id.ll_rename).performClick();
        assertTrue(lastDownload(), lastDownload().endsWith("/media/seed/c4.jpg"));

        sheet = longPress(chat, row(rv, mine));
        assertTrue(sheet.findViewById(R.id.ll_set_mute).isShown());
        sheet.findViewById(R.id.ll_set_mute).performClick();
        String revoked = chat.getString(R.string.message_has_been_revoked);
        // Revoking replaces the own text in the chat with the revoked-message string, and the peer
        // receives a message flagged as revoked.
        assertTrue(AppDriver.waitFor(() -> row(rv, mine) == null && texts(rv).contains(revoked), 5000));
        assertTrue(AppDriver.waitFor(() -> mai.got.stream().anyMatch(m -> m.isRevoked()), 5000));
    }

    // C5: mute from the conversation's menu; back in the list (C1) the row shows the muted mark and the last message
    // sent, and the chat opened again from that row unmutes.
    @Test
    public void muteAndUnmute() throws Exception {
        Peer minh = new Peer(true, "0901000002", "ql1234");
        String hi = "hi " + System.nanoTime(), sent = "sent " + System.nanoTime();
        // The peer's greeting creates the conversation row, which is found by its text.
        minh.say("User101_User102", hi, null);
        Activity list = chatList(home(true, "0901000001", "gv1234"));
        RecyclerView left = list.findViewById(R.id.teacher_message_list_left);
        Activity chat = openChat(list, R.id.teacher_message_list_left, hi);
        // The first pass mutes and the second unmutes. Each pass checks whether the subtitle
        // starts with the mute mark.
        for (boolean muted : new boolean[]{true, false}) {
            TextView subtitle = chat.findViewById(R.id.chat_subtitle);
            assertTrue(subtitle.getText().toString().startsWith("\uD83D\uDD15") != muted);
            AppDriver.click(chat, R.id.more);
            sheet(chat, "ChatMoreDialog").findViewById(R.id.ll_set_mute).performClick();
            assertTrue(AppDriver.waitFor(() -> subtitle.getText().toString().startsWith("\uD83D\uDD15") == muted, 5000));
            type(chat, sent);
            AppDriver.click(chat, R.id.back);
            // After back, the list is resumed through the instrumentation. Its row must then show
            // the text just sent, with the mute mark only while muted.
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
            assertTrue(AppDriver.waitFor(() -> row(left, sent) != null && texts(row(left, sent)).contains("\uD83D\uDD15") == muted, 5000));
            // After muting, the chat is reopened from the updated row for the unmute pass.
            if (muted) chat = openChat(list, R.id.teacher_message_list_left, sent);
        }
    }

    // C6: a chat video plays in VideoViewerActivity, a chat picture opens in ImageViewerFragment.
    @Test
    public void videoAndImageViewers() throws Exception {
        Peer ha = new Peer(true, "0901000003", "gv5678");
        String media = "media " + System.nanoTime();
        // One message carries a video and a picture. The first tappable ImageView opens the image
        // viewer fragment, and the first tappable FrameLayout starts the video viewer.
        ha.say("Tenant202_User103", media, files("media/up/c6.mp4", "media/seed/c6.jpg"));
        Activity chat = openChat(chatList(home(false, "0912000002", "ph5678")), R.id.teacher_message_list_left, media);
        RecyclerView rv = messages(chat);
        assertTrue(AppDriver.waitFor(() -> row(rv, media) != null, 10000));
        tappable(row(rv, media), ImageView.class).performClick();
        assertNotNull(sheet(chat, "ImageViewerFragment"));

        tappable(row(rv, media), FrameLayout.class).performClick();
        Intent started = shadowOf(chat).getNextStartedActivity();
        assertEquals(VideoViewerActivity.class.getName(), started.getComponent().getClassName());
        String url = started.getStringExtra("VIDEO_URL");
        // The VIDEO_URL extra must end with the file's path. The viewer must keep the screen on
        // and download that same url.
        assertTrue(url, url.endsWith("/media/up/c6.mp4"));
        Activity viewer = AppDriver.open(started);
        AppDriver.idle(800);
        assertTrue((viewer.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        AppDriver.click(viewer, R.id.btn_download);
        assertEquals(url, lastDownload());
    }

    // C7: the class cameras from the class info's camera button; previous and next; call or text a teacher.
    @Test
    public void classCamerasWithPreviousNextAndContact() throws Exception {
        Activity home = home(false, "0912000002", "ph5678");
        ((ParentHomeActivity) home).moveToClassDetailActivity();
        Activity info = AppDriver.follow(home);
        assertTrue(AppDriver.waitFor(() -> info.findViewById(R.id.btn_camera).isShown(), 10000));
        AppDriver.click(info, R.id.btn_camera);
        Activity cams = AppDriver.follow(info);
        assertEquals(ListCameraActivity.class, cams.getClass());
        RecyclerView rv = cams.findViewById(R.id.rv_camera_list);
        // Two cameras are listed, and the first row's progress spinner must be hidden after a
        // short idle.
        assertEquals(2, count(rv));
        assertTrue(texts(rv).contains("Camera lớp Lá 1") && texts(rv).contains("Camera sân chơi"));
        AppDriver.idle(800);
        assertFalse(rv.getChildAt(0).findViewById(R.id.progress_camera).isShown());

        // Opens the second camera. With two cameras, next goes to the first and previous comes
        // back to the second.
        rv.getChildAt(1).findViewById(R.id.ll_zoom).performClick();
        Activity viewer = AppDriver.follow(cams);
        assertEquals(CameraViewerActivity.class, viewer.getClass());
        TextView name = viewer.findViewById(R.id.tv_camera_name);
        AppDriver.idle(800);
        assertEquals("Camera sân chơi", name.getText().toString());
        assertFalse(viewer.findViewById(R.id.progress_camera).isShown());
        AppDriver.click(viewer, R.id.iv_next);
        assertEquals("Camera lớp Lá 1", name.getText().toString());
        AppDriver.click(viewer, R.id.iv_prev);
        assertEquals("Camera sân chơi", name.getText().toString());

        AppDriver.click(viewer, R.id.btn_call);
        // The call sheet lists teachers. The chat icon starts an sms: intent with a greeting body;
        // once CALL_PHONE is granted, the call icon starts ACTION_CALL to the same number.
        RecyclerView teachers = sheet(viewer, "CallSupportFragment").findViewById(R.id.rv_call_support);
        View lan = row(teachers, "Nguyễn Thị Lan");
        lan.findViewById(R.id.imv_chat).performClick();
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("sms:0901000001", sms.getDataString());
        assertEquals("Xin chào Nguyễn Thị Lan", sms.getStringExtra("sms_body"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        lan.findViewById(R.id.imv_call).performClick();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0901000001", call.getDataString());
    }

    // C8: the home starts ReconnectHubIntentService; its alarm fires ReconnectionReceiver, which brings the hub back.
    @Test
    public void reconnectAlarmBringsTheHubBack() throws Exception {
        Activity list = chatList(home(true, "0901000001", "gv1234"));
        Intent service = null;
        // Reads every started service and keeps the last ReconnectHubIntentService intent,
        // skipping other services the home started.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
            if (ReconnectHubIntentService.class.getName().equals(i.getComponent().getClassName())) service = i;
        assertNotNull(service);
        // The service is run by hand from that intent and must schedule a repeating alarm every
        // 90,000 ms.
        ReconnectHubIntentService run = Robolectric.buildIntentService(ReconnectHubIntentService.class, service).create().startCommand(0, 1).get();
        AlarmManager alarms = (AlarmManager) run.getSystemService(Context.ALARM_SERVICE);
        assertTrue(AppDriver.waitFor(() -> shadowOf(alarms).peekNextScheduledAlarm() != null, 5000));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(90_000, alarm.getIntervalMs());

        SignalRSingleton.getInstance().stopConnection();
        AppDriver.idle(1000);
        assertFalse(connected());
        TextView banner = list.findViewById(R.id.tvConnectionState);
        // The hub is stopped, and a watcher records every banner text. Firing the alarm must then
        // show Disconnected and Connecting... before the connection returns and the banner hides.
        List<String> shown = new ArrayList<>();
        banner.addTextChangedListener(new android.text.TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {}
            public void onTextChanged(CharSequence s, int a, int b, int c) { shown.add(s.toString()); }
            public void afterTextChanged(android.text.Editable s) {}
        });
        // The alarm runs ReconnectionReceiver, which reconnects only while an activity instance
        // exists and a user token is stored; both hold here.
        shadowOf(alarms).fireAlarm(alarm);
        assertTrue(AppDriver.waitFor(ChatJobsTest::connected, 15000));
        assertTrue(AppDriver.waitFor(() -> !banner.isShown(), 5000));
        assertTrue(shown.toString(), shown.contains("Disconnected") && shown.contains("Connecting..."));
    }

    // Rule: the hub's event codes reach the contact list (new sender, new group, rename, kicked out, connection).
    @Test
    public void eventCodesToScreens() throws Exception {
        Activity list = chatList(home(false, "0912000002", "ph5678"));
        RecyclerView left = list.findViewById(R.id.teacher_message_list_left);
        Gson gson = new Gson();
        ChatMessage stranger = gson.fromJson("{\"Id\":\"x1\",\"SenderId\":\"999\",\"UserType\":\"Tenant\",\"SenderName\":\"Khách\","
                + "\"ContentText\":\"xin chào\",\"ChanelId\":\"ch-x\",\"CreateDate\":\"2026-01-01T00:00:00\"}", ChatMessage.class);
        // An event with code 7 for an unlisted sender adds a row with unread 1, and posting it
        // again makes 2.
        post(new ChatEvent<>(stranger, 7));
        assertTrue(AppDriver.waitFor(() -> row(left, "Người lạ") != null, 3000));
        assertEquals("1", ((TextView) row(left, "Người lạ").findViewById(R.id.tv_count_unread)).getText().toString());
        post(new ChatEvent<>(stranger, 7));
        assertEquals("2", ((TextView) row(left, "Người lạ").findViewById(R.id.tv_count_unread)).getText().toString());
        // The row count is kept to check that the group added with code 12 is gone again after
        // code 14.
        int rows = count(left);

        // A group with three clients shows "3 thành viên". Code 13 renames the row with the same
        // ChanelId, and code 14 with a client of that ChanelId removes it.
        ChatChanel group = gson.fromJson("{\"ChanelId\":\"g-1\",\"ChanelName\":\"Nhóm phụ huynh\",\"Clients\":[{},{},{}]}", ChatChanel.class);
        post(new ChatEvent<>(group, 12));
        assertTrue(texts(row(left, "Nhóm phụ huynh")).contains("3 thành viên"));
        post(new ChatEvent<>(gson.fromJson("{\"ChanelId\":\"g-1\",\"ChanelName\":\"Nhóm lớp Lá\"}", ChatChanel.class), 13));
        assertNotNull(row(left, "Nhóm lớp Lá"));
        post(new ChatEvent<>(gson.fromJson("{\"ChanelId\":\"g-1\"}", ChatClient.class), 14));
        assertEquals(null, row(left, "Nhóm lớp Lá"));
        assertEquals(rows, count(left));

        TextView banner = list.findViewById(R.id.tvConnectionState);
        // Codes 10 and 11 set the banner to Disconnected and then Connecting...; code 9 with the
        // current client hides it.
        post(new ChatEvent<>(1, 10));
        assertEquals("Disconnected", banner.getText().toString());
        post(new ChatEvent<>(1, 11));
        assertEquals("Connecting...", banner.getText().toString());
        post(new ChatEvent<>(SignalRSingleton.getInstance().getClient(), 9));
        assertFalse(banner.isShown());
    }

    private static void post(ChatEvent<?> event) throws Exception {
        // Posts on the default bus the list subscribes to, then idles the main looper so work
        // posted there runs before the assertion.
        EventBus.getDefault().post(event);
        AppDriver.idle(300);
    }

    // Rule: more than 50 pictures are refused whole; up to 50 are all uploaded; nothing to send keeps send off.
    @Test
    public void attachLimits() throws Exception {
        Peer minh = new Peer(true, "0901000002", "ql1234");
        String hi = "limits " + System.nanoTime();
        minh.say("User102_User103", hi, null);
        Activity chat = openChat(chatList(home(true, "0901000003", "gv5678")), R.id.teacher_message_list_left, hi);
        ViewGroup input = chat.findViewById(R.id.message_input);
        // The send button starts disabled, with nothing typed or attached.
        assertFalse(input.getChildAt(1).isEnabled());
        // 51 pictures are refused as a whole, with a toast and no preview. The next 50 are all
        // accepted, send becomes enabled, and they reach the peer as one message with 50 files.
        for (int n : new int[]{51, 50}) {
            pick(chat, R.id.iv_attach, pictures(chat, n), null);
            AppDriver.idle(300);
            if (n == 51) {
                assertEquals(chat.getString(R.string.number_of_images_exceeding_specified_limit), ShadowToast.getTextOfLatestToast());
                assertFalse(chat.findViewById(R.id.ll_image_and_video).isShown());
            }
        }
        assertEquals(50, count(chat.findViewById(R.id.rvListImage)));
        assertTrue(AppDriver.waitFor(() -> input.getChildAt(1).isEnabled(), 10000));
        type(chat, "");
        assertTrue(AppDriver.waitFor(() -> minh.got.stream().anyMatch(m -> m.getFiles() != null && m.getFiles().size() == 50), 10000));
    }
}
