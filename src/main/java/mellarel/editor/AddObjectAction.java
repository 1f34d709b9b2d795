/*
 * Adds a section or a program bank chosen from a menu. It reads what to add from the clicked
 * item's client properties and wraps the change in an OpenEditor edit. The edit is applied with
 * redo, posted to the table's undo support so Undo can reverse it, and the owner's frame is
 * refreshed. An unknown item name does nothing.
 */
package mellaRel.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

import app.bank.Bank;
import app.bank.ProgramBank;
import app.bank.ProgramBanks;
import app.globals.GlobalParams;
import app.playlist.PlayLists;
import common.edit.MoveEdit;
import common.edit.OpenEditor;
import mellaRel.PatchFactory;

/**
 * Adds the section or program bank named by the "Item" (and "Bank Number") properties of the menu
 * item, as an undoable edit.
 */
final class AddObjectAction extends AbstractAction {
    private final PatchTable table;

    AddObjectAction(PatchTable table) {
        super("Add");
        this.table = table;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        JMenuItem source = (JMenuItem) e.getSource();
        String item = (String) source.getClientProperty("Item");
        PatchFactory synth = table.factory;
        MoveEdit edit;
        // Play lists, program banks and global parameters are opened under the document itself; a
        // single program bank goes under the document's root, using the bank from the "Bank
        // Number" property.
        if (item.equals("Play List")) {
            edit = new OpenEditor(synth, new PlayLists(synth));
        } else if (item.equals("Program Banks")) {
            edit = new OpenEditor(synth, new ProgramBanks(synth));
        } else if (item.equals("Global Parameters")) {
            edit = new OpenEditor(synth, new GlobalParams(synth));
        } else if (item.equals("Program Bank")) {
            Bank bankNumber = (Bank) source.getClientProperty("Bank Number");
            edit = new OpenEditor(synth.getRoot(), new ProgramBank(synth, 0, bankNumber, 128));
        } else {
            return;
        }
        // postEdit only notifies the listeners, so the change is applied here first by calling
        // redo once.
        edit.redo();
        table.undoSupport.postEdit(edit);
        table.owner.getFrame().refresh();
    }
}
