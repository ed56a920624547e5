/*
 * Drives MainActivity end to end under Robolectric with one dispatcher that answers both the feed
 * and the registry, so each test picks both responses before the activity starts. The tests cover
 * listing the feed and then the channels, the error message and the refresh button, and the
 * blocked dialog whose button finishes the activity. Results reach the views only when the main
 * looper is idled, so each wait idles it.
 */
package com.draviria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * A single item whose link already uses the host that EventRepositoryTest shows links
     * rewritten to, so the row depends only on the time shift and the channel name.
     */
    private static final String FEED = "[{\"title\":\"River vs Boca\",\"time\":\"20:30\",\"category\":\"Fútbol\","
            + "\"status\":\"En vivo\",\"link\":\"http://streamtp10.com/global1.php?stream=espn_premium\"}]";

    @Rule
    public final ProxiedServer proxy = new ProxiedServer();

    /**
     * Counted from the server's threads, so it is atomic; the refresh test compares it before and
     * after a click.
     */
    private final AtomicInteger feedRequests = new AtomicInteger();

    @Test
    public void listsTheFeedsEventsThenAllChannels() throws Exception {
        // The registry answers with an empty JSON object; this test only looks at the list.
        MainActivity activity = start(new MockResponse().setBody(FEED), new MockResponse().setBody("{}"));
        ListView content = activity.findViewById(R.id.content_list);
        ProxiedServer.idleMainLooperUntil(() -> content.getAdapter() != null);

        assertEquals(1, content.getAdapter().getCount());
        // The row joins time, title, status and channel with two spaces, with 20:30 shown as
        // 22:30.
        assertEquals("22:30  River vs Boca  En vivo  ESPN PREMIUM", content.getAdapter().getItem(0));

        RecyclerView sections = activity.findViewById(R.id.section_list);
        // The channels section fills the list without waiting on a load, so the adapter can be
        // read right after the click.
        sections.getChildAt(1).performClick();

        ListAdapter channels = content.getAdapter();
        assertEquals(ChannelRepository.getChannels().size(), channels.getCount());
        // The first row is the first channel of the sorted repository list.
        assertEquals(ChannelRepository.getChannels().get(0).getName(), channels.getItem(0));
        assertTrue(sections.getChildAt(1).isSelected());
    }

    @Test
    public void failingFeedShowsTheErrorAndRefreshAsksAgain() throws Exception {
        MainActivity activity = start(new MockResponse().setResponseCode(500), new MockResponse().setBody("{}"));
        TextView message = activity.findViewById(R.id.message_view);
        ProxiedServer.idleMainLooperUntil(() -> message.getVisibility() == View.VISIBLE);

        // The error text is visible because showRows got an empty list.
        assertEquals(activity.getString(R.string.message_events_error), message.getText().toString());

        int before = feedRequests.get();
        // The click forces a new load; only the rising request count is awaited, not the outcome.
        activity.findViewById(R.id.refresh_button).performClick();
        ProxiedServer.idleMainLooperUntil(() -> feedRequests.get() > before);
    }

    @Test
    public void blockedDeviceGetsADialogWhoseCloseFinishes() throws Exception {
        // No required flag here: blocked true is enough, and the token part comes from
        // verification.clientTokenPart.
        MainActivity activity = start(new MockResponse().setBody(FEED), new MockResponse().setBody(
                "{\"blocked\":true,\"message\":\"Sin licencia\",\"verification\":{\"clientTokenPart\":\"C0DE\"}}"));
        ProxiedServer.idleMainLooperUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();

        assertEquals(activity.getString(R.string.device_blocked_title), shadowOf(dialog).getTitle().toString());
        String text = shadowOf(dialog).getMessage().toString();
        // The message is the reason, a blank line, the token label and the token, so it starts
        // with the reason and ends with the token part.
        assertTrue(text, text.startsWith("Sin licencia") && text.endsWith("C0DE"));
        assertFalse(shadowOf(dialog).isCancelable());

        // The close button calls finish, which is checked after the main looper is idled.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    private MainActivity start(MockResponse feed, MockResponse registry) {
        // ProxiedServer uses this dispatcher for the plain server and for requests inside the TLS
        // tunnel, so both services reach it; a request line naming /eventos.json gets the feed,
        // and every other request gets the registry answer.
        proxy.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getRequestLine().contains("/eventos.json")) {
                    feedRequests.incrementAndGet();
                    return feed;
                }
                return registry;
            }
        });
        // setup runs the activity through onResume, which starts the feed load and the registry
        // check with the dispatcher already in place.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }
}
