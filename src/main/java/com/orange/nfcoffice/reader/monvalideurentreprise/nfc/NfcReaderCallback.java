package com.orange.nfcoffice.reader.monvalideurentreprise.nfc;

import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.util.Log;

import com.orange.nfcoffice.reader.monvalideurentreprise.activities.MainActivity;

import cyvario.cardreader.CyvaRioReader;

/**
 * Reads the badge of each ISO-DEP tag that reader mode discovers and shows it on the main screen,
 * or shows why it could not be read.
 */
public class NfcReaderCallback implements NfcAdapter.ReaderCallback {

    private static final String TAG = "NFC READER";

    private final MainActivity activity;

    public NfcReaderCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTagDiscovered(Tag tag) {
        IsoDep isoDep = IsoDep.get(tag);
        if (isoDep == null) {
            return;
        }
        try {
            activity.printBadge(new CyvaRioReader(activity.getConfiguration()).checkBadge(new IsoDepCardConnection(isoDep)));
        } catch (RuntimeException e) {
            Log.w(TAG, "Could not read the badge", e);
            activity.printError(e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName());
        }
    }
}
