/*
 * Tree action that submits a CreateItem edit built from the transfer it receives; the second
 * constructor forwards a mode string to TreeAction.
 */
package mellaRel.editor;

import common.tree.ProgramTreeTransfer;
import common.core.TreeAction;
import common.edit.CreateItem;

final class NewItemAction extends TreeAction {
    
    NewItemAction(SynthTree tree){
        super(tree);
     }
    
    NewItemAction(SynthTree tree, String mode){
        super(tree, mode);
     }
    
    @Override
    protected final void perform(ProgramTreeTransfer e){
        submit(new CreateItem(e));
     }
}
