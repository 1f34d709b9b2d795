/*
 * Action that starts a SelectionEditTask in the background, parented to the tree's editor frame,
 * to import the tree's selected patches from memory.
 */
package mellaRel.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class RunTaskAction extends AbstractAction{
    final SynthTree tree;
    
    RunTaskAction(SynthTree tree){
        super();
        this.tree=tree;
     }
    
    @Override
    public final void actionPerformed(ActionEvent e){
        SelectionEditTask task= new SelectionEditTask(this, tree.editorView.getFrame());
        task.launch();
     }
}
