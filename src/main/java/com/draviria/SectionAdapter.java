/*
 * Shows a list of section names as rows, with the row at the stored selected index marked
 * selected. A click on a row, or a row gaining focus, reports that row's current position to the
 * listener. Reporting doesn't move the highlight: the caller must call setSelectedIndex to do
 * that.
 */
package com.draviria;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class SectionAdapter extends RecyclerView.Adapter<SectionAdapter.SectionViewHolder> {

    public interface OnSectionSelectedListener {
        void onSectionSelected(int position);
    }

    private final List<String> sections;
    private final OnSectionSelectedListener listener;
    /**
     * Starts at 0, so the first row is highlighted before any call to setSelectedIndex.
     */
    private int selectedIndex = 0;

    public SectionAdapter(List<String> sections, OnSectionSelectedListener listener) {
        this.sections = sections;
        this.listener = listener;
    }

    @NonNull
    @Override
    public SectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_section, parent, false);
        return new SectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SectionViewHolder holder, int position) {
        holder.title.setText(sections.get(position));
        holder.itemView.setSelected(position == selectedIndex);
        // Both handlers read the position from the holder when the event fires, not from the bound
        // position, which can be stale once items shift.
        holder.itemView.setOnClickListener(v -> notifySelection(holder));
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                notifySelection(holder);
            }
        });
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    public void setSelectedIndex(int index) {
        // Indexes outside the list are ignored; with 3 sections, index 3 is ignored. Re-selecting
        // the current row does nothing.
        if (index < 0 || index >= sections.size() || selectedIndex == index) {
            return;
        }
        int previous = selectedIndex;
        selectedIndex = index;
        // Both rows are rebound so only one stays highlighted. Going from 0 to 2 redraws rows 0
        // and 2.
        notifyItemChanged(previous);
        notifyItemChanged(selectedIndex);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    private void notifySelection(SectionViewHolder holder) {
        int position = holder.getBindingAdapterPosition();
        // No callback is sent for a holder that no longer maps to an adapter item.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        if (listener != null) {
            listener.onSectionSelected(position);
        }
    }

    static class SectionViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        SectionViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.section_title);
        }
    }
}
