/*
 * Holds an ordered list of Apdu and converts it to and from raw byte arrays, strings and a JSON
 * array of hex strings. The factories parse each element through Apdu.create, so one malformed
 * element fails the whole call. split groups consecutive APDUs into batches by their encoded byte
 * size.
 */
package com.orange.nfc.apdu;

import com.google.common.collect.Lists;
import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

import fr.welnetra.binary.Octets;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Apdus implements Iterable<Apdu> {

    /**
     * The public constructor stores the given list as is; split appends directly to the fresh
     * batches it creates.
     */
    private final List<Apdu> apdus;

    public Apdus(List<Apdu> apdus) {
        this.apdus = apdus;
    }

    public static Apdus create(List<Octets> sa) {
        return new Apdus(octetsToApdus(sa));
    }

    public static Apdus create(Octets... sa) {
        return create(Lists.newArrayList(sa));
    }

    public static Apdus create(Apdu... apdus) {
        return new Apdus(Lists.newArrayList(apdus));
    }

    public static Apdus create(String... apdus) {
        return new Apdus(stringToApdus(apdus));
    }

    public static Apdus empty() {
        return new Apdus(new ArrayList<Apdu>());
    }

    public static Apdus fromJson(String json) {
        return new ApdusJsonSerializer().unserialize(json);
    }

    private static List<Apdu> octetsToApdus(List<Octets> sa) {
        List<Apdu> apdus = Lists.newArrayList();
        for (Octets o : sa) {
            apdus.add(Apdu.create(o));
        }
        return apdus;
    }

    private static List<Apdu> stringToApdus(String[] sa) {
        List<Apdu> apdus = Lists.newArrayList();
        for (String string : sa) {
            apdus.add(Apdu.create(string));
        }
        return apdus;
    }


    @Override
    public Iterator<Apdu> iterator() {
        // Iterates over a copy, so changes to the list during iteration do not affect the loop.
        return Lists.newArrayList(apdus).iterator();
    }

    public int size() {
        return apdus.size();
    }

    /**
     * A new batch starts once the current one's encoded bytes reach apduPerBatch, and the check
     * runs before each add, so a batch can go over the limit by one APDU. With a limit of 10 and
     * three 6-byte APDUs, the batches hold 12 bytes and then 6. An empty list still yields one
     * empty batch.
     */
    public List<Apdus> split(int apduPerBatch) {
        List<Apdus> splittedSa = Lists.newArrayList();
        Apdus sliceSa = empty();
        splittedSa.add(sliceSa);
        for (Apdu apdu : apdus) {
            if (sliceSa.sduSize() >= apduPerBatch) {
                sliceSa = empty();
                splittedSa.add(sliceSa);
            }
            sliceSa.apdus.add(apdu);
        }
        return splittedSa;
    }

    private int sduSize() {
        int size = 0;
        for (Apdu apdu : apdus) {
            size += apdu.toOctets().size();
        }
        return size;
    }

    public List<Octets> toOctets() {
        List<Octets> octets = Lists.newArrayList();
        for (Apdu apdu : apdus) {
            octets.add(apdu.toOctets());
        }
        return octets;
    }


    @Override
    public boolean equals(Object obj) {
        return obj instanceof Apdus && apdus.equals(((Apdus) obj).apdus);
    }

    @Override
    public int hashCode() {
        return apdus.hashCode();
    }

    @Override
    public String toString() {
        return apdus.toString();
    }

    /**
     * Each element is the APDU's toString hex encoding, kept in list order.
     */
    public String toJson() {
        JsonArray jsonArray = new JsonArray();
        for (Apdu apdu : apdus) {
            jsonArray.add(new JsonPrimitive(apdu.toString()));
        }
        return jsonArray.toString();
    }

}
