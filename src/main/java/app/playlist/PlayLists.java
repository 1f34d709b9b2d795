/*
 * Holds ten play list sets, each of four lists of four program entries, and moves them to and from
 * a byte stream. Reading and writing walk the same interleaved order, with list position as the
 * outer loop and set as the inner loop. Either way that makes 4 × 10 × 4 entries of 2 bytes, 320
 * bytes. The two loops must stay in step, or data lands in the wrong list.
 */
package app.playlist;

import common.PatchCollection;
import mellaRel.PatchFactory;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PlayLists extends PatchCollection
{
    public static final DataFlavor flavor = new DataFlavor(PlayLists.class, "Prophet X Playlist");

    public PlayLists(PatchFactory factory)
    {
        super(factory, 0);

        name = "Play Lists";
        maxNameLength = name.length();

        flavors[0] = flavor;

        // All ten sets, and through them every list and entry, are built here so the read and
        // write loops find each position filled.
        for (int n = 0; n < 10; n++)
        {
            addChild(new PlayListSet(this, n));
        }

        reset();
    }

    public Object clone()
    {
        PlayLists pl = new PlayLists((PatchFactory)parent);

        copyTo(pl);

        return pl;
    }

    public final int getCollectionType()
    {
        return 1;
    }

    public final PlayListSet getSet(int index)
    {
        return (PlayListSet)super.getChild(index);
    }

    public final PlayListSet get(int index)
    {
        return getSet(index);
    }

    public final String getTypeName()
    {
        return "Play List";
    }

    // the data holds list 0 of every set, then list 1 of every set, and so on
    public final void readData(InputStream in) throws IOException
    {
        for (int i = 0; i < 4; i++)
        {
            for (int n = 0; n < 10; n++)
            {
                PlayListSet playListSet = getSet(n);
                PlayListSetList playListSetList = playListSet.getList(i);

                playListSetList.readData(in);
            }
        }
    }

    public final void writeData(OutputStream out) throws IOException
    {
        for (int i = 0; i < 4; i++)
        {
            for (int n = 0; n < 10; n++)
            {
                PlayListSet playListSet = getSet(n);
                PlayListSetList playListSetList = playListSet.getList(i);

                // Writes each list's four entries directly, matching the 8 bytes that
                // PlayListSetList.readData reads.
                for (int p = 0; p < 4; p++)
                {
                    playListSetList.getProgram(p).writeData(out);
                }
            }
        }
    }
}
