/*
 * Shows one stored user in full. The user is looked up by the id passed in the USER_INTENT_ID
 * extra, which MainActivity sends when its user card is clicked. The name, badge and access are
 * copied into text views, and the photo is loaded with Picasso or replaced by a default icon.
 */
package com.orange.nfcoffice.reader.monvalideurentreprise.activities;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.nfcoffice.reader.monvalideurentreprise.R;
import com.orange.nfcoffice.reader.monvalideurentreprise.model.User;
import com.orange.nfcoffice.reader.monvalideurentreprise.repositories.Repositories;
import com.squareup.picasso.Picasso;

public class UserInfoActivity extends Activity {

    public static final String USER_INTENT_ID = "id";

    private static final String TAG = UserInfoActivity.class.getName();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_info);

        // Requires the id extra. The user comes from the repository, so edits made after the badge
        // was read are shown.
        final User user = Repositories.user(this).get(getIntent().getStringExtra(USER_INTENT_ID));

        getTextView(R.id.user_firstname).setText(user.getFirstname());
        getTextView(R.id.user_lastname).setText(user.getLastname());
        getTextView(R.id.user_badge_id).setText(user.getBadgeId());
        getTextView(R.id.user_access).setText(user.getAccessName());
        setPhoto(user.getPhotoUri());
    }

    private void setPhoto(final Uri photoUri) {
        final ImageView imageView = findViewById(R.id.user_photo);
        Log.i(TAG, "Photo uri = " + photoUri);
        // A missing photo URI falls back to the bundled default image. Otherwise Picasso loads the
        // photo asynchronously.
        if (photoUri == null) {
            imageView.setImageResource(R.drawable.ic_action_user_default_image);
        } else {
            Picasso.with(this).load(photoUri).into(imageView);
        }
    }

    private TextView getTextView(int textViewId) {
        return findViewById(textViewId);
    }
}
