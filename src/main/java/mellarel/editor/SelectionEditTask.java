/*
 * Background task that imports the tree's selected patches through an ImportFromMemory edit. It
 * applies the edit, posts it for undo and refreshes the editor view and frame.
 */
package mellaRel.editor;

import java.awt.Component;

import javax.swing.tree.TreePath;

import common.BackgroundTask;
import common.edit.MoveEdit;
import app.transfer.ImportFromMemory;
import mellaRel.MellaRel;
import mellarel.sysex.MidiTools;

final class SelectionEditTask extends BackgroundTask{
        private RunTaskAction owner;
        
        SelectionEditTask(RunTaskAction owner, Component parent){
            super(parent);
            this.owner = owner;
         }
        
        @Override
        public final void runTask(){
            owner.tree.paintAll(owner.tree.getGraphics());
            // A selection is required, because getSelectionPaths gives null when nothing is
            // selected. Only the first path's node decides whether the import goes ahead, but
            // every path is collected for the edit.
            TreePath [] paths = owner.tree.getSelectionPaths();
            if(!owner.tree.canImportFromMemory(paths[0].getLastPathComponent(),
                    true)) return;
            MoveEdit edit = new ImportFromMemory(owner.tree.getParent(), MellaRel.getSynthesizer(),
                    MidiTools.collectSelectedPatches(paths));
            // redo applies the edit once; postEdit only records it for undo and does not run it.
            edit.redo();
            owner.tree.undoSupport.postEdit(edit);
            owner.tree.editorView.refresh();
            owner.tree.editorView.getFrame();
            owner.tree.editorView.getFrame().refreshDisplay();
         }
        
        @Override
        public final void taskDone(){ }
   }
