/*
 * Wraps a Program Bank selection as a ProgramTreeTransfer labelled "Program Bank", with flavor
 * slot 0 set to PROGRAM_BANK_FLAVOR so that paste code can tell it apart from the other transfers.
 */
package app.clipboard;

import app.bank.ProgramBanks;

import common.tree.ProgramTreeTransfer;

import java.awt.datatransfer.DataFlavor;

import javax.swing.tree.TreePath;

//  A ProgramBankTransfer object encapsulates Program Banks as a 
//  Transferrable.
//


public class ProgramBankTransfer extends ProgramTreeTransfer
{
	public static final DataFlavor
	PROGRAM_BANK_FLAVOR =
		new DataFlavor (ProgramBankTransfer.class, "Prophet X Program Bank Selection");
    
    public ProgramBankTransfer ()
    {
		super ("Program Bank");
		flavors [0] = PROGRAM_BANK_FLAVOR;
    }
    
    /**
     * The selection is given as slot positions within banks rather than as tree paths.
     */
    public ProgramBankTransfer (ProgramBanks banks, int [] slots)
    {
		super ("Program Bank", banks, slots);
		flavors [0] = PROGRAM_BANK_FLAVOR;
    }
    
    public ProgramBankTransfer (TreePath [] tp)
    {
		super ("Program Bank", tp);
		flavors [0] = PROGRAM_BANK_FLAVOR;
	}
}
