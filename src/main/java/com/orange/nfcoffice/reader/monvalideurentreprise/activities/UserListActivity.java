/*
 * Lists the stored users. A tap opens AddUserActivity with the user's id so the user can be
 * edited, and the menu opens it with no id to add one. A long press deletes a user after a
 * confirmation dialog. A fresh adapter is set in onResume, so changes made in AddUserActivity show
 * when the user returns.
 */
package com.orange.nfcoffice.reader.monvalideurentreprise.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orange.nfcoffice.reader.monvalideurentreprise.R;
import com.orange.nfcoffice.reader.monvalideurentreprise.model.User;
import com.orange.nfcoffice.reader.monvalideurentreprise.repositories.Repositories;

import java.util.List;

public class UserListActivity extends Activity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_user);

        final ListView users = findViewById(R.id.users);
        // The item comes from the adapter's cached list, and only its id is passed on to the
        // editor.
        users.setOnItemClickListener((parent, view, position, id) -> {
            final User user = (User) parent.getItemAtPosition(position) ;
            final Intent intent = new Intent(this, AddUserActivity.class);
            intent.putExtra(AddUserActivity.USER_INTENT_ID, user.getId());
            startActivity(intent);

        });

        // Returning true consumes the long press, so it does not also count as a tap.
        users.setOnItemLongClickListener((parent, view, position, id) -> {
            createDeleteConfirmDialog((dialog, which) -> {
                // Runs only on the positive button. After the delete, the adapter rereads the
                // repository and then notifies the list. Without the reload, the cached list would
                // still show the deleted user.
                final User user = (User) parent.getItemAtPosition(position) ;
                Repositories.user(this).delete(user.getId());
                final UserListAdapter adapter = (UserListAdapter) parent.getAdapter();
                adapter.reload();
                adapter.notifyDataSetChanged();
            });
            return true;
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        final ListView users = findViewById(R.id.users);
        // A new adapter on each resume rereads every user. It is given the application context.
        users.setAdapter(new UserListAdapter(getApplicationContext()));
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.action_add_user) {
            startActivity(new Intent(this, AddUserActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_user, menu);
        return true;
    }

    /**
     * Holds a snapshot of the repository's users. reload replaces the snapshot, and the caller
     * must then call notifyDataSetChanged.
     */
    private static class UserListAdapter extends BaseAdapter {

        private final Context context;
        private List<User> users;

        UserListAdapter(final Context context) {
            this.context = context;
            reload();
        }

        private void reload() {
            users = Repositories.user(context).all();
        }

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(final int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(final int position) {
            return 0;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            View view = convertView;
            // A recycled row is reused as is. Only new rows are inflated.
            if (convertView == null) {
                final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (layoutInflater != null) {
                    // With a non-null root, inflate attaches user_line to the new RelativeLayout
                    // and returns that root, so each row is the wrapper.
                    view = layoutInflater.inflate(R.layout.user_line, new RelativeLayout(context));
                }
            }

            updateView(view, users.get(position));

            return view;
        }

        private void updateView(final View view, final User user) {
            // Overwrites all three fields, so a recycled row keeps nothing from its previous user.
            addText(view, R.id.user_name, user.getName());
            addText(view, R.id.badge_id, user.getBadgeId());
            addText(view, R.id.access_name, user.getAccessName());
        }

        private void addText(final View view, final int resourceId, final String text) {
            final TextView textView = view.findViewById(resourceId);
            textView.setText(text);
        }
    }

    private void createDeleteConfirmDialog(final DialogInterface.OnClickListener onClickListener) {
        // The positive button runs the given listener. The negative button has no listener and
        // only dismisses the dialog.
        new AlertDialog.Builder(this)
            .setTitle(R.string.delete_user_confirm_title)
            .setMessage(R.string.delete_user_confirm)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setPositiveButton(android.R.string.yes, onClickListener)
            .setNegativeButton(android.R.string.no, null)
            .show();
    }
}
