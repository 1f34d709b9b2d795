/*
 * Shows a modal dialog where the user chooses what a new file contains: four program banks, a play
 * list and global parameters. show seeds six flags from AppSettings and builds an OptionsPanel
 * whose check boxes start from them, then blocks until the dialog closes. ConfirmListener copies
 * the boxes back into the flags, while CancelListener and EscapeAction only set cancelled. The
 * listeners reach these package-private fields directly, and callers read the results through
 * isCancelled, getSelectedBanks and the other getters once show returns.
 */
package mellaRel.editor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

import app.bank.Bank;
import common.AppInfo;
import common.core.AppSettings;
import common.ui.BorderedPanel;

public final class NewFileDialog
{
    JDialog dialog;
    private JFrame owner;

    /**
     * Set by Cancel and Escape and cleared by OK; show never resets it, and closing with the
     * window's close button changes it neither way.
     */
    boolean cancelled = false;

    OptionsPanel optionsPanel;

    boolean programBankU1;
    boolean programBankU2;
    boolean programBankU3;
    boolean programBankU4;
    boolean playList;
    boolean globalParameters;

    public final boolean isPlayList()
    {
        return playList;
    }

    public final boolean isGlobalParameters()
    {
        return globalParameters;
    }

    public final boolean isCancelled()
    {
        return cancelled;
    }

    /**
     * owner must not be null, since its size and position are read to centre the dialog.
     */
    public final void show(JFrame owner)
    {
        this.owner = owner;

        // These flags must be set before OptionsPanel is built, because its constructor reads them
        // to set the check boxes' starting state.
        programBankU1 = AppSettings.programBankU1;
        programBankU2 = AppSettings.programBankU2;
        programBankU3 = AppSettings.programBankU3;
        programBankU4 = AppSettings.programBankU4;
        playList = AppSettings.playList;
        globalParameters = AppSettings.globalParameters;

        optionsPanel = new OptionsPanel(this);

        JPanel contentPanel = new JPanel();
        contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        contentPanel.add(optionsPanel);

        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new CancelListener(this));

        JButton okButton = new JButton("OK");
        // Caps OK's maximum size at Cancel's preferred size, which bounds how wide BoxLayout may
        // make it in the button column.
        okButton.setMaximumSize(cancelButton.getPreferredSize());
        okButton.addActionListener(new ConfirmListener(this));

        JPanel rightPanel = new JPanel();
        rightPanel.setLayout(new BoxLayout(rightPanel, BoxLayout.Y_AXIS));
        rightPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        rightPanel.add(Box.createVerticalStrut(10));
        rightPanel.add(okButton);
        rightPanel.add(Box.createVerticalStrut(10));
        rightPanel.add(cancelButton);
        rightPanel.add(Box.createVerticalStrut(10));
        rightPanel.add(Box.createVerticalGlue());

        contentPanel.setOpaque(false);
        optionsPanel.setOpaque(false);
        rightPanel.setOpaque(false);

        // The dialog is modal, so setVisible(true) at the end of show blocks until a listener or
        // the close button hides it, and the results are ready when show returns.
        dialog = new JDialog(this.owner, "px.factory New File Options", true);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        final BorderedPanel borderedPanel = new BorderedPanel();
        borderedPanel.setLayout(new BorderLayout(10, 10));
        dialog.setContentPane(borderedPanel);
        dialog.getContentPane().add(contentPanel, BorderLayout.CENTER);
        dialog.getContentPane().add(rightPanel, BorderLayout.EAST);
        dialog.pack();
        dialog.setResizable(false);

        final Dimension ownerSize = this.owner.getSize();
        final Dimension dialogSize = dialog.getSize();
        // Centres the dialog over the owner: with the owner at x 100 and 800 wide, a 300-wide
        // dialog lands at x 100 + 250 = 350. A dialog larger than the owner gets a negative
        // offset.
        dialog.setLocation(this.owner.getX() + (ownerSize.width - dialogSize.width) / 2, this.owner.getY() + (ownerSize.height - dialogSize.height) / 2);
        AppInfo.setHelpTopic(dialog.getRootPane(), "FileNew");

        // Escape pressed anywhere in the focused dialog reaches EscapeAction through the root
        // pane's input and action maps, which are linked by the "ESCAPE" key.
        KeyStroke cancelKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        dialog.getRootPane().getInputMap(JRootPane.WHEN_IN_FOCUSED_WINDOW).put(cancelKey, "ESCAPE");
        dialog.getRootPane().getActionMap().put("ESCAPE", new EscapeAction(this));

        dialog.setVisible(true);
    }

    /**
     * Returns the chosen banks in U1 to U4 order as a raw Vector, empty when none is ticked; the
     * play list and global parameter choices are not included.
     */
    public final Vector getSelectedBanks()
    {
        Vector result = new Vector();

        if (programBankU1) result.add(Bank.U1);
        if (programBankU2) result.add(Bank.U2);
        if (programBankU3) result.add(Bank.U3);
        if (programBankU4) result.add(Bank.U4);

        return result;
    }
}
