package fr.welnetra.asn1;

import com.google.common.collect.Lists;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import fr.welnetra.binary.Octets;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps each tag to its values in the order they were added. Tags keep the position of their first
 * insertion, and that order is the order of toOctets() and JSON output.
 */
public class Asn1Data {
    private Map<Octets, List<Asn1Content>> data = new LinkedHashMap<Octets, List<Asn1Content>>();

    public Octets get(String tag) {
        return get(Octets.createOctets(tag));
    }

    public Octets get(Octets tag) {
        Asn1Content asn1Content = getAsn1Content(tag);

        return asn1Content == null ? null : asn1Content.toOctets();
    }

    private Asn1Content getAsn1Content(Octets tag) {
        // Only the first value is returned when a tag holds several. The result is null when the
        // tag is absent.
        return containsIdentifier(tag) ? data.get(tag).get(0) : null;
    }

    public Asn1Data getConstructed(String tag) {
        return getConstructed(Octets.createOctets(tag));
    }

    public Asn1Data getConstructed(Octets tag) {
        Asn1Content asn1Content = getAsn1Content(tag);

        // Throws ClassCastException when the tag holds primitive content.
        return asn1Content == null ? null : ((ConstructedAsn1Content) asn1Content).getData();
    }

    public List<Octets> getSet(String tag) {
        return getSet(Octets.createOctets(tag));
    }

    /**
     * Never returns null. An absent tag gives an empty list.
     */
    public List<Octets> getSet(Octets tag) {
        if (!containsIdentifier(tag)) {
            return Lists.newArrayList();
        }

        List<Octets> list = Lists.newArrayList();

        for (Asn1Content asn1Content : data.get(tag)) {
            list.add(asn1Content.toOctets());
        }

        return list;
    }

    public List<Asn1Data> getConstructedSet(String tag) {
        return getConstructedSet(Octets.createOctets(tag));
    }

    public List<Asn1Data> getConstructedSet(Octets tag) {
        if (!containsIdentifier(tag)) {
            return Lists.newArrayList();
        }

        List<Asn1Data> list = Lists.newArrayList();

        for (Asn1Content asn1Content : data.get(tag)) {
            list.add(((ConstructedAsn1Content) asn1Content).getData());
        }

        return list;
    }

    public boolean containsIdentifier(Octets tag) {
        return data.containsKey(tag);
    }

    /**
     * Set a primitive value in this ASN1 data, replacing the values already associated with this tag.
     *
     * @param tag   The identifier
     * @param value The value
     */
    public void put(String tag, Octets value) {
        put(Octets.createOctets(tag), value);
    }

    /**
     * Set a primitive value in this ASN1 data, replacing the values already associated with this tag.
     *
     * @param tag   The identifier
     * @param value The value
     */
    public void put(Octets tag, Octets value) {
        put(tag, new PrimitiveAsn1Content(value));
    }

    /**
     * Set a constructed value in this ASN1 data, replacing the values already associated with this tag.
     *
     * @param tag   The identifier
     * @param value The value
     */
    public void put(Octets tag, Asn1Data value) {
        put(tag, new ConstructedAsn1Content(value));
    }

    private void put(Octets tag, Asn1Content content) {
        if (containsIdentifier(tag)) {
            // The tag keeps its original position in the map, so replacing a value does not move
            // it in the output.
            data.get(tag).clear();
        }
        add(tag, content);
    }

    /**
     * Add a primitive value to this ASN1 data.
     * This methods only guaranties that the value has been added to a list associated with this tag.
     * The order of the list is the order of the call to this method.
     *
     * @param tag   The identifier
     * @param value The value
     */
    public void add(Octets tag, Octets value) {
        add(tag, new PrimitiveAsn1Content(value));
    }

    /**
     * Add a constructed value to this ASN1 data.
     * This methods only guaranties that the value has been added to a list associated with this tag.
     * The order of the list is the order of the call to this method.
     *
     * @param tag   The identifier
     * @param value The value
     */
    public void add(Octets tag, Asn1Data value) {
        add(tag, new ConstructedAsn1Content(value));
    }

    private void add(Octets tag, Asn1Content content) {
        if (!containsIdentifier(tag)) {
            data.put(tag, new ArrayList<Asn1Content>());
        }
        data.get(tag).add(content);
    }

    /**
     * All values of one tag are written together, one after another, never interleaved with other
     * tags.
     */
    public Octets toOctets() {
        Octets result = Octets.empty();

        // For each node of the tree
        for (Map.Entry<Octets, List<Asn1Content>> entry : data.entrySet()) {
            // For each element of the list
            for (Asn1Content content : entry.getValue()) {
                // For constructed content, size() serialises the nested data, which is then
                // serialised again below.
                Octets length = BerLengthValue.generateBerLength(content.size());
                // identifier : length : value / order is important
                result = result.put(entry.getKey())
                               .put(length)
                               .put(content.toOctets());
            }
        }

        return result;
    }

    public static Asn1Data parse(Octets octets) {
        return new Asn1Parser().parse(octets);
    }

    public static Asn1DataBuilder builder() {
        return new Asn1DataBuilder();
    }

    public String toJson() {
        return toJson(false);
    }

    /**
     * Dump the current Asn1Data to a JSON string.
     *
     * @return JSON string
     */
    public String toJson(boolean pretty) {
        GsonBuilder builder = new GsonBuilder();
        if (pretty) {
            builder.setPrettyPrinting();
        }

        return builder.create().toJson(toJsonElement());
    }

    public JsonElement toJsonElement() {
        JsonObject jsonRoot = new JsonObject();

        for (Map.Entry<Octets, List<Asn1Content>> entry : data.entrySet()) {
            jsonRoot.add(entry.getKey().toString(), contentToJson(entry.getValue()));
        }

        return jsonRoot;
    }

    /**
     * A tag with one value gives a plain JSON element, and several values give an array. Consumers
     * must therefore handle both shapes for the same tag.
     */
    private JsonElement contentToJson(List<Asn1Content> listContent) {
        // A single content under this tag
        if (listContent.size() == 1) {
            return listContent.get(0).toJson();
        }

        // Several contents under the same tag
        JsonArray array = new JsonArray();
        for (Asn1Content content : listContent) {
            array.add(content.toJson());
        }

        return array;
    }

    /**
     * Get all the identifiers found in current ASN1 data.
     *
     * @return The identifiers
     */
    public List<Octets> getIdentifiers() {
        // Returns a new list in insertion order. Changing it does not affect this data.
        return Lists.newArrayList(data.keySet());
    }
}
