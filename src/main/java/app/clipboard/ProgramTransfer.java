/*
 * Wraps a Program selection as a ProgramTreeTransfer labelled "Program", with flavor slot 0 set to
 * PROGRAM_FLAVOR so that paste code can recognise it.
 */
package app.clipboard;

import app.bank.ProgramBank;

import common.patch.Patch;
import common.tree.ProgramTreeTransfer;

import java.awt.datatransfer.DataFlavor;

import javax.swing.tree.TreePath;

public class ProgramTransfer extends ProgramTreeTransfer
{
	public static final DataFlavor
        PROGRAM_FLAVOR = new DataFlavor (
        ProgramTransfer.class,
        "Prophet X Program Selection");
 
    public ProgramTransfer ()
    {
		super ("Program");
		flavors [0] = PROGRAM_FLAVOR;
    }
    
    public ProgramTransfer (ProgramBank bank, int [] slots)
    {
		super ("Program", bank, slots);
		flavors [0] = PROGRAM_FLAVOR;
    }
    
    public ProgramTransfer (TreePath [] tp)
    {
		super ("Program", tp);
		flavors [0] = PROGRAM_FLAVOR;
	}
    
    /**
     * The selection is given as Patch nodes under root instead of tree paths or bank slots.
     */
    public ProgramTransfer (Patch root, Patch [] nodes)
    {
		super ("Program", root, nodes);
		flavors [0] = PROGRAM_FLAVOR;
	}
}
