/*
 * Shows details of the mobile-keys endpoint in a dialog and lets the user unregister the endpoint.
 * getInstance reads the endpoint info once from OrigoMobileKeys into the fragment's argument
 * Bundle. onCreateDialog later builds its label/value table only from those arguments and does not
 * query the keys object again. The unregister button appears only when the stored personalized
 * flag is true. Confirming it calls unregisterEndpoint and, on completion, passes the fragment to
 * the host activity, which must implement DidUnregisterCallback.
 */
package com.dralanor.views;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.selbevia.origo.api.OrigoMobileKeys;
import com.selbevia.origo.api.OrigoMobileKeysApi;
import com.selbevia.origo.api.OrigoMobileKeysException;
import com.selbevia.origo.api.OrigoMobileKeysProgressCallback;
import com.selbevia.origo.api.OrigoProgressEvent;
import com.dralanor.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

public class EndpointInfoDialogFragment extends DialogFragment {
	private static final String TAG = EndpointInfoDialogFragment.class.getSimpleName();

	/**
	 * Implemented by the host activity. It is reached by casting getActivity() when unregistering
	 * completes, so a host that does not implement it throws ClassCastException at that point.
	 */
	public interface DidUnregisterCallback {
		void didUnregister(DialogFragment dialog);
	}

	/**
	 * Gives day, abbreviated month, year, 24-hour time and zone name. createUtcDateFormat pairs it
	 * with an English locale and the UTC zone.
	 */
	private static final String DATE_AND_TIME_FORMAT_24H = "dd MMM, yyyy HH:mm z";
	private static final TimeZone UTC_TIMEZONE = TimeZone.getTimeZone("UTC");
	private static final String BUNDLE_KEY_SEOS_ID = "bundleKeySeosId";
	private static final String BUNDLE_KEY_ENVIRONMENT = "bundleKeyEnvironment";
	private static final String BUNDLE_KEY_LAST_SYNC = "bundleKeyLastSync";
	private static final String BUNDLE_KEY_SEOS_VERSION = "bundleKeySeosVersion";
	private static final String BUNDLE_KEY_SDK_VERSION= "bundleKeySdkVersion";
	private static final String BUNDLE_KEY_IS_PERSONALIZED= "bundleKeyIsPersonalized";

	/**
	 * If any getEndpointInfo call throws, the exception is only logged and the fragment is still
	 * returned. The Bundle then holds only the keys stored before the failure. Missing strings
	 * later show as the none text, and a missing personalized flag reads as false, which hides the
	 * unregister button. context is used only for the never-synced text.
	 */
	public static EndpointInfoDialogFragment getInstance(Context context, OrigoMobileKeys origoMobileKeys) {
		EndpointInfoDialogFragment fragment = new EndpointInfoDialogFragment();
		Bundle bundle  = new Bundle();
		Log.d(TAG, "$$$ onDialog");
		try {
			bundle.putString(BUNDLE_KEY_SEOS_ID,origoMobileKeys.getEndpointInfo().getSeosId());
			bundle.putString(BUNDLE_KEY_ENVIRONMENT,origoMobileKeys.getEndpointInfo().getServer());
			bundle.putString(BUNDLE_KEY_SDK_VERSION, origoMobileKeys.getEndpointInfo().getSdkVersion());
			bundle.putString(BUNDLE_KEY_SEOS_VERSION, origoMobileKeys.getEndpointInfo().getEndpointAppVersion());
			// A null sync date is replaced by the never-synced string, so this key holds readable
			// text even for an endpoint that has never synced.
			bundle.putString(BUNDLE_KEY_LAST_SYNC, origoMobileKeys.getEndpointInfo().getLastServerSyncDate() != null
					? createUtcDateFormat().format(origoMobileKeys.getEndpointInfo().getLastServerSyncDate())
					: context.getString(R.string.endpoint_info_never_synced));
			bundle.putBoolean(BUNDLE_KEY_IS_PERSONALIZED, origoMobileKeys.getEndpointInfo().isPersonalized());
		} catch (OrigoMobileKeysException ex){
			Log.d(TAG, ex.getCauseMessage());
		}
		fragment.setArguments(bundle);
		return fragment;
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
		builder.setTitle(R.string.action_endpoint_details);
		// With a null listener the neutral button simply closes the dialog, as AlertDialog buttons
		// do by default.
		builder.setNeutralButton(R.string.neutral_button_action, null);

		final View dialogContent = LayoutInflater.from(getContext()).inflate(R.layout.info_table, null);
		final List<Pair<String, String>> endpointInfoItems = buildEndpointInfoItems(getArguments());

		inflateViews(endpointInfoItems, dialogContent);
		builder.setView(dialogContent);
		return builder.create();
	}

