/*
 * Clears the MIDI router's running flag when the user asks to close its window; unlike
 * DismissListener, it does not hide or dispose the dialog.
 */
package mellaRel.editor;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseListener extends WindowAdapter
{
    private MidiRouter owner;

    WindowCloseListener(MidiRouter owner)
    {
        this.owner = owner;
    }

    @Override
    public final void windowClosing(WindowEvent e)
    {
        owner.running = false;
    }
}
