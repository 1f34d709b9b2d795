package app.paste;

/**
 * The types of messages known by this application.
 */
public enum MessageType {

    INTERNAL_PROGRAM,
    CURRENT_PROGRAM,
    PLAY_LIST,
    GLOBAL_PARAMETERS,
    SAMPLE_NAMES,
    /**
     * Returned for any header that matches no known type.
     */
    INVALID_MESSAGE,
    END_OF_FILE
}
