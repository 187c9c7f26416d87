package com.dralanor.keys;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dralanor.R;
import com.selbevia.origo.api.OrigoMobileKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class KeysAdapterTest {

    @Test
    public void rowsShowTheKeysLastSetWhateverTheSdkListsNow() {
        // No endpoint is set up, so the SDK has no key list at all.
        Application app = RuntimeEnvironment.getApplication();
        KeysAdapter adapter = new KeysAdapter(app, (holder, view) -> { });
        adapter.setItems(Collections.singletonList(new OrigoMobileKey("k1", null, "Front door", null, null,
                "1234", null, null, null, null, null)));
        KeyViewHolder row = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        adapter.onBindViewHolder(row, 0);

        assertEquals("Front door", ((TextView) row.itemView.findViewById(R.id.keyItemLabel)).getText().toString());
        assertEquals("1234", ((TextView) row.itemView.findViewById(R.id.keyItemNumber)).getText().toString());
    }
}
