package com.zenlanor.fz.shouyouhelper.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.zenlanor.fz.shouyouhelper.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LayoutInflationTest {

    /** Every layout inflates, with its custom views, in an activity themed as the manifest says. */
    @Test
    public void everyLayoutInflates() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> failed = new ArrayList<>();
        for (Field f : R.layout.class.getFields()) {
            try {
                inflater.inflate(f.getInt(null), new FrameLayout(activity), false);
            } catch (RuntimeException e) {
                failed.add(f.getName() + ": " + e);
            }
        }
        assertEquals(List.of(), failed);
    }
}
