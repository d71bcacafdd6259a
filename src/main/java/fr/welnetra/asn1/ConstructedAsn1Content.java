package fr.welnetra.asn1;

import com.google.gson.JsonElement;

import fr.welnetra.binary.Octets;

/**
 * Content class that represent a construction. It contains an instance of the ASN1 Data class.
 * Its main feature is to present an API to both primitive and constructed types.
 */
class ConstructedAsn1Content implements Asn1Content {
    /**
     * Keeps a reference to the given data, so later changes to it appear in the output.
     */
    private final Asn1Data data;

    public ConstructedAsn1Content(Asn1Data data) {
        this.data = data;
    }

    @Override
    public Octets toOctets() {
        return data.toOctets();
    }

    @Override
    public int size() {
        // Re-serialises the whole nested data on every call, so cost grows with nesting depth.
        return toOctets().size();
    }

    @Override
    public JsonElement toJson() {
        return data.toJsonElement();
    }

    public Asn1Data getData() {
        return data;
    }
}
