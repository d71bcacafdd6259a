/*
 * Gson type adapter that turns Octets into a hex string and back. builder registers it wrapped in
 * nullSafe, so JSON null maps to a null Octets and write and read never receive null.
 */
package fr.welnetra.binary;

import java.io.IOException;

import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

/**
 * Gives a GsonBuilder that writes Octets as hex strings and reads them back.
 */
public class GsonOctetsSerializer extends TypeAdapter<Octets> {

    public static GsonBuilder builder() {
        return new GsonBuilder().registerTypeAdapter(Octets.class, new GsonOctetsSerializer().nullSafe());
    }

    @Override
    public void write(JsonWriter out, Octets value) throws IOException {
        out.value(value.toHexa());
    }

    @Override
    public Octets read(JsonReader in) throws IOException {
        return Octets.createOctets(in.nextString());
    }
}