	/**
	 * The arguments parameter is not read, because each pairOf call fetches getArguments() itself.
	 * The table rows follow the order of the adds below. The personalized flag is not a row;
	 * inflateViews reads it separately.
	 */
	private List<Pair<String, String>> buildEndpointInfoItems(final Bundle arguments) {
		final List<Pair<String, String>> infoItems = new ArrayList<>();

		infoItems.add(pairOf(R.string.endpoint_info_item_seos_id, BUNDLE_KEY_SEOS_ID));
		infoItems.add(pairOf(R.string.endpoint_info_item_environment, BUNDLE_KEY_ENVIRONMENT));
		infoItems.add(pairOf(R.string.endpoint_info_item_last_sync, BUNDLE_KEY_LAST_SYNC));
		infoItems.add(pairOf(R.string.endpoint_info_item_sdk_version, BUNDLE_KEY_SDK_VERSION));
		infoItems.add(pairOf(R.string.endpoint_info_item_seos_version, BUNDLE_KEY_SEOS_VERSION));

		return infoItems;
	}

	/**
	 * Resolves the title resource to text and looks the key up in the arguments. requireNonNull
	 * throws if the fragment has no arguments, while an absent key gives a null second value.
	 */
	private Pair<String, String> pairOf(int titleResId, String key) {
		return Pair.create(requireContext().getString(titleResId), Objects.requireNonNull(getArguments()).getString(key));
	}

	private void inflateViews(List<Pair<String, String>> endpointInfoItems, View dialogContent) {
		final Context context = requireContext();
		final TableLayout infoTable = dialogContent.findViewById(R.id.infoTable);
		for (Pair<String, String> pair : endpointInfoItems) {
			// Passing the table as parent with attachToRoot false gives the row the table's layout
			// params without attaching it. addView below then adds it exactly once.
			final TableRow row = (TableRow) LayoutInflater.from(context).inflate(R.layout.info_table_row, infoTable, false);
			final TextView label = row.findViewById(R.id.infoTableRowLabel);
			final TextView value = row.findViewById(R.id.infoTableRowValue);

			label.setText(pair.first);
			// A null value, for example from a failed endpoint read, shows the none string instead
			// of blank text.
			value.setText(pair.second == null
					? context.getString(R.string.none)
					: pair.second);
			infoTable.addView(row);
		}

		Button unregisterButton = dialogContent.findViewById(R.id.unregister_button);
		// Defaults to false when getInstance caught an exception before storing this key.
		boolean isPersonalized = getArguments().getBoolean(BUNDLE_KEY_IS_PERSONALIZED, false);
		if (isPersonalized) {
			unregisterButton.setVisibility(View.VISIBLE);
			setUpUnregisterButton(unregisterButton);
		} else {
			unregisterButton.setVisibility(View.GONE);
		}
	}

	/**
	 * A click opens a yes/no confirmation, and only yes starts unregistration. An indeterminate
	 * ProgressBar is appended to the button's parent ViewGroup, and both callbacks hide it.
	 * Progress events are ignored.
	 */
	private void setUpUnregisterButton(Button unregisterButton) {
		unregisterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(getContext())
						.setMessage(R.string.unregister_verification_message)
						.setIcon(android.R.drawable.ic_dialog_info)
						.setNegativeButton(android.R.string.no, null)
						.setPositiveButton(android.R.string.yes, (dialog, which) -> {
							ProgressBar progress = new ProgressBar(getContext());
							progress.setIndeterminate(true);
							progress.setVisibility(View.VISIBLE);
							((ViewGroup) unregisterButton.getParent()).addView(progress);
							final OrigoMobileKeysApi api = OrigoMobileKeysApi.getInstance();
							api.getMobileKeys().unregisterEndpoint(new OrigoMobileKeysProgressCallback() {
								@Override
								public void handleMobileKeysTransactionProgress(OrigoProgressEvent progressEvent) {

								}

								@Override
								public void handleMobileKeysTransactionCompleted() {
									// Hides the spinner, then hands this dialog to the host
									// activity, which decides what happens next.
									progress.setVisibility(View.GONE);
									((DidUnregisterCallback)getActivity()).didUnregister(EndpointInfoDialogFragment.this);
								}

								@Override
								public void handleMobileKeysTransactionFailed(OrigoMobileKeysException e) {
									// The spinner is hidden and a separate OK-only alert reports
									// the failure. This dialog stays open with its button still
									// active, so the user can try again.
									progress.setVisibility(View.GONE);
									new AlertDialog.Builder(getContext())
											.setMessage(R.string.unregister_failed_message)
											.setIcon(android.R.drawable.ic_dialog_alert)
											.setNegativeButton(android.R.string.ok, null)
											.show();
								}
							});
						})
						.show();
			}
		});
	}

	/**
	 * Builds a new formatter on every call, since SimpleDateFormat is not thread-safe. The English
	 * locale keeps month names the same whatever the device language.
	 */
	private static SimpleDateFormat createUtcDateFormat() {
		@SuppressLint("SimpleDateFormat") final SimpleDateFormat sdf = new SimpleDateFormat(DATE_AND_TIME_FORMAT_24H, Locale.ENGLISH);

		sdf.setTimeZone(UTC_TIMEZONE);
		return sdf;
	}
}
