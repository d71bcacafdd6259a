/*
 * Robolectric tests of the reader's main screen: the labels it shows at start, the notification
 * switch, the options menu, the settings screen whose changes the main screen picks up on resume,
 * and the user panel shown for a stored badge. AppHost.presentNfcAndBluetooth runs before each
 * test, and the adapter it returns is kept to count BLE advertisement requests.
 */
package com.orange.nfcoffice.reader.monvalideurentreprise.activities;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.orange.nfcoffice.reader.monvalideurentreprise.R;
import com.orange.nfcoffice.reader.monvalideurentreprise.model.User;
import com.orange.nfcoffice.reader.monvalideurentreprise.repositories.Repositories;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private BluetoothAdapter bluetooth;

    @Before
    public void device() {
        bluetooth = AppHost.presentNfcAndBluetooth();
    }

    /**
     * Reads a view by id as a TextView; throws ClassCastException for any other kind of view.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theMainScreenShowsTheAccessTheReadersAndTheWaitingMessage() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Three labels joined by spaces so one assertion pins them all.
        assertEquals("Hall No Access", text(main, R.id.access_value) + " " + text(main, R.id.secured_value) + " " + text(main, R.id.access_type));
        assertEquals("supported supported", text(main, R.id.hce_state_text) + " " + text(main, R.id.ble_state_text));
        assertEquals("Waiting for a badge…", text(main, R.id.response_text));
    }

    @Test
    public void theNotificationSwitchStoresItsFlagAndRestartsBle() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((Switch) main.findViewById(R.id.is_notification_enable)).setChecked(false);
        // Unchecking must store false: the default of true given to getBoolean would make a
        // missing entry fail too.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean(PreferenceActivity.PREFERENCES_IS_NOTIFICATION_ENABLE_KEY, true));
        // The log ends with the GATT server opened and BLE restarted without notification, and
        // exactly one advertisement was requested.
        assertTrue(text(main, R.id.info_text).endsWith("> OpenGattServer\nStart BLE without notification\n\n"));
        assertEquals(1, shadowOf(bluetooth.getBluetoothLeAdvertiser()).getAdvertisementRequestCount());
    }

    @Test
    public void theMenuShowsTheVersionAndOpensSettingsAndUsers() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertEquals("Version 1.0", shadowOf(main).getOptionsMenu().findItem(R.id.version).getTitle().toString());
        // Each menu click is checked through the activity started next, by its class name.
        shadowOf(main).clickMenuItem(R.id.action_settings);
        assertEquals(PreferenceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.action_list_user);
        assertEquals(UserListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Acts like a user edit: the preference's listener decides, and only an accepted value is
     * written; a preference that is neither a ListPreference nor an EditTextPreference would fail
     * the cast.
     */
    private static void choose(Preference preference, String value) {
        if (preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value)) {
            if (preference instanceof ListPreference) {
                ((ListPreference) preference).setValue(value);
            } else {
                ((EditTextPreference) preference).setText(value);
            }
        }
    }

    @Test
    public void settingsShowInTheSummariesAndTheMainScreenShowsTheNewAccess() {
        // The main activity is set up and paused before settings open, so resuming it later shows
        // whether it rereads the settings.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup().pause();
        PreferenceActivity settings = Robolectric.setupActivity(PreferenceActivity.class);
        // The access summary shows its name with the key in parentheses.
        assertEquals("Hall (010203040506)", settings.findPreference(PreferenceActivity.PREFERENCES_ACCESS).getSummary());
        choose(settings.findPreference(PreferenceActivity.PREFERENCES_ACCESS), "212223242526");
        choose(settings.findPreference(PreferenceActivity.PREFERENCES_CONTACTLESS_ID), "00000002");
        choose(settings.findPreference(PreferenceActivity.PREFERENCES_CONFIRMATION_MESSAGE), "Hello");
        assertEquals("Cafeteria (212223242526) 00000002 Hello", settings.findPreference(PreferenceActivity.PREFERENCES_ACCESS).getSummary()
                + " " + settings.findPreference(PreferenceActivity.PREFERENCES_CONTACTLESS_ID).getSummary()
                + " " + settings.findPreference(PreferenceActivity.PREFERENCES_CONFIRMATION_MESSAGE).getSummary());

        // After resume the access, security and type labels change from Hall, No, Access to
        // Cafeteria, Yes, Token.
        MainActivity back = main.resume().get();
        assertEquals("Cafeteria Yes Token", text(back, R.id.access_value) + " " + text(back, R.id.secured_value) + " " + text(back, R.id.access_type));
    }

    @Test
    public void theBadgeOfAStoredUserShowsItsPanelThatOpensTheUser() {
        // The stored user's access is looked up by the key shown in the default summary,
        // 010203040506.
        Repositories.user(RuntimeEnvironment.getApplication()).persist(User.create("Ada", "Lovelace", "0102030405060708090A",
                Repositories.access(RuntimeEnvironment.getApplication()).get("010203040506"), null));
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // printBadge is called directly with the stored badge id instead of a read.
        main.printBadge("0102030405060708090A");
        assertEquals(View.VISIBLE, main.findViewById(R.id.user_info).getVisibility());
        assertEquals("Ada Lovelace", text(main, R.id.user_firstname) + " " + text(main, R.id.user_lastname));

        main.findViewById(R.id.user_info).performClick();
        // The intent the click started is fed to UserInfoActivity, whose labels show the stored
        // user and the access name Hall.
        Intent opened = shadowOf(main).getNextStartedActivity();
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, opened).setup().get();
        assertEquals("Lovelace 0102030405060708090A Hall", text(info, R.id.user_lastname) + " " + text(info, R.id.user_badge_id) + " " + text(info, R.id.user_access));
    }
}
