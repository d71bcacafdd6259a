/*
 * Runs the reader screen. While the activity is in the foreground it turns on NFC reader mode with
 * nfcReaderCallback and starts the BLE service. Results come back through the ResponseView methods
 * and are shown on screen. The contactless id, the access and the notification flag come from the
 * default SharedPreferences. They are loaded in onCreate, reloaded in onResume and again on every
 * preference change, and each load is passed to the BLE service as advertising data. After a badge
 * is shown, a single-thread scheduler puts the waiting message back three seconds later.
 */
package com.orange.nfcoffice.reader.monvalideurentreprise.activities;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.orange.nfcoffice.reader.monvalideurentreprise.R;
import com.orange.nfcoffice.reader.monvalideurentreprise.ble.BleService;
import com.orange.nfcoffice.reader.monvalideurentreprise.ble.MultipleAdvertisementNotSupportedException;
import com.orange.nfcoffice.reader.monvalideurentreprise.ble.ResponseView;
import com.orange.nfcoffice.reader.monvalideurentreprise.model.Access;
import com.orange.nfcoffice.reader.monvalideurentreprise.model.User;
import com.orange.nfcoffice.reader.monvalideurentreprise.nfc.NfcReaderCallback;
import com.orange.nfcoffice.reader.monvalideurentreprise.repositories.Repositories;
import com.squareup.picasso.Picasso;

import fr.welnetra.binary.Octets;

import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import cyvario.cardreader.Configuration;

public class MainActivity extends Activity implements ResponseView {

    private static final String TAG = "NFC READER";

    private static final int REQUEST_ENABLE_BT = 1;

    /**
     * The callback receives this activity. startNfc hands it to reader mode, and stopNfc detaches
     * it.
     */
    private NfcReaderCallback nfcReaderCallback = new NfcReaderCallback(this);

    /**
     * Stays null until the first badge. Each badge replaces it, after the previous executor has
     * been shut down.
     */
    private ScheduledExecutorService backToWaitScreenExector;

    /**
     * Stays null when the BleService constructor throws
     * MultipleAdvertisementNotSupportedException. Every BLE helper checks for null, and
     * startBleService then marks BLE as not supported.
     */
    private BleService bleService;

    /**
     * Rebuilt by updatePreferences. It is read when starting BLE and when building the AID in
     * getAid.
     */
    private Octets contactlessId;

    /**
     * Rebuilt by updatePreferences. printBadge, getConfiguration and the BLE service all read it,
     * so it must be non-null before any of them runs.
     */
    private Access access;

    private Switch isNotificationEnableSwitch;

    /**
     * Kept here because SharedPreferences holds its listeners only weakly.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener preferencesListener = (sharedPreference, key) -> updatePreferences(sharedPreference);

    /**
     * Follows Bluetooth on/off while the activity is in the foreground: registered in onResume,
     * unregistered in onPause. Transitional states and the ERROR default fall through and are
     * ignored.
     */
    private final BroadcastReceiver bluetoothChangeStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();

            if (action == null) {
                return;
            }
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_ON:
                        startBleService();
                        supported(R.id.ble_state_text);
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        stopBleService();
                        notSupported(R.id.ble_state_text);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // bleService is still null at this point, so updatePreferences skips the advertising
        // update here. The service gets these values when startBleService first calls start.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        updatePreferences(sharedPreferences);

        isNotificationEnableSwitch = findViewById(R.id.is_notification_enable);
        // Uses the stored flag, which defaults to true when it is absent.
        isNotificationEnableSwitch.setChecked(isNotificationEnable());
        // Registered once. Edits made in PreferenceActivity reach updatePreferences through this
        // listener.
        registerSharedPreferencesListener(sharedPreferences);
        try {
            bleService = new BleService(getApplicationContext(), this, (BluetoothManager) getSystemService(BLUETOOTH_SERVICE));
            // The enable request has no result handler. When the adapter turns on, onResume or,
            // while resumed, bluetoothChangeStateReceiver starts BLE.
            ensureBleFeaturesAvailable();
        } catch (final MultipleAdvertisementNotSupportedException e) {
            // Only logged. bleService stays null and no Bluetooth enable request is made.
            Log.w(TAG, e.getMessage());
        }

