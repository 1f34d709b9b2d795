package common.core;

import javax.swing.JComboBox;
import javax.swing.JPopupMenu;

import common.core.midi.MidiPortId;

/**
 * The tree view of a document window, as the window and its component factory see it.
 */
public interface TreeView {

    /** Shows document from now on; used when saving converted the document to a new object. */
    void setDocument(Device document);

    boolean canCut();

    boolean canCopy();

    boolean canPaste();

    /** The context menu for the current selection, or null when there is none. */
    JPopupMenu createPopupMenu();

    /** Adds an entry to combo for each bank the document holds. */
    void fillPatchCombo(JComboBox combo);

    /** Opens the MIDI router for the given input port. */
    void showInputRouter(MidiPortId port);
}
