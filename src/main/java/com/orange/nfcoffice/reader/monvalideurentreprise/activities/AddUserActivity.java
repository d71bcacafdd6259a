/*
 * Form screen that creates a user or edits an existing one from first name, last name, badge id,
 * an access and an optional photo. An "id" intent extra switches it into edit mode: initFields
 * pre-fills the form from the stored user, and persist updates that user instead of adding a new
 * one. selectedAccess and photoUri hold the choices made through the access dialog and the photo
 * picker until persist reads them. The validate menu item saves and closes the screen only when
 * the mandatory fields are filled.
 */
package com.orange.nfcoffice.reader.monvalideurentreprise.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.common.base.Strings;
import com.orange.nfcoffice.reader.monvalideurentreprise.R;
import com.orange.nfcoffice.reader.monvalideurentreprise.model.Access;
import com.orange.nfcoffice.reader.monvalideurentreprise.model.User;
import com.orange.nfcoffice.reader.monvalideurentreprise.repositories.FileManager;
import com.orange.nfcoffice.reader.monvalideurentreprise.repositories.Repositories;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.List;

public class AddUserActivity extends Activity {

    public static final String TAG = AddUserActivity.class.getCanonicalName();

    /**
     * The presence of this extra is tested separately in initFields and in persist, so both must
     * agree on edit versus create mode.
     */
    public static final String USER_INTENT_ID = "id";
    /**
     * Request code matched in onActivityResult to recognise the photo picker's reply.
     */
    private static final int SELECT_PHOTO = 1;

    /**
     * Null until a photo is picked or loaded from an edited user; persist passes it on as is, so
     * it may be null.
     */
    private Uri photoUri;
    private Access selectedAccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_user);

        // Sets the preferred access before initFields so that, in edit mode, the edited user's own
        // access overrides it.
        setAccess(getPreferredAccess());

        initFields();
    }

    private void initFields() {
        if(this.getIntent().hasExtra(USER_INTENT_ID)) {
            final String id = getIntent().getStringExtra(USER_INTENT_ID);
            final User user = Repositories.user(this).get(id);
            getEditText(R.id.user_info_edit_firstname).setText(user.getFirstname());
            getEditText(R.id.user_info_edit_lastname).setText(user.getLastname());
            getEditText(R.id.user_info_edit_badge_id).setText(user.getBadgeId());
            setAccess(user.getBadge().getAccess());
            setPhoto(user.getPhotoUri());
        }
    }


    private Access getPreferredAccess() {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The preference stores only an access id. With nothing saved, the default access's id is
        // used, and either id is then resolved back into an Access through the repository.
        final String id = preferences.getString(PreferenceActivity.PREFERENCES_ACCESS, Repositories.access(this.getApplicationContext()).getDefault().getId());
        return Repositories.access(this.getApplicationContext()).get(id);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit_user, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.action_validate) {
            // If persist fails, the activity stays open and falls through to super, with error
            // marks shown on the empty fields.
            if(persist()) {
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private boolean persist() {
        // The non-short-circuit | runs both checks, so an empty last name and an empty badge id
        // are both marked at once. With ||, the badge field would not be checked when the last
        // name is empty. First name is optional.
        boolean isModelEmpty =
                isNullOrEmpty(R.id.user_info_edit_lastname)
              | isNullOrEmpty(R.id.user_info_edit_badge_id);

        if(isModelEmpty) {
            return false;
        } else {
            // Edit mode keeps the intent's id so update replaces that user. Create mode builds the
            // user without an id.
            if(this.getIntent().hasExtra(USER_INTENT_ID)) {
                Repositories.user(getApplicationContext()).update(
                        User.create( getIntent().getStringExtra(USER_INTENT_ID),
                                getEditText(R.id.user_info_edit_firstname).getText().toString(),
                                getEditText(R.id.user_info_edit_lastname).getText().toString(),
                                getEditText(R.id.user_info_edit_badge_id).getText().toString(),
                                selectedAccess, photoUri)
                );
            } else {
                Repositories.user(getApplicationContext()).persist(
                        User.create( getEditText(R.id.user_info_edit_firstname).getText().toString(),
                                getEditText(R.id.user_info_edit_lastname).getText().toString(),
                                getEditText(R.id.user_info_edit_badge_id).getText().toString(),
                                selectedAccess, photoUri)
                );
            }

            return true;
        }
    }

    private boolean isNullOrEmpty(final int id) {
        final EditText edittext = getEditText(id);
        if( Strings.isNullOrEmpty( edittext.getText().toString() ) ) {
            // Marking the field is a side effect of this check, which is why persist must call it
            // for each field.
            edittext.setError(getString(R.string.mandatory_field));
            return true;
        } else {
            return false;
        }
    }

    private EditText getEditText(int id) {
        return findViewById(id);
    }

    public void onUserAccessButtonClicked(View view) {
        final List<Access> list = Repositories.access( getApplicationContext() ).all();

        // Item i holds the name of list element i, so the listener can map the clicked position
        // back to an Access.
        final String [] items = new String[list.size()];
        for(int i=0; i<list.size(); i++) {
            items[i] = list.get(i).getName();
        }

        new AlertDialog.Builder(AddUserActivity.this)
                .setTitle(R.string.access_id)
                .setItems(items, new OnUserAccessClickListener(list) )
                .show();
    }

    public void onUserPhotoButtonClicked(View view) {
        final Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, SELECT_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            case SELECT_PHOTO:
                // A cancelled pick leaves the current photo unchanged.
                if(resultCode == RESULT_OK){
                    Log.d(TAG, "selected photo " + data.getData() );
                    try {
                        // Stores the Uri that FileManager returns for the copied file, not the
                        // picker's own Uri.
                        setPhoto( new FileManager(this).store( data.getData() ) );
                    } catch (IOException e) {
                        Log.e(TAG, "Problem copying file from ''"+data.getData()+"'", e);
                        // On a copy failure, photoUri and the displayed image keep their previous
                        // values.
                        new AlertDialog.Builder(this)
                            .setMessage(getText(R.string.error_storing_photo))
                            .show();
                    }
                }
                break;
        }
    }

    private void setPhoto(Uri photo) {
        this.photoUri = photo;

        Log.i(TAG, "current photo "+photoUri );

        // A null Uri records no photo but leaves the image view untouched.
        if( photoUri != null ) {
            ImageView imageView = findViewById(R.id.user_info_photo_image);
            Picasso.with(this)
                    .load(photoUri)
                    .into(imageView);
        }
    }

    private void setAccess(Access access) {
        this.selectedAccess = access;
        Button button = findViewById(R.id.user_access);
        button.setText( selectedAccess.getName() );
    }

    private class OnUserAccessClickListener implements DialogInterface.OnClickListener {
        private final List<Access> list;

        OnUserAccessClickListener(final List<Access> list) {
            this.list = list;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // which is the position of the tapped item, matching the index built in
            // onUserAccessButtonClicked.
            setAccess(list.get(which));
        }
    }

}
