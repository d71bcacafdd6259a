package com.orange.nfc.apdu;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;

/**
 * Reads the JSON array of hex strings that Apdus.toJson writes.
 */
public class ApdusJsonSerializer {

    private final Gson gson = new Gson();

    public Apdus unserialize(String json) {
        JsonReader reader = new JsonReader(new StringReader(json));
        reader.setLenient(true);
        String[] apdus = gson.fromJson(reader, String[].class);
        return Apdus.create(apdus);
    }
}
