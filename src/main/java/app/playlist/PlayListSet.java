/*
 * A play list set is four lists, built as children 0 to 3 and fetched by position through getList.
 * It adds no data of its own, and its label is its one-based, two-digit number.
 */
package app.playlist;

import java.awt.datatransfer.DataFlavor;

import common.patch.Patch;

public class PlayListSet extends Patch
{
    public static final DataFlavor flavor = new DataFlavor(PlayListSet.class, "Prophet X Playlist Set");

    public PlayListSet(Patch parent, int index)
    {
        super(parent, index);

        flavors[0] = flavor;

        // The lists must exist before getList is used, since it casts the child at that position.
        for (int n = 0; n < 4; n++)
        {
            addChild(new PlayListSetList(this, n));
        }

        reset();
    }

    public Object clone()
    {
        PlayListSet pls = new PlayListSet(parent, index);

        copyTo(pls);

        return pls;
    }

    public final PlayListSetList getList(int index)
    {
        return (PlayListSetList)getChild(index);
    }

    public final String getTypeName()
    {
        return "Play List Set";
    }

    public final boolean isTransferable()
    {
        return true;
    }

    public String toString()
    {
        return "Set " + getNumberString();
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

        // Index 0 gives "01"; from index 9 on no zero is added, so index 9 gives "10".
        if (index < 9)
        {
            num.append("0");
        }

        num.append((index + 1));

        return num.toString();
    }
}
