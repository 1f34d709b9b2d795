package app.clipboard;

import common.tree.ProgramTreeTransfer;

import java.awt.datatransfer.DataFlavor;

import javax.swing.tree.TreePath;

//  A PlayListSetListTransfer object encapsulates a Play List Set List
//  copyable to the clipboard as a transferrable.
//


public class PlayListSetListTransfer extends ProgramTreeTransfer
{
	/**
	 * Clipboard flavor that marks a copied Play List Set List selection; pastePlayListSetList tests
	 * for it to choose its branch.
	 */
	public static final DataFlavor PLAY_LIST_SET_LIST_FLAVOR = new DataFlavor (
        PlayListSetListTransfer.class,
        "Prophet X Play List Set List Selection");
 
    public PlayListSetListTransfer ()
    {
		super ("Play List Set List");
		// Slot 0 of flavors is set after super returns, in every constructor.
		flavors [0] = PLAY_LIST_SET_LIST_FLAVOR;
    }

    public PlayListSetListTransfer (TreePath [] tp)
    {
		super ("Play List Set List", tp);
		flavors [0] = PLAY_LIST_SET_LIST_FLAVOR;
	}
}
