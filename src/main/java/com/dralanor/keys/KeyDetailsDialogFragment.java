/*
 * Shows one mobile key's fields as a label/value table inside an alert dialog. getInstance
 * serializes the chosen key to JSON and stores it in the fragment arguments. onCreateDialog reads
 * that JSON back, builds the label/value pairs with getKeyInfoFromKey, and adds one table row per
 * pair with getKeyInfoViewFromKeyInfo. Because the key travels as a string in the arguments, the
 * dialog rebuilds from those arguments alone and does not need the caller's list.
 */
package com.dralanor.keys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.format.DateUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selbevia.origo.api.OrigoMobileKey;
import com.dralanor.R;

import java.util.ArrayList;
import java.util.List;

public class KeyDetailsDialogFragment extends DialogFragment {
    /**
     * Argument key under which the selected key's JSON text is stored.
     */
    private static final String BUNDLE_KEY_MOBILE_KEY = "bundleKeyMobileKey";

    /**
     * Used both to write the key in getInstance and to read it back in onCreateDialog, so the two
     * sides use the same mapping.
     */
    private final Gson gson = new GsonBuilder().create();

    /**
     * Throws from List.get if position is outside data, so callers must pass a current adapter
     * position.
     */
    public static KeyDetailsDialogFragment getInstance(List<OrigoMobileKey> data, int position) {
        KeyDetailsDialogFragment keyDetailsDialogFragment = new KeyDetailsDialogFragment();
        OrigoMobileKey key = data.get(position);
        // The key is stored as JSON text because a Bundle holds strings, and the framework keeps
        // fragment arguments when it recreates the fragment.
        String keyJson = keyDetailsDialogFragment.gson.toJson(key);

        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_MOBILE_KEY, keyJson);
        keyDetailsDialogFragment.setArguments(args);

        return keyDetailsDialogFragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.key_info);

        // Inflated with no parent because the dialog window that will host the view does not exist
        // yet.
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.info_table, null);
        // Fails if the fragment was created without getInstance, since the arguments would then be
        // missing.
        String keyJson = getArguments().getString(BUNDLE_KEY_MOBILE_KEY);
        OrigoMobileKey key = gson.fromJson(keyJson, OrigoMobileKey.class);
        List<Pair<String, String>> data = getKeyInfoFromKey(key);

        getKeyInfoViewFromKeyInfo(data, view);
        builder.setView(view);
        // A null listener means the button only dismisses the dialog.
        builder.setNeutralButton(R.string.neutral_button_action, null);

        return builder.create();
    }

    /**
     * Builds the rows in display order: identifier, external id, label, type, issuer, card number,
     * both validity dates, then the two URLs. Fields that come back null are kept and are shown as
     * "none" later. The identifier is dereferenced directly, so that one field must be present.
     */
    private List<Pair<String, String>> getKeyInfoFromKey(OrigoMobileKey key) {
        Context context = getContext();
        List<Pair<String, String>> pairs = new ArrayList<>(11);
        int formatFlags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE;

        pairs.add(Pair.create(context.getString(R.string.key_info_identifier), key.getIdentifier().value()));
        pairs.add(Pair.create(context.getString(R.string.key_info_external_id), key.getExternalId()));
        pairs.add(Pair.create(context.getString(R.string.key_info_label), key.getLabel()));
        pairs.add(Pair.create(context.getString(R.string.key_info_type), key.getType()));
        pairs.add(Pair.create(context.getString(R.string.key_info_issuer), key.getIssuer()));
        pairs.add(Pair.create(context.getString(R.string.key_info_card_number), key.getCardNumber()));

        // A missing begin date shows "Not set". Otherwise it is formatted in the device locale
        // with date, year and time.
        String beginDate = key.getBeginDate() != null
                ? DateUtils.formatDateTime(context, key.getBeginDate().getTime().getTime(),
                formatFlags)
                : "Not set";
        pairs.add(Pair.create(context.getString(R.string.key_info_valid_from), beginDate));

        String endDate = key.getEndDate() != null
                ? DateUtils.formatDateTime(context, key.getEndDate().getTime().getTime(),
                formatFlags)
                : "Not set";
        pairs.add(Pair.create(context.getString(R.string.key_info_valid_to), endDate));
        pairs.add(Pair.create(context.getString(R.string.key_info_configuration_url), key.getConfigurationURL()));
        pairs.add(Pair.create(context.getString(R.string.key_info_readback_url), key.getReadbackURL()));

        return pairs;
    }

    /**
     * Adds one row to the info table for each pair, in list order.
     */
    private void getKeyInfoViewFromKeyInfo(List<Pair<String, String>> keyInfoData, View view) {
        Context context = getContext();
        TableLayout infoTable = (TableLayout) view.findViewById(R.id.infoTable);

        for (Pair<String, String> pair : keyInfoData) {
            // The row is inflated against the table so that it gets table layout parameters, but
            // it is not attached here. It is added explicitly below, once its texts are filled.
            TableRow layout = (TableRow) LayoutInflater.from(context)
                    .inflate(R.layout.info_table_row, infoTable, false);

            TextView infoTableRowLabel = (TextView) layout.findViewById(R.id.infoTableRowLabel);
            TextView infoTableRowValue = (TextView) layout.findViewById(R.id.infoTableRowValue);
            infoTableRowLabel.setText(pair.first);
            // Null values become "none", so every row shows some text.
            infoTableRowValue.setText(pair.second != null ? pair.second : "none");

            infoTable.addView(layout);
        }
    }

    List<OrigoMobileKey> data;
}
