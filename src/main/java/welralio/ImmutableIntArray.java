package welralio;

import checks.Preconditions;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Wraps an int array without copying it, so later writes to the passed array show through. length
 * is always taken from the array at construction.
 */
public final class ImmutableIntArray implements Serializable {
    public static final ImmutableIntArray EMPTY = new ImmutableIntArray(new int[0]);

    public final int[] values;
    public final int length;
    public ImmutableIntArray(int[] values) {
        this.values = values;
        this.length = values.length;
    }

    /**
     * Returns true if {@code object} is an {@code ImmutableIntArray} containing the same values as
     * this one, in the same order.
     */
    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof ImmutableIntArray)) {
            return false;
        }
        ImmutableIntArray that = (ImmutableIntArray) object;
        int len = length;
        // Lengths are compared first, so the loop below reads within both arrays.
        if (len != that.length) {
            return false;
        }
        for (int i = 0; i < len; i++) {
            Preconditions.checkElementIndex(i, this.length);
            int x = values[i];
            Preconditions.checkElementIndex(i, that.length);
            int y = that.values[i];
            if (x != y) {
                return false;
            }
        }
        return true;
    }

    /** Returns a hash code based on the contents of this collection. */
    @Override
    public final int hashCode() {
        int hash = 1;
        for (int i = 0; i < length; i++) {
            // Same formula as List.hashCode over the boxed values. For example, [1, 2] gives (1*31
            // + 1)*31 + 2 = 994.
            hash = hash * 31 + values[i];
        }
        return hash;
    }

    public Object readResolve() {
        // Every deserialized empty array collapses to the shared EMPTY instance.
        return length == 0 ? EMPTY : this;
    }

    /**
     * Returns a string representation of this array, as though it were a {@link java.util.List}.
     */
    @Override
    public final String toString() {
        int len = length;
        if (len == 0) {
            return "[]";
        }
        // Sized at about five characters per element to limit regrowth.
        StringBuilder builder = new StringBuilder(len * 5);
        builder.append('[').append(values[0]);
        for (int i = 1; i < len; i++) {
            builder.append(", ").append(values[i]);
        }
        builder.append(']');
        return builder.toString();
    }

    public Object writeReplace() {
        int[] src = values;
        int len = src.length;
        int size = length;
        // Writes only the first length values, so spare array slots beyond length are never
        // serialized.
        if (size < len) {
            return new ImmutableIntArray(Arrays.copyOfRange(src, 0, size));
        }
        return this;
    }
}
