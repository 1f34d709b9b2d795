package app.clipboard;

import app.playlist.PlayLists;

import common.tree.ProgramTreeTransfer;

import java.awt.datatransfer.DataFlavor;

import javax.swing.tree.TreePath;

//  A PlayListSetTransfer object encapsulates Play List Sets
//  copyable to the clipboard as a transferrable.
//


public class PlayListSetTransfer extends ProgramTreeTransfer
{
	/**
	 * Clipboard flavor that marks a copied Play List Set selection; pastePlayListSet tests for it to
	 * choose its branch.
	 */
	public static final DataFlavor PLAY_LIST_SET_FLAVOR = new DataFlavor (
        PlayListSetTransfer.class,
        "Prophet X Play List Set Selection");
    
    public PlayListSetTransfer ()
    {
		super ("Play List Set");
		flavors [0] = PLAY_LIST_SET_FLAVOR;
    }
    
    /**
     * Here the selection is given as positions within playLists rather than as tree paths.
     */
    public PlayListSetTransfer (PlayLists playLists, int [] indices)
    {
		super ("Play List Set", playLists, indices);
		flavors [0] = PLAY_LIST_SET_FLAVOR;
    }
    
    public PlayListSetTransfer (TreePath [] tp)
    {
		super ("Play List Set", tp);
		// Every constructor sets the same slot-0 flavor.
		flavors [0] = PLAY_LIST_SET_FLAVOR;
	}
}
