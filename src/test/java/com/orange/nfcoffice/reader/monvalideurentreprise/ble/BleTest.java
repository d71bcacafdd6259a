/*
 * Drives the main screen's Bluetooth LE GATT server from the phone's side under Robolectric,
 * checking how badges and tokens written to its characteristics are shown and answered. Each test
 * stores an access id and the notification preference, starts MainActivity, then pulls the
 * activity's open GATT server out by reflection so that write, read and enableNotifications can
 * call the server callback directly, as a connected phone would. The reader's answers are taken
 * either from NotifyingGattServer's static list of notifications or from the last response the
 * shadow server recorded. Secured and token accesses first run authenticate, which sets the nonce2
 * field; later identifier and token writes prefix their plaintext with its first 6 bytes, so
 * authenticate must come first.
 */
package com.orange.nfcoffice.reader.monvalideurentreprise.ble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.orange.nfcoffice.reader.monvalideurentreprise.R;
import com.orange.nfcoffice.reader.monvalideurentreprise.activities.MainActivity;
import com.orange.nfcoffice.reader.monvalideurentreprise.activities.PreferenceActivity;
import com.orange.nfcoffice.reader.monvalideurentreprise.ble.GattServiceDescription.PackIdCharacteristic;

import fr.welnetra.binary.Octets;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothGattServer;
import org.robolectric.util.ReflectionHelpers;

import cyvario.cardreader.CipherFactory;
import cyvario.cardreader.Token;
import cyvario.cardreader.security.Authenticator;
import standin.AppHost;

import static fr.welnetra.binary.Octets.createOctets;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BleTest.NotifyingGattServer.class)
public class BleTest {

    private static final String BADGE = "0102030405060708090A";
    private static final Octets WALLET_ID = createOctets("00112233445566778899AABBCCDDEEFF");
    private static final Octets SECURED_MASTER_KEY = createOctets("00CF3BA3E3CC6CC2887CA4115725F521");
    private static final Octets TOKEN_MASTER_KEY = createOctets("10848E964C4ACEC7E8816698A5A5ACAD");
    /**
     * Keys that sendToken signs tokens with; receivesTheUpdatedToken also expects the reader's
     * answer to be signed with this same pair.
     */
    private static final Authenticator TOKEN_KEYS = new Authenticator(8,
            createOctets("202122232425262728292A2B2C2D2E2F"), createOctets("303132333435363738393A3B3C3D3E3F"));

    /**
     * Keeps each notification, as the phone receives them.
     */
    @Implements(BluetoothGattServer.class)
    public static class NotifyingGattServer extends ShadowBluetoothGattServer {
        /**
         * Static because Robolectric creates the shadow instances itself; device() clears it
         * before each test, otherwise the indices given to notified would count entries left by
         * earlier tests. Each entry is the characteristic's name, one space, then its value in
         * hexadecimal.
         */
        static final List<String> notifications = new ArrayList<>();

        @Implementation
        protected boolean notifyCharacteristicChanged(BluetoothDevice device, BluetoothGattCharacteristic characteristic, boolean confirm) {
            // The value is turned into a string at the moment of the call, so a later change to
            // the same characteristic object does not alter what was recorded.
            notifications.add(PackIdCharacteristic.valueOf(characteristic) + " " + createOctets(characteristic.getValue()).toHexa());
            return true;
        }
    }

    private final Application application = RuntimeEnvironment.getApplication();
    private BluetoothAdapter bluetooth;
    private BluetoothDevice phone;
    private ActivityController<MainActivity> controller;
    private BluetoothGattServer server;
    /**
     * Incremented before each phone request, so the first request uses 1 and no two requests share
     * an id.
     */
    private int requestId;

    @Before
    public void device() {
        bluetooth = AppHost.presentNfcAndBluetooth();
        // The address stands for the connected phone; the last test switches to another address to
        // run a second handshake as another phone.
        phone = bluetooth.getRemoteDevice("00:11:22:33:44:55");
        NotifyingGattServer.notifications.clear();
    }

