/*
 * Handles a button on the MIDI router's dialog: it clears the router's running flag, then hides
 * and disposes that dialog.
 */
package mellaRel.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DismissListener implements ActionListener
{
    private MidiRouter owner;
    DismissListener(MidiRouter owner)
    {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        owner.running = false;
        owner.dialog.setVisible(false);
        owner.dialog.dispose();
    }
}
