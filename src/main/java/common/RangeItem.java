package common;

/**
 * An entry of a patch combo box: a label, the MIDI code of a bank and the range of program numbers
 * it holds.
 */
public class RangeItem {
    private final String label;
    private final int code;
    private final int first;
    private final int last;

    public RangeItem(String label, int code, int first, int last) {
        this.label = label;
        this.code = code;
        this.first = first;
        this.last = last;
    }

    public final int getCode() {
        return code;
    }

    public final int getFirst() {
        return first;
    }

    public final int getLast() {
        return last;
    }

    @Override
    public String toString() {
        return label;
    }
}
