package com.dralanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {

    @Test
    public void showsHelloWorldAndItsButtonRecreatesIt() {
        ActivityController<MyActivity> controller = Robolectric.buildActivity(MyActivity.class).setup();
        MyActivity first = controller.get();
        ViewGroup layout = contentOf(first);
        assertEquals("hello world", ((TextView) layout.getChildAt(0)).getText().toString());
        assertTrue(layout.getChildAt(1) instanceof Button);

        layout.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(first.isDestroyed());
        ViewGroup recreated = contentOf(controller.get());
        assertNotSame(layout, recreated);
        assertEquals("hello world", ((TextView) recreated.getChildAt(0)).getText().toString());
    }

    private static ViewGroup contentOf(MyActivity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }
}
