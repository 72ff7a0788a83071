package collect;

/** Search in a range of an int array. */
public final class IntArrays {
    private IntArrays() {
    }

    /** The index of the first target in array[start, end), or -1. */
    public static int indexOf(int[] array, int target, int start, int end) {
        for (int i = start; i < end; i++) {
            if (array[i] == target) {
                return i;
            }
        }
        return -1;
    }
}
