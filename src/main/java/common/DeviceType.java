package common;

/**
 * The kinds of document the editor handles: the synthesizer itself, the library, and files.
 */
public enum DeviceType {
    EMPTY, PROPHET_X_SYNTHESIZER, PROPHET_X_SYNTHESIZER_LIBRARY, PX_SYX, SYX, EXW, FC300_ALL;

    /** The file extension, with its dot, that a document of this type is saved with. */
    public static String extensionOf(DeviceType type) {
        switch (type) {
        case PX_SYX:
        case SYX:
        case PROPHET_X_SYNTHESIZER_LIBRARY:
            return ".syx";
        default:
            return "";
        }
    }
}