    private MainActivity reader(String accessId, boolean notifications) {
        // Committed before the activity is built so that setup() starts it with this access and
        // notification choice.
        PreferenceManager.getDefaultSharedPreferences(application).edit()
                .putString(PreferenceActivity.PREFERENCES_ACCESS, accessId)
                .putBoolean(PreferenceActivity.PREFERENCES_IS_NOTIFICATION_ENABLE_KEY, notifications).commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        server = openedServer();
        return controller.get();
    }

    private BluetoothGattServer openedServer() {
        // Read through the activity's bleService field and its gattServer field; reading again
        // after a Bluetooth state change is how a newly opened server is seen.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(controller.get(), "bleService"), "gattServer");
    }

    private BluetoothGattServerCallback phoneSide() {
        // The callback the activity registered with the server; calling it plays the phone's
        // requests.
        return shadowOf(server).getGattServerCallback();
    }

    private BluetoothGattCharacteristic characteristic(PackIdCharacteristic characteristic) {
        // Looks only at the first service on the server, the one each test's access opened.
        return server.getServices().get(0).getCharacteristic(characteristic.uuid);
    }

    private void write(PackIdCharacteristic characteristic, Octets value) {
        // Sends the whole value at offset 0 in one request that asks for a response.
        phoneSide().onCharacteristicWriteRequest(phone, ++requestId, characteristic(characteristic), false, true, 0, value.toBytes());
    }

    private Octets read(PackIdCharacteristic characteristic) {
        phoneSide().onCharacteristicReadRequest(phone, ++requestId, 0, characteristic(characteristic));
        // The answer is the newest response recorded, so it must be taken right after the read
        // request, before another request adds a response.
        List<byte[]> responses = shadowOf(server).getResponses();
        return createOctets(responses.get(responses.size() - 1));
    }

