/*
 * Shows a message dialog listing the play-list entries that refer to one selected program. The
 * same action serves either a tree or a table. Each constructor sets only its own source and
 * leaves the other null, and actionPerformed picks the component, the patch and the factory from
 * whichever one is set.
 */
package mellaRel.editor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import common.AppInfo;
import common.patch.Patch;
import mellaRel.PatchFactory;

/**
 * Lists the play-list entries that refer to the selected program, for the tree or the table.
 */
final class ListReferencesAction extends AbstractAction {
    private SynthTree tree;
    /**
     * Only set by the table constructor; tree takes priority when both could apply.
     */
    private PatchTable table;

    ListReferencesAction(SynthTree tree) {
        super("List References ...");
        this.tree = tree;
    }

    ListReferencesAction(PatchTable table) {
        super("List References ...");
        this.table = table;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        Component parent;
        Patch program;
        PatchFactory synth;
        // A non-null tree means the tree constructor was used, so the table is not consulted.
        if (tree != null) {
            if (tree.getSelectionCount() != 1) {
                return;
            }
            parent = tree;
            program = (Patch) tree.getSelectionPath().getLastPathComponent();
            synth = tree.synth;
        } else {
            if (table.getSelectedRowCount() != 1) {
                return;
            }
            parent = table;
            program = table.getObjectAt(table.getSelectedRow());
            synth = table.factory;
        }
        // The factory collects the referring entries, and each one is written on its own line
        // using its string form.
        Vector entries = synth.listPlayListEntries(program);
        StringBuilder text = new StringBuilder();
        for (int n = 0; n < entries.size(); n++) {
            text.append(entries.get(n)).append('\n');
        }
        // An empty result still opens the dialog, with "No references" as its text.
        if (entries.isEmpty()) {
            text.append("No references");
        }
        JOptionPane.showMessageDialog(parent, text.toString(),
                AppInfo.getAppName() + " - References to " + program.getName(),
                JOptionPane.INFORMATION_MESSAGE);
    }
}
