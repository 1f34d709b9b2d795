/*
 * Opens an editor for a top-level section picked from a synth-tree menu. The clicked item's "Item"
 * client property selects a play list, the program banks, the global parameters or one program
 * bank. Each is built for the tree's synth, wrapped in an OpenEditor edit and submitted.
 */
package mellaRel.editor;

import javax.swing.JMenuItem;

import app.bank.Bank;
import app.bank.ProgramBank;
import app.bank.ProgramBanks;
import app.globals.GlobalParams;
import app.playlist.PlayLists;
import common.tree.ProgramTreeTransfer;
import common.core.TreeAction;
import common.edit.OpenEditor;

final class MenuItemAction extends TreeAction{
    private SynthTree tree;
    
    MenuItemAction(SynthTree tree){
        super(tree);
        this.tree =tree;
    }
    
    @Override
    protected final void perform(ProgramTreeTransfer e){
        JMenuItem source = (JMenuItem)tree.lastEvent.getSource();
        String item= (String)source.getClientProperty("Item");
        // Each match submits and returns; a label matching none of the four strings does nothing.
        if(item.equals("Play List")){
            PlayLists playList = new PlayLists(tree.synth);
            submit(new OpenEditor(tree.synth, playList));
            return;
        }
        if(item.equals("Program Banks")){
            ProgramBanks banks = new ProgramBanks(tree.synth);
            submit(new OpenEditor(tree.synth, banks));
            return;
        }
        if(item.equals("Global Parameters")){
            GlobalParams globals = new GlobalParams(tree.synth);
            submit(new OpenEditor(tree.synth, globals));
            return;
        }
        // Only this case reads the "Bank Number" property, and it opens the editor against the
        // synth's root rather than the synth itself.
        if(item.equals("Program Bank")){
            Bank bankNumber = (Bank)source.getClientProperty("Bank Number");
            ProgramBank bank = new ProgramBank(tree.synth, 0, bankNumber, 128);
            submit(new OpenEditor(tree.synth.getRoot(), bank));
            return;
        }
     }
}
