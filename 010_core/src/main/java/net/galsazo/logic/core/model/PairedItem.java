package net.galsazo.logic.core.model;

import java.util.Objects;

/**
 * A key with a value; shown (e.g. in a combo box) as its key, and sorted by it.
 */
public class PairedItem<K, V> implements Comparable<PairedItem<?, ?>> {

    private final K key;
    private final V value;

    private PairedItem(K key, V value) {
        this.key = key;
        this.value = value;
    }

    /**
     * A pair typed as the caller takes it (the key and value are not checked against K and V).
     */
    @SuppressWarnings("unchecked")
    public static <K, V> PairedItem<K, V> getInstance(Object key, Object value) {
        // A value of the wrong type fails only where the caller reads it as K or V.
        return new PairedItem<>((K) key, (V) value);
    }

    public K getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        // Equality uses key and value, but compareTo uses only the key's text, so it can return 0
        // for unequal items.
        return o instanceof PairedItem && Objects.equals(key, ((PairedItem<?, ?>) o).key)
                && Objects.equals(value, ((PairedItem<?, ?>) o).value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, value);
    }

    @Override
    public int compareTo(PairedItem<?, ?> other) {
        // Comparison ignores case: "b" sorts after "A". A null key compares as the text "null".
        return toString().compareToIgnoreCase(other.toString());
    }

    @Override
    public String toString() {
        return String.valueOf(key);
    }
}
