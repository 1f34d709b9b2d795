/*
 * Escape-key action for the MIDI router dialog: it clears the router's running flag, which ends
 * RouterTask's polling loop, then hides and disposes the dialog.
 */
package mellaRel.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CloseRouterAction extends AbstractAction{
    private MidiRouter router;
    
    CloseRouterAction(MidiRouter router){
        super();
        this.router=router;
     }
    
    @Override
    public final void actionPerformed(ActionEvent e){
        router.running = false;
        router.dialog.setVisible(false);
        router.dialog.dispose();
     }
 }
