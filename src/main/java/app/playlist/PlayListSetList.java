/*
 * A set list holds four play list program entries, created as children 0 to 3. readData passes the
 * stream to each entry in order, so one list takes 8 bytes, 2 per entry. Writing is done entry by
 * entry in PlayLists.
 */
package app.playlist;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.InputStream;

import common.patch.Patch;

public class PlayListSetList extends Patch
{
    public static final DataFlavor flavor = new DataFlavor(PlayListSetList.class, "Prophet X Playlist Set List");

    public PlayListSetList(Patch parent, int index)
    {
        super(parent, index);

        flavors[0] = flavor;

        // The four entries are made before reset and before readData, which reads into children 0
        // to 3 by position.
        for (int n = 0; n < 4; n++)
        {
            addChild(new PlayListProgram(this, n));
        }

        reset();
    }

    public Object clone()
    {
        PlayListSetList pls = new PlayListSetList(parent, index);

        copyTo(pls);

        return pls;
    }

    public final PlayListProgram getProgram(int index)
    {
        return (PlayListProgram)getChild(index);
    }

    public final String getTypeName()
    {
        return "Play List Set List";
    }

    public final void readData(InputStream in) throws IOException
    {
        // Entry order in the stream is child order, and each entry reads its bank byte then its
        // slot byte.
        for (int n = 0; n < 4; n++)
        {
            PlayListProgram pls = getProgram(n);

            pls.readData(in);
        }
    }

    public final boolean isTransferable()
    {
        return true;
    }

    public String toString()
    {
        return "List " + getNumberString();
    }

    public boolean equals(Object o)
    {
        if (!super.equals(o))
        {
            return false;
        }

        return true;
    }

    public final String getNumberString()
    {
        StringBuffer num = new StringBuffer(50);

        // Pads to two digits: index 3 gives "04".
        if (index < 9)
        {
            num.append("0");
        }

        num.append((index + 1));

        return num.toString();
    }
}
