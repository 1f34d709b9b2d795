package mellaRel.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import common.patch.Patch;
import common.core.midi.MidiPortId;

/**
 * Shows the lead selected patch in the tree; other selected paths are ignored.
 */
final class ShowSelectedAction extends AbstractAction{
    private SynthTree tree;
    
    ShowSelectedAction(SynthTree tree){
        super();
        this.tree = tree;
     }
    
    @Override
    public final void actionPerformed(ActionEvent e){
        final Patch patch =(Patch)tree.getSelectionPath().getLastPathComponent();
        final MidiPortId channel = MidiPortId.PRIMARY;
        tree.showNode(patch);
     }
}
