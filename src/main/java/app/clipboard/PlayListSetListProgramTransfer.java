package app.clipboard;

import common.tree.ProgramTreeTransfer;

import java.awt.datatransfer.DataFlavor;

import javax.swing.tree.TreePath;

//  A PlayListSetListProgramTransfer object encapsulates a Play List Set
//  List Program selection copyable to the clipboard as a transferrable.
//


public class PlayListSetListProgramTransfer extends ProgramTreeTransfer
{
	/**
	 * Clipboard flavor that marks a copied Play List Set List Program selection; pastePlayListProgram
	 * tests for it to choose its branch.
	 */
	public static final DataFlavor PLAY_LIST_SET_LIST_PROGRAM_FLAVOR = new DataFlavor (
        PlayListSetListProgramTransfer.class,
        "Prophet X Play List Set List Program Selection");
 
    public PlayListSetListProgramTransfer ()
    {
		super ("Play List Set List Program");
		// Slot 0 of flavors can only be set once super has returned, so each constructor sets it.
		flavors [0] = PLAY_LIST_SET_LIST_PROGRAM_FLAVOR;
    }

    public PlayListSetListProgramTransfer (TreePath [] tp)
    {
		super ("Play List Set List Program", tp);
		flavors [0] = PLAY_LIST_SET_LIST_PROGRAM_FLAVOR;
	}
}
