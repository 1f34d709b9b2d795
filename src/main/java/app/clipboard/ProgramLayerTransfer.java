package app.clipboard;

import common.tree.ProgramTreeTransfer;

import java.awt.datatransfer.DataFlavor;

import javax.swing.tree.TreePath;

//  A ProgramLayerTransfer object encapsulates a Program Layer selection
//  copyable to the clipboard as a transferrable.
//


public class ProgramLayerTransfer extends ProgramTreeTransfer
{
	/**
	 * Clipboard flavor that marks a copied Program Layer selection.
	 */
	public static final DataFlavor PROGRAM_LAYER_FLAVOR = new DataFlavor (
        ProgramLayerTransfer.class,
        "Prophet X Program Layer Selection");
 
    public ProgramLayerTransfer ()
    {
		super ("Program Layer");
		// Each constructor sets slot 0 itself, so the flavor is the same however the transfer was
		// built.
		flavors [0] = PROGRAM_LAYER_FLAVOR;
    }

    public ProgramLayerTransfer (TreePath [] tp)
    {
		super ("Program Layer", tp);
		flavors [0] = PROGRAM_LAYER_FLAVOR;
	}
}
