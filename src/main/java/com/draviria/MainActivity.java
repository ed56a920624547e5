/*
 * Builds the main screen, where a list of two sections (events and all channels) decides what the
 * content list shows, and checks the device with a registry in the background at start. Selecting
 * a section marks it in SectionAdapter, then either starts an asynchronous event load or fills the
 * list at once with the bundled channel names. Both paths end in showRows, which drops results for
 * a section that is no longer selected. A blocked device gets a dialog that can only close the
 * activity, a registry error shows a toast, and the registry is released in onDestroy.
 */
package com.draviria;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MainActivity extends Activity {

    /**
     * Index of the events row in the section list; it matches the order of the titles given to
     * SectionAdapter, where index 1 is the channels section.
     */
    private static final int SECTION_EVENTS = 0;

    /**
     * Lives as long as this activity instance; a load with forceRefresh false may be answered from
     * what this instance already holds, as EventRepositoryTest shows.
     */
    private final EventRepository eventRepository = new EventRepository();
    private SectionAdapter sectionAdapter;
    private ListView contentList;
    private TextView messageView;
    private DeviceRegistry deviceRegistry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout and the first event load, so the process-wide lookup cache
        // settings it writes (see DNSSetterTest) are in place before any request.
        DNSSetter.configureDNSToGoogle(this);
        setContentView(R.layout.activity_main);
        contentList = findViewById(R.id.content_list);
        messageView = findViewById(R.id.message_view);
        findViewById(R.id.refresh_button).setOnClickListener(v -> loadEvents(true));

        RecyclerView sectionList = findViewById(R.id.section_list);
        sectionList.setLayoutManager(new LinearLayoutManager(this));
        // The order of this list defines the section indexes: position 0 is events and 1 is all
        // channels, and each click or focus reports its position to showSection.
        sectionAdapter = new SectionAdapter(Arrays.asList(
                getString(R.string.section_events), getString(R.string.section_all_channels)), this::showSection);
        sectionList.setAdapter(sectionAdapter);
        // Must come after the adapter is set, because showSection writes the selection into it;
        // showing events first starts the first feed load.
        showSection(SECTION_EVENTS);

        deviceRegistry = new DeviceRegistry(this);
        // DeviceRegistryTest expects these callbacks on the main looper, which is why they touch
        // views and dialogs directly without runOnUiThread.
        deviceRegistry.syncDevice(new DeviceRegistry.Callback() {
            // An allowed device leaves the screen as it is.
            @Override
            public void onAllowed() {
            }

            // Only this answer stops the user; it may arrive while the events are still loading.
            @Override
            public void onBlocked(String message, String fingerprintPart) {
                showBlockedDialog(message, fingerprintPart);
            }

            // A failed check only shows a toast, so the app stays usable.
            @Override
            public void onError(String message) {
                Toast.makeText(MainActivity.this, R.string.device_registry_error, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Assumes onCreate got far enough to set deviceRegistry.
        deviceRegistry.release();
        super.onDestroy();
    }

    private void showSection(int position) {
        sectionAdapter.setSelectedIndex(position);
        // Events load asynchronously, so this path returns and the rows arrive later through
        // showRows.
        if (position == SECTION_EVENTS) {
            loadEvents(false);
            return;
        }
        // Any other index lists every bundled channel name in ChannelRepository order at once; an
        // empty list makes showRows show the no-channels message.
        List<String> names = new ArrayList<>();
        for (StreamChannel channel : ChannelRepository.getChannels()) {
            names.add(channel.getName());
        }
        showRows(position, names, R.string.message_no_channels);
    }

    /** The callback can come from another thread, so the rows are shown on the UI thread. */
    private void loadEvents(boolean forceRefresh) {
        eventRepository.loadEvents(this, forceRefresh, new EventRepository.Callback() {
            @Override
            public void onSuccess(List<EventItem> events) {
                List<String> rows = new ArrayList<>();
                for (EventItem event : events) {
                    // For example time 22:30, title River vs Boca, status En vivo and channel ESPN
                    // PREMIUM give the row 22:30  River vs Boca  En vivo  ESPN PREMIUM, with two
                    // spaces between fields.
                    rows.add(event.getTime() + "  " + event.getTitle() + "  " + event.getStatus()
                            + "  " + event.getChannelName());
                }
                runOnUiThread(() -> showRows(SECTION_EVENTS, rows, R.string.message_no_events));
            }

            @Override
            public void onError(String message) {
                // An error replaces any earlier rows with an empty list, so the error text becomes
                // the visible message.
                runOnUiThread(() -> showRows(SECTION_EVENTS, Collections.emptyList(), R.string.message_events_error));
            }
        });
    }

    /** Rows for a section that is no longer selected are dropped. */
    private void showRows(int section, List<String> rows, int emptyMessage) {
        // For example, if the channels section is picked while the feed is loading, the late
        // events result arrives with section 0 while the selected index is 1, and it is ignored.
        if (sectionAdapter.getSelectedIndex() != section) {
            return;
        }
        contentList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        // The text is set in every case but shown only when there are no rows, so one view serves
        // as both empty notice and error notice.
        messageView.setText(emptyMessage);
        messageView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void showBlockedDialog(String message, String fingerprintPart) {
        // A null or empty message falls back to the default reason; the fingerprint part follows
        // after a blank line and a label.
        String reason = TextUtils.isEmpty(message) ? getString(R.string.device_blocked_default_reason) : message;
        // Not cancelable, so back or a tap outside cannot dismiss it; the only way out is the
        // close button, which finishes the activity.
        new AlertDialog.Builder(this)
                .setTitle(R.string.device_blocked_title)
                .setMessage(reason + "\n\n" + getString(R.string.device_blocked_token_label) + " " + fingerprintPart)
                .setCancelable(false)
                .setPositiveButton(R.string.device_blocked_close, (dialog, which) -> finish())
                .show();
    }
}
