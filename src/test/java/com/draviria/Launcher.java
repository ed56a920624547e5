/*
 * Prints and captures the main screen in two states for a person to look at, with no assertions.
 * start waits in real time for both the content and the registry result, then clicks a section,
 * and show turns the current views, dialog and toast into text lines and a PNG.
 */
package com.draviria;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part of a start: Robolectric stands in for the device. It builds MainActivity, lets
 * the loads end, prints what the screen shows and saves it as a PNG in target/, then selects the
 * channels section and does the same. The default test run leaves it out; the README's start
 * command runs it against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView content = activity.findViewById(R.id.content_list);
        TextView message = activity.findViewById(R.id.message_view);
        // Waits up to fifteen seconds for two things: the list filled or the message shown, and
        // either a dialog or a toast; an allowed device gives neither, so that case runs until the
        // deadline.
        long deadline = System.currentTimeMillis() + 15_000;
        while (System.currentTimeMillis() < deadline
                && !((content.getAdapter() != null || message.getVisibility() == View.VISIBLE)
                        && (ShadowAlertDialog.getLatestAlertDialog() != null || ShadowToast.getLatestToast() != null))) {
            // Sleeping lets background threads finish their requests, and idling runs what they
            // posted to the main looper.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        show(activity, "events");

        RecyclerView sections = activity.findViewById(R.id.section_list);
        // Child 1 is the channels row; its click fills the list through showSection without
        // waiting, and idle runs anything else that was posted.
        sections.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        show(activity, "channels");
    }

    private static void show(MainActivity activity, String name) throws IOException {
        System.out.println("== Pantalla: " + name);
        RecyclerView sections = activity.findViewById(R.id.section_list);
        for (int i = 0; i < sections.getChildCount(); i++) {
            View row = sections.getChildAt(i);
            TextView title = row.findViewById(R.id.section_title);
            // [x] marks the selected section row and [ ] the others.
            System.out.println((row.isSelected() ? "[x] " : "[ ] ") + title.getText());
        }
        ListAdapter rows = ((ListView) activity.findViewById(R.id.content_list)).getAdapter();
        // rows is null when no load has finished, and then no item lines are printed.
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            System.out.println("    " + rows.getItem(i));
        }
        TextView message = activity.findViewById(R.id.message_view);
        if (message.getVisibility() == View.VISIBLE) {
            System.out.println("Mensaje: " + message.getText());
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Diálogo: " + shadowOf(dialog).getTitle() + "\n" + shadowOf(dialog).getMessage());
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("Aviso: " + ShadowToast.getTextOfLatestToast());
        }

        // The decor view is drawn at its laid-out size into an ARGB_8888 bitmap.
        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        screen.draw(canvas);
        // A dialog has its own window, so it is drawn on top, moved so its box is centred; for
        // example a 1080 by 1920 screen and an 800 by 400 box give an offset of 140, 760.
        if (dialog != null && dialog.isShowing()) {
            View box = dialog.getWindow().getDecorView();
            canvas.translate((screen.getWidth() - box.getWidth()) / 2f, (screen.getHeight() - box.getHeight()) / 2f);
            box.draw(canvas);
        }
        // The path is relative to the working directory, so a target folder must exist there; each
        // run overwrites the earlier capture of the same name.
        String file = "target/screen-" + name + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Captura: " + file);
    }
}
