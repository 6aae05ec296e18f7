package com.altevan.fitness.absworkout;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void home() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView rc = a.findViewById(R.id.main_category_rc);
        System.out.println("items " + rc.getAdapter().getItemCount() + " children " + rc.getChildCount());
        for (int i = 0; i < rc.getChildCount(); i++) {
            TextView t = rc.getChildAt(i).findViewById(R.id.txt_category_name);
            if (t == null) t = rc.getChildAt(i).findViewById(R.id.txt_title_category);
            System.out.println(t.getText());
        }
        assertEquals(6, rc.getAdapter().getItemCount());
    }
}
