/*
 * Converts DataGroup and DataGroups to and from JSON with a Gson built by GsonOctetsSerializer. A
 * list is written as a plain JSON array of groups, read back as an array, then wrapped with
 * DataGroups.create.
 */
package com.orange.nfc.apdu;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import fr.welnetra.binary.GsonOctetsSerializer;

import java.io.StringReader;

public class DataGroupJSonSerializer {

    private Gson gson;

    public DataGroupJSonSerializer(){
        gson = GsonOctetsSerializer.builder().create();
    }

    public DataGroup unserialize(String json) {
        return unserialize(json, DataGroup.class);
    }

    public String serialize(DataGroup payload) {
        return gson.toJson(payload);
    }

    public String serialize(DataGroups payload) {
        return gson.toJson(payload.getAll());
    }

    public DataGroups unserializeList(String json) {
        return DataGroups.create(unserialize(json, DataGroup[].class));
    }

    private <T>T unserialize(String json, Class<T> type) {
        JsonReader reader = new JsonReader(new StringReader(json));
        // Lenient mode lets Gson accept relaxed JSON syntax.
        reader.setLenient(true);
        return gson.fromJson(reader, type);
    }
}
