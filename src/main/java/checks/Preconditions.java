package checks;

/** Index checks of the int array views in welralio. */
public final class Preconditions {
    private Preconditions() {
    }

    /** Throws IndexOutOfBoundsException unless 0 <= index < size; returns index. */
    public static int checkElementIndex(int index, int size) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index (" + index + ") must be in [0, " + size + ")");
        }
        return index;
    }

    /** Throws IndexOutOfBoundsException unless 0 <= start <= end <= size. */
    public static void checkPositionIndexes(int start, int end, int size) {
        if (start < 0 || end < start || end > size) {
            throw new IndexOutOfBoundsException("range [" + start + ", " + end + ") must be in [0, " + size + "]");
        }
    }
}
