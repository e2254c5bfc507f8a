/*
 * A set that stores each element as both key and value in an ArrayMap, so membership, add, remove
 * and size all go through that map's key lookups. Iteration walks the map's key set.
 */
package com.google.android.gms.common.util;

import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;

public class zza extends AbstractSet {
    private final ArrayMap a;

    public zza() {
        this.a = new ArrayMap();
    }

    public zza(int i) {
        this.a = new ArrayMap(i);
    }

    public zza(Collection collection) {
        this(collection.size());
        addAll(collection);
    }

    /**
     * Merges another zza by copying its whole map with one putAll instead of adding element by
     * element. It returns true only if the size grew, so adding a set whose elements are all
     * present already returns false.
     */
    public boolean a(zza arraySet) {
        int size = size();
        this.a.putAll((SimpleArrayMap) arraySet.a);
        return size() > size;
    }

    public boolean add(Object obj) {
        if (this.a.containsKey(obj)) {
            return false;
        }
        this.a.put(obj, obj);
        return true;
    }

    public boolean addAll(Collection collection) {
        // Another zza takes the bulk-copy path in a(); any other collection is added one element
        // at a time through add().
        return collection instanceof zza ? a((zza) collection) : super.addAll(collection);
    }

    public void clear() {
        this.a.clear();
    }

    public boolean contains(Object obj) {
        return this.a.containsKey(obj);
    }

    public Iterator iterator() {
        return this.a.keySet().iterator();
    }

    public boolean remove(Object obj) {
        if (!this.a.containsKey(obj)) {
            return false;
        }
        this.a.remove(obj);
        return true;
    }

    public int size() {
        return this.a.size();
    }
}
