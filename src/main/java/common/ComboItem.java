package common;

/**
 * An entry of a patch selection combo box: a label, the MIDI code of a bank and the range of
 * program numbers it offers.
 */
public final class ComboItem {
    private final String label;
    private final int code;
    private final int first;
    private final int last;

    public ComboItem(String label, int code, int first, int last) {
        this.label = label;
        this.code = code;
        this.first = first;
        this.last = last;
    }

    public int getCode() {
        return code;
    }

    public int getFirst() {
        return first;
    }

    public int getLast() {
        return last;
    }

    @Override
    public String toString() {
        return label;
    }
}
