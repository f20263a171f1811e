// Stand-in (stubs/) for the installer framework's RequiredBytesTable: bytes needed per location.
package com.installshield.product;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Sums byte counts per location string, and a repeated location adds to its earlier count.
 */
public class RequiredBytesTable {
    private final Map bytes = new HashMap();

    public void addBytes(String location, long count) {
        Long old = (Long) bytes.get(location);
        bytes.put(location, Long.valueOf((old != null ? old.longValue() : 0) + count));
    }

    public void addBytes(RequiredBytesTable table) {
        for (Iterator i = table.bytes.keySet().iterator(); i.hasNext();) {
            String location = (String) i.next();
            addBytes(location, ((Long) table.bytes.get(location)).longValue());
        }
    }

    public long getTotalBytes() {
        long total = 0;
        for (Iterator i = bytes.values().iterator(); i.hasNext();) {
            total += ((Long) i.next()).longValue();
        }
        return total;
    }
}
