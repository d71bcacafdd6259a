/*
 * Taps ISO-DEP tags on MainActivity under Robolectric and checks the text and background colour
 * the main screen shows for each card. readerOn stores the access id, starts the activity and
 * taps; tap points StandInIsoDep at a CardStandIn, builds a tag listing ISO_DEP through Tag's
 * createMockTag and dispatches it through the shadow NFC adapter, so each command the reader sends
 * goes through transceive to that card. A null card makes transceive throw TagLostException, which
 * is how the lost-tag case arises. shows checks both the response text and the drawable resource
 * the background came from.
 */
package com.orange.nfcoffice.reader.monvalideurentreprise.nfc;

import android.app.Application;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.IsoDep;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.orange.nfcoffice.reader.monvalideurentreprise.R;
import com.orange.nfcoffice.reader.monvalideurentreprise.activities.MainActivity;
import com.orange.nfcoffice.reader.monvalideurentreprise.activities.PreferenceActivity;
import com.orange.nfcoffice.reader.monvalideurentreprise.model.User;
import com.orange.nfcoffice.reader.monvalideurentreprise.repositories.Repositories;

import fr.welnetra.binary.Octets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import standin.AppHost;
import standin.CardStandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NfcReaderCallbackTest.StandInIsoDep.class)
public class NfcReaderCallbackTest {

    private static final String AID = "A0000005000000000000000000000001";
    private static final String WALLET_ID = "00112233445566778899AABBCCDDEEFF";
    private static final String BADGE = "0102030405060708090A";
    private static final String UNSECURED = "010203040506";
    private static final String SECURED = "111213141516";
    private static final String SECURED_MASTER_KEY = "00CF3BA3E3CC6CC2887CA4115725F521";

    /**
     * The host's part: every command sent to the tag goes to the card stand-in.
     */
    @Implements(IsoDep.class)
    public static class StandInIsoDep extends ShadowIsoDep {
        /**
         * Static because Robolectric creates the shadow itself; tap sets it before each dispatch
         * and it stays set until the next tap.
         */
        static CardStandIn card;

        @Implementation
        @Override
        protected byte[] transceive(byte[] command) throws TagLostException {
            if (card == null) {
                throw new TagLostException();
            }
            // Command bytes are wrapped as Octets for the card, and its answer is turned back into
            // bytes.
            return card.send(Octets.createOctets(command)).toBytes();
        }
    }

    private final Application application = RuntimeEnvironment.getApplication();

    @Before
    public void device() {
        AppHost.presentNfcAndBluetooth();
    }

    private MainActivity readerOn(String accessId, CardStandIn card) {
        // Committed before setupActivity so that the activity starts with this access.
        PreferenceManager.getDefaultSharedPreferences(application).edit().putString(PreferenceActivity.PREFERENCES_ACCESS, accessId).commit();
        return tap(Robolectric.setupActivity(MainActivity.class), card);
    }

    private static MainActivity tap(MainActivity main, CardStandIn card) {
        StandInIsoDep.card = card;
        // createMockTag takes the tag id, the list of technologies, one extras Bundle per listed
        // technology, and a long.
        Tag tag = ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag",
                ClassParameter.from(byte[].class, new byte[] {1, 2, 3, 4}),
                ClassParameter.from(int[].class, new int[] {TagTechnology.ISO_DEP}),
                ClassParameter.from(Bundle[].class, new Bundle[] {new Bundle()}),
                ClassParameter.from(long.class, 0L));
        // Delivers the tag to the activity as a newly discovered tag.
        shadowOf(NfcAdapter.getDefaultAdapter(main)).dispatchTagDiscovered(tag);
        return main;
    }

    private static void shows(MainActivity main, String text, int background) {
        assertEquals(text, ((TextView) main.findViewById(R.id.response_text)).getText().toString());
        // getCreatedFromResId tells which drawable the background was built from, green or red.
        assertEquals(background, shadowOf(main.findViewById(R.id.response_layout).getBackground()).getCreatedFromResId());
    }

    @Test
    public void theBadgeOfAnUnsecuredAccessIsShownOnGreen() {
        MainActivity main = readerOn(UNSECURED, new CardStandIn(AID, WALLET_ID).withBadge(UNSECURED, null, BADGE));
        shows(main, BADGE, R.drawable.background_round_corner_green);
        // An unsecured access shows no user block.
        assertEquals(View.GONE, main.findViewById(R.id.user_info).getVisibility());
    }

    @Test
    public void theBadgeOfASecuredAccessIsShownWithItsUser() {
        // A user stored for BADGE under the secured access makes the reader show that user's last
        // name.
        Repositories.user(application).persist(User.create("Ada", "Lovelace", BADGE, Repositories.access(application).get(SECURED), null));
        MainActivity main = readerOn(SECURED, new CardStandIn(AID, WALLET_ID).withBadge(SECURED, SECURED_MASTER_KEY, BADGE));
        shows(main, BADGE, R.drawable.background_round_corner_green);
        assertEquals(View.VISIBLE, main.findViewById(R.id.user_info).getVisibility());
        assertEquals("Lovelace", ((TextView) main.findViewById(R.id.user_lastname)).getText().toString());
        // A second badge with no stored user must hide the block again rather than leave the
        // previous user shown.
        tap(main, new CardStandIn(AID, WALLET_ID).withBadge(SECURED, SECURED_MASTER_KEY, "0A090807060504030201"));
        shows(main, "0A090807060504030201", R.drawable.background_round_corner_green);
        assertEquals(View.GONE, main.findViewById(R.id.user_info).getVisibility());
    }

    @Test
    public void aCardWithoutWalletOrWithoutBadgeShowsItsErrorOnRed() {
        // A card with no wallet id gives NoWalletException; a card whose badge belongs to another
        // access gives NoBadgeException.
        shows(readerOn(UNSECURED, new CardStandIn(AID, null)), "NoWalletException", R.drawable.background_round_corner_red);
        shows(readerOn(UNSECURED, new CardStandIn(AID, WALLET_ID).withBadge(SECURED, SECURED_MASTER_KEY, BADGE)), "NoBadgeException", R.drawable.background_round_corner_red);
    }

    @Test
    public void anUnsecuredReadOfASecuredBadgeAnUnknownStatusWordAndALostTagShowTheirError() {
        // A badge built with a master key refuses to be read under an unsecured access.
        shows(readerOn(UNSECURED, new CardStandIn(AID, WALLET_ID).withBadge(UNSECURED, SECURED_MASTER_KEY, BADGE)),
                "Remote device declines to read unsecured badge.", R.drawable.background_round_corner_red);
        // A card on another AID answers with a status word that the screen reports, 6A82 here, on
        // red.
        MainActivity main = readerOn(UNSECURED, new CardStandIn("A0000005000000000000000000000002", WALLET_ID));
        assertEquals(R.drawable.background_round_corner_red, shadowOf(main.findViewById(R.id.response_layout).getBackground()).getCreatedFromResId());
        assertEquals(true, ((TextView) main.findViewById(R.id.response_text)).getText().toString().contains("6A82"));
        // A null card makes transceive throw TagLostException, shown as Tag lost.
        shows(readerOn(UNSECURED, null), "Tag lost", R.drawable.background_round_corner_red);
    }
}
