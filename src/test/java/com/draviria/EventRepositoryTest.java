/*
 * Runs EventRepository against the TLS side of ProxiedServer, so the feed is fetched over HTTPS
 * through a proxy tunnel. The first test checks parsing and the rewrites applied to each item,
 * then that a second normal load makes no request and that a failing forced refresh still returns
 * the earlier list. The second test checks the error messages when nothing was loaded before. load
 * waits on a queue rather than idling the main looper, because the callback may come from another
 * thread.
 */
package com.draviria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventRepositoryTest {

    /**
     * Two items: one with a clock time and one whose time is text, each with a link on a different
     * host and a different stream parameter.
     */
    private static final String FEED = "["
            + "{\"title\":\"River vs Boca\",\"time\":\"20:30\",\"category\":\"Fútbol\",\"status\":\"En vivo\","
            + "\"link\":\"http://streamtpmedia.com/global1.php?stream=espn_premium\"},"
            + "{\"title\":\"Resumen\",\"time\":\"a confirmar\",\"category\":\"Tenis\",\"status\":\"\","
            + "\"link\":\"http://streamtpcloud.com/global1.php?stream=tnt_sports\"}]";

    @Rule
    public final ProxiedServer proxy = new ProxiedServer();

    private final EventRepository repository = new EventRepository();

    @Test
    @SuppressWarnings("unchecked")
    public void loadsTheFeedThenServesItFromTheCache() throws Exception {
        // proxy.tls answers from its queue because no dispatcher was set; one response is queued,
        // for the first load only.
        proxy.tls.enqueue(new MockResponse().setBody(FEED));

        List<EventItem> events = (List<EventItem>) load(false);

        assertEquals(2, events.size());
        EventItem first = events.get(0);
        assertEquals("River vs Boca", first.getTitle());
        assertEquals("Fútbol", first.getCategory());
        assertEquals("En vivo", first.getStatus());
        // 20:30 in the feed is shown as 22:30, two hours later, while a time that is not a clock
        // value, such as a confirmar, stays as it is.
        assertEquals("22:30", first.getTime());
        // Both links end on one host and keep their stream parameter, and the channel name comes
        // from that parameter, espn_premium giving ESPN PREMIUM.
        assertEquals("http://streamtp10.com/global1.php?stream=espn_premium", first.getPageUrl());
        assertEquals("ESPN PREMIUM", first.getChannelName());
        assertEquals("a confirmar", events.get(1).getTime());
        assertEquals("http://streamtp10.com/global1.php?stream=tnt_sports", events.get(1).getPageUrl());
        // takeRequest skips the CONNECT that opens the tunnel and returns the GET sent inside it.
        RecordedRequest request = proxy.takeRequest();
        assertNotNull("the feed is fetched over TLS", request.getHandshake());
        assertEquals("GET /eventos.json HTTP/1.1", request.getRequestLine());
        assertEquals(NetworkUtils.getUserAgent(), request.getHeader("User-Agent"));

        assertEquals(titles(events), titles((List<EventItem>) load(false)));
        // A null after takeRequest's one-second wait shows that the second load was served without
        // a request.
        assertNull(proxy.takeRequest());

        proxy.tls.enqueue(new MockResponse().setResponseCode(500));
        // The forced refresh does reach the server and gets 500, yet reports success with the
        // earlier titles, so earlier results hide a failing refresh.
        assertEquals(titles(events), titles((List<EventItem>) load(true)));
        assertNotNull(proxy.takeRequest());
    }

    @Test
    public void failuresWithNoCacheReportAnError() throws Exception {
        proxy.tls.enqueue(new MockResponse().setResponseCode(500));
        // With nothing loaded before, the status becomes an error message that starts with Error
        // HTTP and the code.
        assertTrue(load(false).toString().startsWith("error: Error HTTP 500"));

        proxy.tls.enqueue(new MockResponse().setBody("<html><body>Mantenimiento</body></html>"));
        // A body that is HTML is reported as an error even with status 200.
        assertTrue(load(false).toString().startsWith("error: El servidor devolvió HTML"));
    }

    private Object load(boolean forceRefresh) throws InterruptedException {
        // The blocking queue hands the callback's value across threads; an error becomes a string,
        // so callers tell outcomes apart by type.
        BlockingQueue<Object> result = new LinkedBlockingQueue<>();
        repository.loadEvents(RuntimeEnvironment.getApplication(), forceRefresh, new EventRepository.Callback() {
            @Override
            public void onSuccess(List<EventItem> events) {
                result.add(events);
            }

            @Override
            public void onError(String message) {
                result.add("error: " + message);
            }
        });
        // The wait is capped at ten seconds, and a missing callback fails the test with no
        // callback.
        Object loaded = result.poll(10, TimeUnit.SECONDS);
        assertNotNull("no callback", loaded);
        return loaded;
    }

    private static List<String> titles(List<EventItem> events) {
        List<String> titles = new ArrayList<>();
        for (EventItem event : events) {
            titles.add(event.getTitle());
        }
        return titles;
    }
}
