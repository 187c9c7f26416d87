/*
 * Feeds the current key list to a RecyclerView. It creates a KeyViewHolder per row with the shared
 * click listener and binds each position to its key. setItems swaps in a new list and redraws
 * every row. Until setItems is called the list is empty.
 */
package com.dralanor.keys;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selbevia.origo.api.OrigoMobileKey;
import com.dralanor.R;

import java.util.List;

/**
 * Key list adapter. The item count and the rows both come from items.
 */
class KeysAdapter extends RecyclerView.Adapter<KeyViewHolder> {

    /**
     * Public tag named after the class.
     */
    public static final String TAG = KeysAdapter.class.getName();
    private final AdapterOnClickListener<KeyViewHolder> onClickListener;
    private final Context context;

    KeysAdapter(Context context, AdapterOnClickListener<KeyViewHolder> onClickListener) {
        // Keeps the application context so the adapter does not hold on to the activity. It is
        // only used for inflating rows.
        this.context = context.getApplicationContext();
        this.onClickListener = onClickListener;
    }

    @Override
    public KeyViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.key_item, parent, false);
        KeyViewHolder keyViewHolder = new KeyViewHolder(view);
        // Every holder gets the same listener, and the listener identifies the row through the
        // holder's adapter position.
        keyViewHolder.setOnClickListener(onClickListener);
        return keyViewHolder;
    }

    @Override
    public void onBindViewHolder(KeyViewHolder holder, int i) {
        holder.bind(items.get(i));
    }

    @Override
    public int getItemCount() {
        // With no list yet the count is 0, so onBindViewHolder is never asked for a row.
        return items != null ? items.size() : 0;
    }

    public void setItems(List<OrigoMobileKey> items) {
        // The list is kept by reference, so callers that index into the same list see the same
        // positions.
        this.items = items;
        // Redraws every row, since there is no diff between the old and new lists.
        notifyDataSetChanged();
    }

    private List<OrigoMobileKey> items;
}
