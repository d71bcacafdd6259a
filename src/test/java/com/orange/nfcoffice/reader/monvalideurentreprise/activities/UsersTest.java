/*
 * Robolectric tests of user management: adding a user with an access and a picked photo, refusing
 * a form with empty mandatory fields, editing a listed user, and deleting one after a confirmation
 * dialog. Results are checked through Repositories and the list adapter; stored() seeds one user
 * for the edit and delete tests.
 */
package com.orange.nfcoffice.reader.monvalideurentreprise.activities;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.orange.nfcoffice.reader.monvalideurentreprise.R;
import com.orange.nfcoffice.reader.monvalideurentreprise.model.User;
import com.orange.nfcoffice.reader.monvalideurentreprise.repositories.Repositories;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UsersTest {

    private final Application application = RuntimeEnvironment.getApplication();

    /**
     * Fills the three form fields; validation happens only on the validate menu item.
     */
    private static void type(AddUserActivity activity, String firstname, String lastname, String badgeId) {
        ((EditText) activity.findViewById(R.id.user_info_edit_firstname)).setText(firstname);
        ((EditText) activity.findViewById(R.id.user_info_edit_lastname)).setText(lastname);
        ((EditText) activity.findViewById(R.id.user_info_edit_badge_id)).setText(badgeId);
    }

    /**
     * Persists one user with the default access and no photo, then returns it as read back, so the
     * id the store assigned is known.
     */
    private User stored() {
        Repositories.user(application).persist(User.create("Ada", "Lovelace", "0102030405060708090A", Repositories.access(application).getDefault(), null));
        return Repositories.user(application).all().get(0);
    }

    @Test
    public void anAddedUserWithItsAccessAndPhotoIsListed() {
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The content resolver will serve these three octets for the picked URI, so the saved
        // photo can be checked by size.
        shadowOf(application.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[] {1, 2, 3}));
        AddUserActivity add = Robolectric.setupActivity(AddUserActivity.class);
        type(add, "Ada", "Lovelace", "0102030405060708090A");
        add.findViewById(R.id.user_access).performClick();
        // Clicking the access field opens a dialog; item 1 is the access expected below as
        // Offices.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        add.onUserPhotoButtonClicked(null);
        // The photo button must start a pick activity for a result; the result is then delivered
        // by hand with the picked URI.
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(add).receiveResult(pick, AddUserActivity.RESULT_OK, new Intent().setData(picked));
        shadowOf(add).clickMenuItem(R.id.action_validate);
        assertTrue(add.isFinishing());

        UserListActivity list = Robolectric.setupActivity(UserListActivity.class);
        User user = (User) ((ListView) list.findViewById(R.id.users)).getAdapter().getItem(0);
        assertEquals("Ada Lovelace 0102030405060708090A Offices", user.getName() + " " + user.getBadgeId() + " " + user.getAccessName());
        // The photo is copied into a file of its own, matching the three registered octets.
        assertEquals(3, new File(user.getPhotoUri().getPath()).length());
    }

    @Test
    public void anEmptyLastNameAndBadgeIdAreMarkedAndNothingIsSaved() {
        AddUserActivity add = Robolectric.setupActivity(AddUserActivity.class);
        type(add, "Ada", "", "");
        shadowOf(add).clickMenuItem(R.id.action_validate);
        // With errors the activity stays open, each empty mandatory field shows the error, and no
        // user is stored.
        assertFalse(add.isFinishing());
        assertEquals("Mandatory field", ((EditText) add.findViewById(R.id.user_info_edit_lastname)).getError().toString());
        assertEquals("Mandatory field", ((EditText) add.findViewById(R.id.user_info_edit_badge_id)).getError().toString());
        assertTrue(Repositories.user(application).all().isEmpty());
    }

    @Test
    public void aTapOpensTheUserForEditingAndSavingChangesIt() {
        User user = stored();
        UserListActivity list = Robolectric.setupActivity(UserListActivity.class);
        ListView users = (ListView) list.findViewById(R.id.users);
        // A tap starts the edit activity, built here from that intent and prefilled with the
        // stored last name.
        users.performItemClick(null, 0, 0);
        AddUserActivity edit = Robolectric.buildActivity(AddUserActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("Lovelace", ((EditText) edit.findViewById(R.id.user_info_edit_lastname)).getText().toString());
        ((EditText) edit.findViewById(R.id.user_info_edit_lastname)).setText("King");
        shadowOf(edit).clickMenuItem(R.id.action_validate);
        List<User> all = Repositories.user(application).all();
        assertEquals(1, all.size());
        // Saving an edit must update the same user, keeping its id and the count at one.
        assertEquals(user.getId() + " Ada King", all.get(0).getId() + " " + all.get(0).getName());
    }

    @Test
    public void aLongPressAndItsConfirmationDeleteTheUser() {
        stored();
        UserListActivity list = Robolectric.setupActivity(UserListActivity.class);
        ListView users = (ListView) list.findViewById(R.id.users);
        // The long press is triggered through its listener, then the dialog's positive button
        // confirms.
        users.getOnItemLongClickListener().onItemLongClick(users, null, 0, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work posted to the main looper so the deletion and the adapter refresh happen
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Repositories.user(application).all().isEmpty());
        assertEquals(0, users.getAdapter().getCount());
    }
}
