/*
 * Presents the slice from start (inclusive) to end (exclusive) of an int array as a fixed-size
 * List of Integer, without copying. Every read and write goes straight to the shared array. List
 * indexes are turned into array positions by adding start, and search results are turned back by
 * subtracting it. Sublists are further views over the same array.
 */
package welralio;

import collect.IntArrays;

import checks.Preconditions;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

/**
 * Fixed-size list view of an int array that implements {@link List} and {@link RandomAccess}.
 */
public final class IntArraySubList extends AbstractList<Integer> implements RandomAccess, Serializable {
    private static final long serialVersionUID = 0;

    /**
     * Shared backing array: writes through set change it for every view over it.
     */
    public final int[] values;

    public final int start;

    /**
     * Exclusive bound, so size is end minus start.
     */
    public final int end;

    public IntArraySubList(int start, int end, int[] array) {
        this.values = array;
        this.start = start;
        this.end = end;
    }

    @Override
    public boolean contains(Object target) {
        if (target instanceof Integer) {
            int i = (Integer) target;
            if (IntArrays.indexOf(values, i, start, end) != -1) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (object instanceof IntArraySubList) {
            IntArraySubList that = (IntArraySubList) object;
            int size = size();
            if (that.size() != size) {
                return false;
            }
            // Each side is read at its own offset, so views over different positions or arrays are
            // equal whenever their elements match.
            for (int i = 0; i < size; i++) {
                int x = values[start + i];
                int y = that.values[that.start + i];
                if (x != y) {
                    return false;
                }
            }
            return true;
        }
        // For any other kind of object, AbstractList's element-by-element comparison decides.
        return super.equals(object);
    }

    @Override
    public Integer get(int index) {
        Preconditions.checkElementIndex(index, size());
        return values[start + index];
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Uses the List.hashCode formula, so the result matches other lists with the same
        // elements; for elements 1, 2 it gives 31 * (31 + 1) + 2 = 994.
        for (int i = start; i < end; i++) {
            result = 31 * result + values[i];
        }
        return result;
    }

    @Override
    public int indexOf(Object target) {
        if (target instanceof Integer) {
            int i = IntArrays.indexOf(values, (Integer) target, start, end);
            if (i >= 0) {
                // Turns the array position into a list index; with start 2, a match at array index
                // 5 gives 3.
                return i - start;
            }
        }
        return -1;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public int lastIndexOf(Object target) {
        if (target instanceof Integer) {
            int i = (Integer) target;
            // Scans backward so that the first match found is the last occurrence.
            for (int j = end - 1; j >= start; j--) {
                if (values[j] == i) {
                    return j - start;
                }
            }
        }
        return -1;
    }

    @Override
    public Integer set(int index, Integer element) {
        Preconditions.checkElementIndex(index, size());
        int oldValue = values[start + index];
        values[start + index] = element;
        return oldValue;
    }

    @Override
    public int size() {
        return end - start;
    }

    @Override
    public List<Integer> subList(int fromIndex, int toIndex) {
        // Bounds are relative to this view; with start 3, subList(1, 4) covers array positions 4
        // to 6.
        Preconditions.checkPositionIndexes(fromIndex, toIndex, size());
        if (fromIndex == toIndex) {
            return Collections.emptyList();
        }
        return new IntArraySubList(start + fromIndex, start + toIndex, values);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(size() * 5);
        builder.append('[').append(values[start]);

        for (int i = start + 1; i < end; i++) {
            builder.append(", ").append(values[i]);
        }
        builder.append(']');
        return builder.toString();
    }
}
