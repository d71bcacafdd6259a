/*
 * Mutable, ordered collection of DataGroup, with lookup by identifier, JSON conversion through
 * DataGroupJSonSerializer and an encoded-size estimate. The factories copy the given groups into a
 * fresh list. getAll returns a read-only view and iterator walks a copy, so only add changes the
 * contents.
 */
package com.orange.nfc.apdu;

import com.google.common.base.Objects;
import com.google.common.collect.Lists;

import fr.welnetra.binary.Octets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DataGroups implements Iterable<DataGroup> {
    private List<DataGroup> dataGroups = new ArrayList<DataGroup>();

    public static DataGroups empty(){
        return new DataGroups();
    }

    public static DataGroups create(Collection<DataGroup> dataGroups) {
        DataGroups dg = new DataGroups();
        dg.dataGroups.addAll(dataGroups);
        return dg;
    }

    public static DataGroups create(DataGroup... dataGroups) {
        return create(Lists.newArrayList(dataGroups));
    }

    public int size() {
        return getAll().size();
    }

    public String toJSon() {
        return new DataGroupJSonSerializer().serialize(this);
    }

    public static DataGroups fromJSon(String json) {
        return new DataGroupJSonSerializer().unserializeList(json);
    }

    public void add(DataGroup dataGroup) {
        dataGroups.add(dataGroup);
    }

    public List<DataGroup> getAll() {
        return Collections.unmodifiableList(dataGroups);
    }

    /**
     * Returns the first group whose identifier equals the argument, or null when none does; later
     * groups with the same identifier are never returned.
     */
    public DataGroup get(Octets identifier) {
        for (DataGroup sda : dataGroups) {
            if (sda.getIdentifier().equals(identifier)) {
                return sda;
            }
        }
        return null;
    }

    @Override
    public Iterator<DataGroup> iterator() {
        return Lists.newArrayList(dataGroups).iterator();
    }

    public int encodedTotalSize() {
        int total = 0;
        for (DataGroup sda : dataGroups) {
            total += encodedSize(sda);
        }
        return total;
    }

    private int encodedSize(DataGroup sda) {
        // Adds a fixed 5 and 16 bytes per group to the identifier and value sizes, so a 2-byte
        // identifier with a 10-byte value counts 2 + 5 + 16 + 10 = 33.
        return sda.getIdentifier().size() + 5 + 16 + sda.getValue().size();
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(dataGroups);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DataGroups){
            DataGroups other = (DataGroups) obj;
            // Order-sensitive, so the same groups in a different order are not equal.
            return Objects.equal(this.dataGroups, other.dataGroups);
        }
        return false;
    }
}
