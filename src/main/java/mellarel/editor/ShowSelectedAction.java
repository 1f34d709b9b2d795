package mellaRel.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import common.patch.Patch;
import common.core.midi.MidiPortId;

/**
 * Sends the lead selected patch to the edit buffer; other selected paths are ignored.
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
        tree.exportToEditBuffer(patch);
     }
}
