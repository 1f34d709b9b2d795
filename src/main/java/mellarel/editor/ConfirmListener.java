/*
 * Handles OK in the new-file dialog: it clears the cancelled flag, copies each check box state
 * into the dialog's fields, then hides and disposes the dialog.
 */
package mellaRel.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfirmListener implements ActionListener
{
    private NewFileDialog owner;
    ConfirmListener(NewFileDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        owner.cancelled = false;
        // Copying here, before disposal, is what makes the dialog's getters report the user's
        // choices; on Cancel or Escape the fields keep the values show took from AppSettings.
        owner.programBankU1 = owner.optionsPanel.programBankU1Box.isSelected();
        owner.programBankU2 = owner.optionsPanel.programBankU2Box.isSelected();
        owner.programBankU3 = owner.optionsPanel.programBankU3Box.isSelected();
        owner.programBankU4 = owner.optionsPanel.programBankU4Box.isSelected();
        owner.playList = owner.optionsPanel.playListBox.isSelected();
        owner.globalParameters = owner.optionsPanel.globalParametersBox.isSelected();
        owner.dialog.setVisible(false);
        owner.dialog.dispose();
    }
}