    private void enableNotifications(PackIdCharacteristic characteristic) {
        BluetoothGattDescriptor descriptor = characteristic(characteristic).getDescriptor(GattServiceDescription.CLIENT_CHARACTERISTIC_CONFIG);
        // Writing ENABLE_NOTIFICATION_VALUE to the client configuration descriptor is how a phone
        // subscribes to that characteristic.
        phoneSide().onDescriptorWriteRequest(phone, ++requestId, descriptor, false, true, 0, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
    }

    private static String shown(MainActivity main) {
        return ((TextView) main.findViewById(R.id.response_text)).getText().toString();
    }

    /**
     * A negative index counts from the last notification.
     */
    private static Octets notified(PackIdCharacteristic characteristic, int index) {
        List<Octets> values = new ArrayList<>();
        for (String notification : NotifyingGattServer.notifications) {
            // The trailing space keeps TOKEN from matching entries of TOKEN_ACK or TOKEN_UPDATED.
            if (notification.startsWith(characteristic + " ")) {
                values.add(createOctets(notification.substring(characteristic.toString().length() + 1)));
            }
        }
        // With three matching values, index -1 gives values.get(2), the last, and 0 the first; an
        // index outside the list throws IndexOutOfBoundsException.
        return values.get(index < 0 ? values.size() + index : index);
    }

    private static String text(Octets octets) {
        // The reader's result texts are compared as UTF-8 strings.
        return new String(octets.toBytes(), StandardCharsets.UTF_8);
    }

    /**
     * The phone's part of the handshake: it sends a nonce and its wallet id, reads nonce2 from
     * the reader's answer and returns the session key.
     */
    private Octets authenticate(Octets masterKey, boolean notifications) {
        Octets nonce = createOctets("CAFEBABE");
        // The value is the 4-byte nonce followed by the 16-byte wallet id, 20 bytes in all.
        write(PackIdCharacteristic.INIT_AUTHENTICATION, new Octets(nonce).put(WALLET_ID));
        // The wallet key is the master key ciphered with the wallet id; with another master key
        // the echo check below fails.
        Octets walletKey = CipherFactory.cipher(masterKey, WALLET_ID);
        Octets answer = notifications ? notified(PackIdCharacteristic.READER_AUTHENTICATION, -1) : read(PackIdCharacteristic.READER_AUTHENTICATION);
        Octets nonceAndNonce2 = CipherFactory.uncipher(walletKey, answer);
        // The first 4 bytes must give the nonce back, showing the reader derived the same wallet
        // key.
        assertEquals(nonce, nonceAndNonce2.get(0, 4));
        // Everything after the echoed nonce is nonce2, kept for the writes that follow.
        nonce2 = nonceAndNonce2.getLastFrom(4);
        // The session key is nonce2 followed by the nonce, ciphered under the wallet key.
        return CipherFactory.cipher(walletKey, new Octets(nonce2).put(nonce));
    }

    /**
     * Null until authenticate runs; identifier and token writes take its first 6 bytes as their
     * prefix.
     */
    private Octets nonce2;

    @Test
    public void theMainScreenServesItsAccessUntilPausedAndFollowsBluetooth() {
        MainActivity main = reader("010203040506", true);
        assertEquals(GattServiceDescription.PACKID_UNSECURED_SERVICE_UUID, server.getServices().get(0).getUuid());
        // The advertised manufacturer data is four leading bytes followed by the configured access
        // id.
        assertEquals(createOctets("00000001010203040506"),
                createOctets(shadowOf(bluetooth.getBluetoothLeAdvertiser()).getLastAdvertisingData().getManufacturerSpecificData().get(0x0543)));
        assertEquals(1, shadowOf(bluetooth.getBluetoothLeAdvertiser()).getAdvertisementRequestCount());

        // Pausing closes the server and stops advertising, so the request count falls back to 0.
        controller.pause();
        assertTrue(shadowOf(server).isClosed());
        assertEquals(0, shadowOf(bluetooth.getBluetoothLeAdvertiser()).getAdvertisementRequestCount());

        controller.resume();
        main.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        // The state broadcast is handled only once the main looper is idled, hence the idle before
        // each check.
        shadowOf(main.getMainLooper()).idle();
        // STATE_OFF closes the server and shows not supported; STATE_ON opens a fresh one, fetched
        // again by openedServer.
        assertTrue(shadowOf(openedServer()).isClosed());
        assertEquals("not supported", ((TextView) main.findViewById(R.id.ble_state_text)).getText().toString());
        main.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        shadowOf(main.getMainLooper()).idle();
        assertFalse(shadowOf(openedServer()).isClosed());
        assertEquals("supported", ((TextView) main.findViewById(R.id.ble_state_text)).getText().toString());
    }

    @Test
    public void anUnsecuredIdentifierIsShownAndConfirmed() {
        MainActivity main = reader("010203040506", true);
        // For an unsecured access the badge is written in clear; the Welcome notification follows
        // with no descriptor write because the notification preference is on.
        write(PackIdCharacteristic.IDENTIFIER, createOctets(BADGE));
        assertEquals(BADGE, shown(main));
        assertEquals("Welcome", text(notified(PackIdCharacteristic.READER_RESULT, 0)));
    }

    @Test
    public void withoutNotificationsTheConfirmationIsRead() {
        MainActivity main = reader("010203040506", false);
        write(PackIdCharacteristic.IDENTIFIER, createOctets(BADGE));
        assertEquals(BADGE, shown(main));
        // With the preference off nothing is notified, and the same confirmation is left to be
        // read.
        assertTrue(NotifyingGattServer.notifications.isEmpty());
        assertEquals("Welcome", text(read(PackIdCharacteristic.READER_RESULT)));
    }

    @Test
    public void aSecuredIdentifierIsShownAfterTheHandshake() {
        MainActivity main = reader("111213141516", true);
        assertEquals(GattServiceDescription.PACKID_SECURED_SERVICE_UUID, server.getServices().get(0).getUuid());
        Octets sessionKey = authenticate(SECURED_MASTER_KEY, true);
        // The plaintext is nonce2's first 6 bytes followed by the 10-byte badge, ciphered under
        // the session key.
        write(PackIdCharacteristic.IDENTIFIER, CipherFactory.cipher(sessionKey, nonce2.get(0, 6).put(createOctets(BADGE))));
        assertEquals(BADGE, shown(main));
    }

    @Test
    public void aSecuredIdentifierWithAWrongNonce2IsNotShown() {
        MainActivity main = reader("111213141516", false);
        Octets sessionKey = authenticate(SECURED_MASTER_KEY, false);
        try {
            // Six zero bytes take the place of nonce2's prefix, so the reader's nonce check must
            // refuse it; if the refusal is thrown out of the callback it must carry this message.
            write(PackIdCharacteristic.IDENTIFIER, CipherFactory.cipher(sessionKey, createOctets("000000000000").put(createOctets(BADGE))));
        } catch (RuntimeException refused) {
            assertEquals("Authentication failed: Unexpected nonce 2", refused.getMessage());
        }
        // After the refusal the screen keeps its waiting text.
        assertEquals("Waiting for a badge…", shown(main));
    }

    private Octets token(int remaining) {
        // Expiry is a year from now in seconds, so the token is not expired whatever day the test
        // runs; the int cast keeps the low 32 bits.
        long nextYear = System.currentTimeMillis() / 1000 + 365 * 24 * 3600;
        // The body is a 10-byte id, the 4-byte expiry, the remaining count, a zero byte and a
        // 4-byte value that receivesTheUpdatedToken also passes to askForUpdate.
        return createOctets("AABBCCDDEEFF00112233").put(Octets.createOctets(4, (int) nextYear)).put((byte) remaining).put((byte) 0).put(createOctets("00000064"));
    }

    /**
     * The phone writes its signed token, ciphered, in parts of 20 bytes.
     */
    private void sendToken(Octets sessionKey, Octets body, Authenticator keys) {
        // Plaintext is nonce2's first 6 bytes, the body and its signature, ciphered with padding.
        Octets ciphered = CipherFactory.cipherWithPadding(sessionKey, nonce2.get(0, 6).put(body).put(keys.sign(body)));
        // Each TOKEN write takes 20 bytes off the front; the rest, 20 bytes or fewer, goes as
        // LAST_TOKEN. For 48 ciphered bytes that is 20, 20, then 8 as LAST_TOKEN; for 40 it is 20,
        // then 20 as LAST_TOKEN.
        while (ciphered.size() > 20) {
            write(PackIdCharacteristic.TOKEN, ciphered.pop(20));
        }
        write(PackIdCharacteristic.LAST_TOKEN, ciphered);
    }

    private void receivesTheUpdatedToken(Octets sessionKey, Octets parts, Octets body) {
        // The reader's answer has the sent layout: nonce2 prefix, a token of Token.SIZE bytes,
        // then its signature.
        Octets clear = CipherFactory.uncipherWithPadding(sessionKey, parts);
        assertEquals(nonce2.get(0, 6), clear.get(0, 6));
        Token updated = Token.parse(clear.get(6, Token.SIZE));
        // The updated token must equal what askForUpdate builds from the sent token, and its
        // sequence number must be 2.
        assertEquals(Token.askForUpdate(Token.parse(body), createOctets("00000064"), Token.parse(body).getTransactionType()), updated);
        assertEquals(2, updated.getSequenceNumber());
        assertEquals(TOKEN_KEYS.sign(updated.toOctets()), clear.getLastFrom(6 + Token.SIZE));
    }

    @Test
    public void aTokenIsCheckedShownAndAnsweredUpdatedByNotifications() {
        MainActivity main = reader("212223242526", true);
        Octets sessionKey = authenticate(TOKEN_MASTER_KEY, true);
        // Subscribing to TOKEN before sending makes the answer parts arrive as notifications.
        enableNotifications(PackIdCharacteristic.TOKEN);
        Octets body = token(3);
        sendToken(sessionKey, body, TOKEN_KEYS);
        assertTrue(shown(main).startsWith("id: AABBCCDDEEFF00112233\nexp: "));
        assertTrue(shown(main).endsWith("\nremaining offline transactions: 3"));

        // The answer is expected here to span exactly three notified parts, joined in order.
        Octets parts = notified(PackIdCharacteristic.TOKEN, 0).put(notified(PackIdCharacteristic.TOKEN, 1)).put(notified(PackIdCharacteristic.TOKEN, 2));
        receivesTheUpdatedToken(sessionKey, parts, body);
        // An empty TOKEN_UPDATED write acknowledges the updated token, after which Welcome is
        // sent.
        write(PackIdCharacteristic.TOKEN_UPDATED, new Octets());
        assertEquals("Welcome", text(notified(PackIdCharacteristic.READER_RESULT, 0)));
    }

    @Test
    public void aTokenIsAnsweredUpdatedByAcknowledgedReads() {
        reader("212223242526", false);
        Octets sessionKey = authenticate(TOKEN_MASTER_KEY, false);
        Octets body = token(3);
        sendToken(sessionKey, body, TOKEN_KEYS);
        Octets parts = new Octets();
        Octets part;
        do {
            part = read(PackIdCharacteristic.TOKEN);
            // A second read right after gives nothing until the part is acknowledged by writing it
            // back to TOKEN_ACK.
            assertTrue(read(PackIdCharacteristic.TOKEN).isEmpty());
            write(PackIdCharacteristic.TOKEN_ACK, part);
            parts.put(part);
        } while (part.size() == 20);
        receivesTheUpdatedToken(sessionKey, parts, body);
        write(PackIdCharacteristic.TOKEN_UPDATED, new Octets());
        assertEquals("Welcome", text(read(PackIdCharacteristic.READER_RESULT)));
    }

    @Test
    public void otherNotificationsTurnedOnAfterTheTokenLeaveItToBeRead() {
        reader("212223242526", true);
        Octets sessionKey = authenticate(TOKEN_MASTER_KEY, true);
        sendToken(sessionKey, token(3), TOKEN_KEYS);
        // Subscribing to another characteristic after the token must not push the token's parts;
        // the first 20-byte part waits to be read.
        enableNotifications(PackIdCharacteristic.READER_RESULT);
        assertFalse(NotifyingGattServer.notifications.toString(), NotifyingGattServer.notifications.stream().anyMatch(n -> n.startsWith("TOKEN ")));
        assertEquals(20, read(PackIdCharacteristic.TOKEN).size());
    }

    @Test
    public void aBadSignatureAndAnExhaustedCountAreAnswered() {
        reader("212223242526", true);
        Octets sessionKey = authenticate(TOKEN_MASTER_KEY, true);
        enableNotifications(PackIdCharacteristic.TOKEN);
        // Signing with the master key as both keys gives a signature the reader must refuse.
        sendToken(sessionKey, token(3), new Authenticator(8, TOKEN_MASTER_KEY, TOKEN_MASTER_KEY));
        assertEquals("Invalid token signature", text(notified(PackIdCharacteristic.READER_RESULT, 0)));

        phone = bluetooth.getRemoteDevice("00:11:22:33:44:66");
        sessionKey = authenticate(TOKEN_MASTER_KEY, true);
        enableNotifications(PackIdCharacteristic.TOKEN);
        sendToken(sessionKey, token(0), TOKEN_KEYS);
        // Index 1 because the first READER_RESULT notification was the signature refusal; token(0)
        // has no offline transaction left.
        assertEquals("No more offline transaction", text(notified(PackIdCharacteristic.READER_RESULT, 1)));
    }
}
