package fr.welnetra.asn1;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import fr.welnetra.binary.Octets;

/**
 * Content class that represent a primitive type. It contains the raw octets, with no subset.
 * Its main feature is to present an API to both primitive and constructed types.
 */
class PrimitiveAsn1Content implements Asn1Content {
    private final Octets content;

    public PrimitiveAsn1Content(Octets content) {
        this.content = content;
    }

    @Override
    public Octets toOctets() {
        return Octets.createOctets(content);
    }

    @Override
    public int size() {
        // Length of the raw value, used as its BER length.
        return content.size();
    }

    @Override
    public JsonElement toJson() {
        // The value appears in JSON as a single string, not as nested structure.
        return new JsonPrimitive(content.toString(""));
    }
}
