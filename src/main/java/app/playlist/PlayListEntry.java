package app.playlist;

/**
 * An entry of a play list: a reference to one program, by bank and program number.
 */
public interface PlayListEntry
{
    int getHigh();

    int getLow();
}
