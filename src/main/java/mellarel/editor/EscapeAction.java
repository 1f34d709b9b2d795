/*
 * Bound to the Escape key by the new-file dialog, it acts like Cancel: it sets the cancelled flag,
 * then hides and disposes the dialog.
 */
package mellaRel.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class EscapeAction extends AbstractAction
{
    private NewFileDialog owner;
    EscapeAction(NewFileDialog owner)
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
