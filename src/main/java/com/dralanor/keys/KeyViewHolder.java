/*
 * Holds the label and card-number views of one key row and forwards clicks on the whole row. The
 * adapter sets the listener once when it creates the holder. bind fills the texts each time the
 * holder is reused for another key.
 */
package com.dralanor.keys;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selbevia.origo.api.OrigoMobileKey;
import com.dralanor.R;

public class KeyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final TextView keyItemLabel;
    private final TextView keyItemNumber;
    private AdapterOnClickListener<KeyViewHolder> onClickListener;

    public KeyViewHolder(View view) {
        super(view);

        keyItemLabel = (TextView) view.findViewById(R.id.keyItemLabel);
        keyItemNumber = (TextView) view.findViewById(R.id.keyItemNumber);

        // The holder itself receives clicks on the whole item view and forwards them in onClick.
        view.setOnClickListener(this);
    }

    public void bind(OrigoMobileKey item) {
        // Hides the number view when there is no card number, and shows it again otherwise,
        // because a recycled holder may still be hidden from an earlier key.
        if (item.getCardNumber() == null) {
            keyItemNumber.setVisibility(View.GONE);
        } else {
            keyItemNumber.setVisibility(View.VISIBLE);
            keyItemNumber.setText(item.getCardNumber());
        }

        keyItemLabel.setText(item.getLabel());
    }

    public void setOnClickListener(AdapterOnClickListener<KeyViewHolder> onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onClick(View view) {
        // Clicks before a listener is set are ignored.
        if (onClickListener != null) {
            onClickListener.onClick(this, view);
        }
    }
}
