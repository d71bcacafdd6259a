/*
 * Receives the result of the advertising start that BleService requests and turns a failure into a
 * visible message on the shared ResponseView, while success is only logged. Each known failure
 * code shows a red message and appends its constant name to the information area. An advertisement
 * that is already running is treated as harmless: the waiting message is shown and nothing is
 * appended.
 */
package com.orange.nfcoffice.reader.monvalideurentreprise.ble;

import android.annotation.TargetApi;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseSettings;
import android.os.Build;
import android.util.Log;

import com.orange.nfcoffice.reader.monvalideurentreprise.R;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class CyvaRioAdvertiseCallback extends AdvertiseCallback {

    private static final String TAG = CyvaRioAdvertiseCallback.class.getCanonicalName();
    private final ResponseView responseView;

    CyvaRioAdvertiseCallback(ResponseView responseView) {
        this.responseView = responseView;
    }

    @Override
    public void onStartSuccess(AdvertiseSettings settingsInEffect) {
        super.onStartSuccess(settingsInEffect);
        Log.i(TAG, "advertising");
    }

    @Override
    public void onStartFailure(int errorCode) {
        super.onStartFailure(errorCode);
        Log.e(TAG, "Not advertising: " + errorCode);
        // Every branch except ADVERTISE_FAILED_ALREADY_STARTED uses the same white-on-red style;
        // an unknown code gets generic text plus a Log.wtf entry.
        switch (errorCode) {
            case ADVERTISE_FAILED_DATA_TOO_LARGE:
                responseView.printMessage("Not Advertising. Advertisement is larger than 31 bytes", R.color.white, R.drawable.background_round_corner_red);
                break;
            case ADVERTISE_FAILED_TOO_MANY_ADVERTISERS:
                responseView.printMessage("Not Advertising. No advertising instance is available", R.color.white, R.drawable.background_round_corner_red);
                break;
            case ADVERTISE_FAILED_ALREADY_STARTED:
                responseView.printWaitingMessage();
                Log.w(TAG, "App was already advertising");
                break;
            case ADVERTISE_FAILED_INTERNAL_ERROR:
                responseView.printMessage("Not Advertising. Internal error occurred.", R.color.white, R.drawable.background_round_corner_red);
                break;
            case ADVERTISE_FAILED_FEATURE_UNSUPPORTED:
                responseView.printMessage("Not Advertising. Advertising not supported.", R.color.white, R.drawable.background_round_corner_red);
                break;
            default:
                responseView.printMessage("Not Advertising.", R.color.white, R.drawable.background_round_corner_red);
                Log.wtf(TAG, "Unhandled error: " + errorCode);
        }
        // Keeps the already-started case out of the information log, matching its non-error
        // handling above. For example, ADVERTISE_FAILED_INTERNAL_ERROR appends "Advertising start
        // Failure : ADVERTISE_FAILED_INTERNAL_ERROR".
        if (errorCode != ADVERTISE_FAILED_ALREADY_STARTED) {
            responseView.addInformation("Advertising start Failure : " + error(errorCode));
        }
    }

    /**
     * Maps a failure code to the name of its constant for display; any code not listed gives
     * "default".
     */
    private String error(int errorCode) {
        switch (errorCode) {
            case AdvertiseCallback.ADVERTISE_FAILED_ALREADY_STARTED:
                return "ADVERTISE_FAILED_ALREADY_STARTED";
            case AdvertiseCallback.ADVERTISE_FAILED_DATA_TOO_LARGE:
                return "ADVERTISE_FAILED_DATA_TOO_LARGE";
            case AdvertiseCallback.ADVERTISE_FAILED_FEATURE_UNSUPPORTED:
                return "ADVERTISE_FAILED_FEATURE_UNSUPPORTED";
            case AdvertiseCallback.ADVERTISE_FAILED_INTERNAL_ERROR:
                return "ADVERTISE_FAILED_INTERNAL_ERROR";
            case AdvertiseCallback.ADVERTISE_FAILED_TOO_MANY_ADVERTISERS:
                return "ADVERTISE_FAILED_TOO_MANY_ADVERTISERS";
            default:
                return "default";
        }
    }

}
