/*
 * Checks SectionAdapter inside a bare RecyclerView: rows show their titles with the first one
 * selected, clicks and focus gains report the row position to the listener, and setSelectedIndex
 * keeps exactly one row selected while ignoring indexes outside the list.
 */
package com.draviria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SectionAdapterTest {

    /**
     * Positions the adapter's listener reported, in order.
     */
    private final List<Integer> reported = new ArrayList<>();
    private RecyclerView list;
    private SectionAdapter adapter;

    @Before
    public void setUp() {
        list = new RecyclerView(RuntimeEnvironment.getApplication());
        adapter = new SectionAdapter(Arrays.asList("Eventos", "Canales", "Otros"), reported::add);
        list.setAdapter(adapter);
    }

    @Test
    public void rowsShowTitlesWithFirstSelected() {
        // All three rows are laid out, so getChildAt(i) is the row at position i in these tests.
        assertEquals(3, list.getChildCount());
        assertEquals("Canales", ((TextView) row(1).findViewById(R.id.section_title)).getText().toString());
        assertTrue(row(0).isSelected());
        assertFalse(row(1).isSelected());
    }

    @Test
    public void clickAndFocusReportTheRowPosition() {
        row(2).performClick();
        // A focus gain is reported like a click; here the listener is called directly.
        row(1).getOnFocusChangeListener().onFocusChange(row(1), true);

        assertEquals(Arrays.asList(2, 1), reported);
    }

    @Test
    public void setSelectedIndexMovesTheOnlySelectionAndIgnoresOutOfRange() {
        adapter.setSelectedIndex(2);
        // 3 and -1 are outside the three rows, so the selection stays at 2.
        adapter.setSelectedIndex(3);
        adapter.setSelectedIndex(-1);

        assertEquals(2, adapter.getSelectedIndex());
        assertFalse(row(0).isSelected());
        assertFalse(row(1).isSelected());
        assertTrue(row(2).isSelected());
    }

    private View row(int position) {
        return list.getChildAt(position);
    }
}
