/*
 * Tree action that sends every selected patch to synthesizer memory through an ExportToMemory
 * edit. It first checks only the lead selection with canImportFromMemory, and applies the edit by
 * calling redo.
 */
package mellaRel.editor;

import javax.swing.tree.TreePath;

import common.patch.Patch;
import common.tree.ProgramTreeTransfer;
import common.core.TreeAction;
import common.edit.MoveEdit;
import app.transfer.ExportToMemory;
import mellaRel.MellaRel;
import mellarel.sysex.MidiTools;

final class TreeExportToMemoryAction extends TreeAction{
    private SynthTree tree;
    
    TreeExportToMemoryAction(SynthTree tree){
        super(tree);        
        this.tree = tree;
     }
    
    @Override
    protected final void perform(ProgramTreeTransfer e){
        Patch singularPatch = (Patch)tree.getSelectionPath().getLastPathComponent();
        TreePath [] paths = tree.getSelectionPaths();
        
        // A lead patch that fails the check stops the whole export, whatever else is selected.
        if(!tree.canImportFromMemory(singularPatch, true)) return;
        
        MoveEdit edit = new ExportToMemory(tree.getParent(), MellaRel.getSynthesizer(), 
                MidiTools.collectSelectedPatches(paths));
        edit.redo();
    }
}
