package common;

/**
 * The kinds of document the editor handles: the synthesizer itself, the library, and files.
 */
public enum DeviceType {
    EMPTY, PROPHET_X_SYNTHESIZER, PROPHET_X_SYNTHESIZER_LIBRARY, PX_SYX, SYX, EXW, FC300_ALL;

    /**
     * The file extension, with its dot, that a file of this type is saved with; the library's
     * fixed file name carries its own.
     */
    public static String extensionOf(DeviceType type) {
        switch (type) {
        case PX_SYX:
        case SYX:
            return ".syx";
        default:
            return "";
        }
    }
}
