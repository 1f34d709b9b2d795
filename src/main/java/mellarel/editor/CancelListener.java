/*
 * Handles the dialog's Cancel button: it marks the owning dialog cancelled, then hides and
 * disposes it so the modal show call returns.
 */
package mellaRel.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelListener implements ActionListener
{
    private NewFileDialog owner;
    CancelListener(NewFileDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        owner.cancelled = true;
        owner.dialog.setVisible(false);
        owner.dialog.dispose();
    }
}
