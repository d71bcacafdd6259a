package com.orange.nfcoffice.reader.monvalideurentreprise.repositories;

import android.content.Context;

import com.google.gson.Gson;
import com.orange.nfcoffice.reader.monvalideurentreprise.R;
import com.orange.nfcoffice.reader.monvalideurentreprise.model.Access;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/**
 * The fixed list of accesses that the app ships in res/raw/accesses.json; the first is the default.
 */
public class AccessRepository {

    private final List<Access> accesses;

    AccessRepository(Context context) {
        InputStreamReader reader = new InputStreamReader(context.getResources().openRawResource(R.raw.accesses), StandardCharsets.UTF_8);
        accesses = Arrays.asList(new Gson().fromJson(reader, Access[].class));
    }

    public Access getDefault() {
        return accesses.get(0);
    }

    /**
     * Null when no access has this id.
     */
    public Access get(String id) {
        for (Access access : accesses) {
            if (access.getId().equals(id)) {
                return access;
            }
        }
        return null;
    }

    public List<Access> all() {
        return accesses;
    }
}
