/*
 * Copies the data behind a content URI into a new file under the app's photos folder and returns a
 * file URI pointing at that copy.
 */
package com.orange.nfcoffice.reader.monvalideurentreprise.repositories;

import android.content.Context;
import android.net.Uri;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * Keeps copies of picked photos in the app's own storage, since the picker's grant is temporary.
 */
public class FileManager {

    private final Context context;

    public FileManager(Context context) {
        this.context = context;
    }

    public Uri store(Uri source) throws IOException {
        // A random UUID name keeps each copy apart from earlier ones; commons-io creates the
        // photos folder during the copy if it is absent.
        File copy = new File(new File(context.getFilesDir(), "photos"), UUID.randomUUID().toString());
        try (InputStream input = context.getContentResolver().openInputStream(source)) {
            // The resolver can return null for a source it cannot open, and that case becomes an
            // IOException here.
            if (input == null) {
                throw new IOException("Cannot read " + source);
            }
            FileUtils.copyInputStreamToFile(input, copy);
        }
        return Uri.fromFile(copy);
    }
}