        clearInformationWhenLongClick();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        final IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Paired with the unregister in onPause. Unregistering a receiver that was never
        // registered throws IllegalArgumentException, so the two calls must stay balanced.
        registerReceiver(bluetoothChangeStateReceiver, filter);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Reloads the settings so the access panel and the BLE advertising data match the current
        // values.
        updatePreferences(sharedPreferences);
        // Writes the default flag if it is missing, then attaches the switch listener. Both must
        // happen before startBle reads the flag.
        notificationPreference();
        startNfc();
        startBle();
        // Resets the response panel and hides any user card left from before the pause.
        printWaitingMessage();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
        // Undoes the three onResume steps: the receiver, reader mode, then BLE.
        unregisterReceiver(bluetoothChangeStateReceiver);
        stopNfc();
        stopBleService();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The executor exists only after a badge has been shown.
        if (backToWaitScreenExector != null) {
            cancelReturnToWaitScreen();
        }
    }

    private void notificationPreference() {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Stores true when the key is absent, which is the same default isNotificationEnable uses.
        // It also logs "DEFAULT" to the info panel.
        if (!sharedPreferences.contains(PreferenceActivity.PREFERENCES_IS_NOTIFICATION_ENABLE_KEY)) {
            addInformation("DEFAULT");
            setNotificationPreference(sharedPreferences, true);
        }
        // Each resume replaces the previous listener. Toggling the switch persists the flag, which
        // also fires preferencesListener, and then restarts BLE. The service is stopped first so
        // the new flag takes effect.
        isNotificationEnableSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            setNotificationPreference(sharedPreferences, isChecked);
            stopBleService();
            startBleService(isChecked);
        });
    }

    private void setNotificationPreference(SharedPreferences sharedPreferences, boolean isNotificationEnable) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(PreferenceActivity.PREFERENCES_IS_NOTIFICATION_ENABLE_KEY, isNotificationEnable);
        editor.apply();
    }

    private void startBle() {
        // When Bluetooth is off, only the label changes. bluetoothChangeStateReceiver starts the
        // service once the adapter reports STATE_ON.
        if (!isBleActivated()) {
            notSupported(R.id.ble_state_text);
        } else {
            startBleService();
        }
    }

    private void startNfc() {
        final NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(getApplicationContext());

        // Check if NFC is available on device
        if (nfcAdapter != null) {
            // Enable Reader Mode for NfcA and NfcB card technologies, skipping the NDEF check
            nfcAdapter.enableReaderMode(this,
                    nfcReaderCallback,
                    NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_NFC_B | NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK,
                    null);
            // The label reflects only that an adapter exists, not whether NFC is switched on.
            supported(R.id.hce_state_text);
        } else {
            notSupported(R.id.hce_state_text);
        }
    }

    private void stopNfc() {
        final NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(getApplicationContext());
        // Check if NFC is available on device
        if (nfcAdapter != null) {
            // Disable NFC Reader Mode
            nfcAdapter.disableReaderMode(this);
        }
    }

    private void clearInformationWhenLongClick() {
        final TextView textView = findViewById(R.id.info_text);
        textView.setMovementMethod(new ScrollingMovementMethod());
        // Returning true consumes the long press. The scrolling movement method lets a long log be
        // read before it is cleared.
        textView.setOnLongClickListener(v -> {
            ((TextView) v).setText("");
            return true;
        });
    }

    private void stopBleService() {
        if (bleService != null) {
            Log.i(TAG, "stopping BLE service");
            bleService.stop();
        }
    }

    private void startBleService() {
        // Falls back to true when the preference has never been written.
        startBleService(isNotificationEnable());
    }

    private boolean isNotificationEnable() {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        return sharedPreferences.getBoolean(PreferenceActivity.PREFERENCES_IS_NOTIFICATION_ENABLE_KEY, true);
    }

    private void startBleService(boolean isNotificationEnable) {
        if (bleService == null) {
            notSupported(R.id.ble_state_text);
            Log.i(TAG, "BLE service could not be started");
        } else {
            // Passes the current contactlessId and access, so updatePreferences must have run
            // first.
            bleService.start(contactlessId, access, isNotificationEnable);
            supported(R.id.ble_state_text);
        }
    }

    private void ensureBleFeaturesAvailable() {
        if (!isBleActivated()) {
            // Only asks the user to turn Bluetooth on.
            final Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }
    }

    private boolean isBleActivated() {
        return BleService.isActivated((BluetoothManager) getSystemService(BLUETOOTH_SERVICE));
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, PreferenceActivity.class));
            return true;
        }
        if (item.getItemId() == R.id.action_list_user) {
            startActivity(new Intent(this, UserListActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        final MenuItem item = menu.findItem(R.id.version);
        // Appends the versionName to the title from the menu resource, or appends "unknown" when
        // the package lookup fails.
        item.setTitle(item.getTitle() + getAppVersion());
        return super.onCreateOptionsMenu(menu);
    }

    private String getAppVersion() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (final PackageManager.NameNotFoundException e) {
            Log.w(TAG, "Could not get app version", e);
            return "unknown";
        }
    }

    /**
     * Builds the reader Configuration from the current state. "aid" is the hex of getAid().
     * "accessMasterKey" is added only when the access has a key, so the properties hold either two
     * or three entries.
     */
    public Configuration getConfiguration() {
        final Properties properties = new Properties();
        properties.setProperty("aid", getAid().toHexa());
        properties.setProperty("accessId", access.getId());
        if (access.getMasterKey() != null) {
            properties.setProperty("accessMasterKey", access.getMasterKey());
        }
        return new Configuration(properties);
    }

    private Octets getAid() {
        // Combines the fixed prefix with contactlessId through Octets.put. The result changes
        // whenever the contactless id preference changes.
        return Octets.createOctets("A00000050000000000000000").put(contactlessId);
    }

    private void registerSharedPreferencesListener(final SharedPreferences sharedPreferences) {
        sharedPreferences.registerOnSharedPreferenceChangeListener(preferencesListener);
    }

    private void updatePreferences(final SharedPreferences sharedPreferences) {
        // Takes the stored string, or R.string.default_contactless_id when it is absent, and
        // converts it with Octets.createOctets.
        contactlessId = Octets.createOctets(sharedPreferences.getString(PreferenceActivity.PREFERENCES_CONTACTLESS_ID, getString(R.string.default_contactless_id)));
        Log.i(TAG, "contactless ID = " + contactlessId.toHexa());
        // With no stored choice, the repository's default access id is used, and the Access is
        // then fetched by that id. Both fields are set before the advertising data is refreshed.
        final String accessId = sharedPreferences.getString(PreferenceActivity.PREFERENCES_ACCESS, Repositories.access(getApplicationContext()).getDefault().getId());
        access = Repositories.access(getApplicationContext()).get(accessId);
        printAccessInformation(access);
        // The check is false only during the onCreate call or when BLE is unsupported.
        if (bleService != null) {
            bleService.updateAdvertisingData(contactlessId, access);
        }
    }

    @Override
    public void printBadge(final String badge) {
        printMessage(badge, R.color.white, R.drawable.background_round_corner_green);
        // Users are matched on both the current access id and the badge string, so a badge stored
        // under another access shows no user card.
        final User user = Repositories.user(this).findByAccessIdAndBadgeId(access.getId(), badge);
        if (user != null) {
            // showUserInfo touches views, so it is posted to the UI thread like the other view
            // updates in this class.
            this.runOnUiThread(() -> showUserInfo(user));
        } else {
            hideUserInfo();
        }
        // Every badge restarts the three-second timer.
        scheduleReturnToWaitScreen();
    }

    private void scheduleReturnToWaitScreen() {
        // Shutting down the old executor cancels its pending reset. For example, badges at t=0 s
        // and t=2 s bring the waiting message back at t=5 s, not at t=3 s.
        if (backToWaitScreenExector != null) {
            cancelReturnToWaitScreen();
        }
        this.backToWaitScreenExector = Executors.newSingleThreadScheduledExecutor();
        // Runs on the scheduler thread. printWaitingMessage posts its own view changes to the UI
        // thread.
        this.backToWaitScreenExector.schedule(this::printWaitingMessage, 3, TimeUnit.SECONDS);
    }

    private void cancelReturnToWaitScreen() {
        // shutdownNow cancels the pending reset and interrupts the worker. awaitTermination can
        // block the caller for up to one second.
        this.backToWaitScreenExector.shutdownNow();
        try {
            this.backToWaitScreenExector.awaitTermination(1, TimeUnit.SECONDS);
        } catch (final InterruptedException e) {
            Log.e(TAG, "Could not stop backToWaitScreenExector", e);
        }
    }

    private TextView getTextView(int textViewId) {
        return findViewById(textViewId);
    }

    private void showUserInfo(final User user) {
        findViewById(R.id.user_info).setVisibility(View.VISIBLE);
        // A click opens UserInfoActivity, which reloads the user by this id.
        findViewById(R.id.user_info).setOnClickListener(v -> startActivity(
                new Intent(this, UserInfoActivity.class).putExtra(UserInfoActivity.USER_INTENT_ID, user.getId())));
        getTextView(R.id.user_firstname).setText(user.getFirstname());
        getTextView(R.id.user_lastname).setText(user.getLastname());
        getTextView(R.id.user_badge_id).setText(user.getBadgeId());
        getTextView(R.id.user_access).setText(user.getAccessName());
        setPhoto(user.getPhotoUri());
    }

    private void setPhoto(Uri photoUri) {
        final ImageView imageView = findViewById(R.id.user_photo);
        Log.i(TAG, "Photo uri = " + photoUri);
        // With a null URI the default image is set. Otherwise Picasso loads the photo
        // asynchronously into the view.
        if (photoUri == null) {
            imageView.setImageResource(R.drawable.ic_action_user_default_image);
        } else {
            Picasso.with(this).load(photoUri).into(imageView);
        }
    }

    public void printError(final String message) {
        // Shown in red, with no return timer, so the error stays until the next badge, resume or
        // waiting message.
        printMessage(message, R.color.white, R.drawable.background_round_corner_red);
        hideUserInfo();
    }

    @Override
    public void printWaitingMessage() {
        hideUserInfo();
        printMessage(getString(R.string.waiting_for_device), R.color.grey, R.drawable.background_round_corner_white);
    }

    private void hideUserInfo() {
        // Posted to the UI thread so it can be called from the scheduler thread and from
        // printBadge.
        this.runOnUiThread(() -> findViewById(R.id.user_info).setVisibility(View.GONE));
    }

    @Override
    public void printMessage(final String text, final int textColor, final int background) {
        this.runOnUiThread(() -> {
            // Replaces the background, text colour and text of the main response panel in one
            // posted block.
            findViewById(R.id.response_layout).setBackground(getResources().getDrawable(background));
            final TextView mainTextView = findViewById(R.id.response_text);
            mainTextView.setTextColor(getResources().getColor(textColor));
            mainTextView.setText(text);
        });
    }

    private void printAccessInformation(final Access access) {
        this.runOnUiThread(() -> {
            findViewById(R.id.access_layout).setBackground(getResources().getDrawable(R.drawable.background_round_corner_white));
            TextView textView = findViewById(R.id.access_value);
            textView.setTextColor(getResources().getColor(R.color.black));
            textView.setText(access.getName());
            textView = findViewById(R.id.secured_value);
            textView.setTextColor(getResources().getColor(R.color.black));
            // Shows "yes" exactly when a master key exists, the same condition getConfiguration
            // uses to add accessMasterKey.
            textView.setText((access.getMasterKey() == null ?
                    getApplicationContext().getResources().getString(R.string.no) :
                    getApplicationContext().getResources().getString(R.string.yes)));
            textView = findViewById(R.id.access_type);
            // Chooses the label from access.isToken().
            textView.setText(access.isToken() ? getResources().getText(R.string.token) : getResources().getText(R.string.access));
        });
    }

    @Override
    public void addInformation(final String text) {
        this.runOnUiThread(() -> {
            findViewById(R.id.info_layout).setBackground(getResources().getDrawable(R.drawable.background_round_corner_white));
            final TextView infoTextView = findViewById(R.id.info_text);
            infoTextView.setTextColor(getResources().getColor(R.color.black));
            // Inserting at index 0 keeps the newest line on top. getEditableText is null when the
            // buffer is not Editable, and then append adds the line at the end instead.
            if (infoTextView.getEditableText() != null) {
                infoTextView.getEditableText().insert(0, text + '\n');
            } else {
                infoTextView.append(text + '\n');
            }
        });
    }

    @Override
    public void setInformation(final String text) {
        this.runOnUiThread(() -> {
            findViewById(R.id.info_layout).setBackground(getResources().getDrawable(R.drawable.background_round_corner_white));
            final TextView infoTextView = findViewById(R.id.info_text);
            infoTextView.setTextColor(getResources().getColor(R.color.black));
            // Replaces the whole log with the text followed by a newline.
            infoTextView.setText(text);
            infoTextView.append("\n");
        });
    }

    /**
     * Does not post to the UI thread, so both state helpers must be called on the UI thread, as
     * the lifecycle methods and the receiver callback are.
     */
    private void supported(int resourceId) {
        final TextView stateTv = findViewById(resourceId);
        stateTv.setTextColor(getResources().getColor(R.color.green));
        stateTv.setText(getApplicationContext().getResources().getString(R.string.supported));
    }

    private void notSupported(int resourceId) {
        final TextView stateTv = findViewById(resourceId);
        stateTv.setTextColor(getResources().getColor(R.color.red));
        stateTv.setText(getApplicationContext().getResources().getString(R.string.not_supported));
    }
}
