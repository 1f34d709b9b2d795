package mellaRel.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import common.patch.Patch;

/**
 * Sends the lead selected patch to the edit buffer; other selected paths are ignored.
 */
final class TreeExportToEditBufferAction extends AbstractAction{
    private SynthTree tree;
    
    TreeExportToEditBufferAction(SynthTree tree){
        super();
        this.tree = tree;
     }
    
    @Override
    public final void actionPerformed(ActionEvent e){
        final Patch patch =(Patch)tree.getSelectionPath().getLastPathComponent();
        tree.exportToEditBuffer(patch);
     }
}
