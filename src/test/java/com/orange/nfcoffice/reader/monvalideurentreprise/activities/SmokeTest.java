package com.orange.nfcoffice.reader.monvalideurentreprise.activities;

import android.widget.TextView;

import com.orange.nfcoffice.reader.monvalideurentreprise.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Hall", ((TextView) activity.findViewById(R.id.access_value)).getText().toString());
    }
}
