/*
 * Callback through which a list item's view holder reports a click, passing itself and the clicked
 * view.
 */
package com.dralanor.keys;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface AdapterOnClickListener<T extends RecyclerView.ViewHolder> {
    void onClick(T viewHolder, View view);
}
