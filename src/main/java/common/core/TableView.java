package common.core;

import javax.swing.JComboBox;

import common.core.midi.MidiPortId;
import common.data.ObjectTableModel;

/**
 * What a document window asks of its table view.
 */
public interface TableView {

    /** Shows document in place of the one shown so far. */
    void setDocument(Device document);

    /** The model holding the rows of the current view. */
    ObjectTableModel getTableModel();

    /** Selects the row kept as the last selected one. */
    boolean selectLast();

    /** Adds the program ranges of the current view to box. */
    void populateComboBox(JComboBox box);

    /** Opens the MIDI router from the given input. */
    void openMidiRouter(MidiPortId source);
}
