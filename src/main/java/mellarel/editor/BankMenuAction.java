/*
 * Handles a bank-renumber choice from a synth-tree menu. The clicked menu item carries two client
 * properties: the program bank to move under "Bank" and the target bank under "Bank Number". The
 * handler submits a RenumberProgram edit, then passes the old and new banks to ProgramPaste.
 */
package mellaRel.editor;

import javax.swing.JMenuItem;

import app.bank.Bank;
import app.bank.ProgramBank;
import common.tree.ProgramTreeTransfer;
import common.core.TreeAction;
import editor.renumber.RenumberProgram;
import app.paste.ProgramPaste;

final class BankMenuAction extends TreeAction{
    private SynthTree tree;
    
    BankMenuAction(SynthTree tree){
        super(tree);
        this.tree = tree;
     }
    
    @Override
    protected final void perform(ProgramTreeTransfer e){
        JMenuItem source = (JMenuItem)tree.lastEvent.getSource();
        Object bank= source.getClientProperty("Bank");
        // Menu items whose "Bank" property is not a ProgramBank do nothing.
        if (bank instanceof ProgramBank) {
            ProgramBank sourceBank = (ProgramBank) source.getClientProperty("Bank");
            final Bank newBank = (Bank)source.getClientProperty("Bank Number");
            
            // The current bank is read before the edit is submitted, so renumberProgram receives
            // the value from before the change.
            final Bank oldBank = sourceBank.getBank();
            
            submit(new RenumberProgram(sourceBank, newBank));
            ProgramPaste.renumberProgram(sourceBank, record, oldBank, newBank);
        }
    }
}
