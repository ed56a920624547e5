package androidx.recyclerview.widget;

import android.content.Context;

/**
 * Stand-in for the library's LinearLayoutManager: the stand-in RecyclerView always lays its rows
 * out vertically, so this only lets the app's code name the layout that it asks for.
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }
}
