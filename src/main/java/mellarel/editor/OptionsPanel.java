/*
 * Builds the vertical panel of six check boxes titled "New File" that NewFileDialog shows. Each
 * box starts from the matching flag of the owner dialog. The boxes are package-private so that
 * ConfirmListener can read their selected state when OK is pressed.
 */
package mellaRel.editor;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

final class OptionsPanel extends JPanel
{
    JCheckBox programBankU1Box;
    JCheckBox programBankU2Box;
    JCheckBox programBankU3Box;
    JCheckBox programBankU4Box;
    JCheckBox playListBox;
    JCheckBox globalParametersBox;

    OptionsPanel(NewFileDialog owner)
    {
        // The owner's flags must already be set before this constructor runs, as
        // NewFileDialog.show does, or every box starts unticked.
        programBankU1Box = new JCheckBox("Program Bank U1", owner.programBankU1);
        programBankU2Box = new JCheckBox("Program Bank U2", owner.programBankU2);
        programBankU3Box = new JCheckBox("Program Bank U3", owner.programBankU3);
        programBankU4Box = new JCheckBox("Program Bank U4", owner.programBankU4);
        playListBox = new JCheckBox("Play List", owner.playList);
        globalParametersBox = new JCheckBox("Global Parameters", owner.globalParameters);

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(),
                "New File"));

        // In a Y_AXIS BoxLayout a horizontal strut adds 5 pixels of width and no height, so it
        // does not space out the first box.
        add(Box.createHorizontalStrut(5));
        add(programBankU1Box);
        add(programBankU2Box);
        add(programBankU3Box);
        add(programBankU4Box);
        add(playListBox);
        add(globalParametersBox);

        // Clearing opacity lets the bordered content pane show through, matching the transparent
        // panels that NewFileDialog.show sets up.
        programBankU1Box.setOpaque(false);
        programBankU2Box.setOpaque(false);
        programBankU3Box.setOpaque(false);
        programBankU4Box.setOpaque(false);
        playListBox.setOpaque(false);
        globalParametersBox.setOpaque(false);
    }
}
