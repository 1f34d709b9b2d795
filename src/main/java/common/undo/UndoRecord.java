package common.undo;

import javax.swing.UIManager;
import javax.swing.undo.CompoundEdit;

/**
 * A group of edits undone and redone as one step. It is significant when marked so or when it
 * holds a significant edit.
 */
public class UndoRecord extends CompoundEdit {

    private final String name;

    private boolean significant;

    public UndoRecord(String name) {
        this.name = name;
    }

    public void setSignificant(boolean significant) {
        this.significant = significant;
    }

    @Override
    public boolean isSignificant() {
        return significant || super.isSignificant();
    }

    /** A record takes edits from its creation until it is ended; setActive(false) ends it. */
    public void setActive(boolean active) {
        if (!active && isInProgress()) {
            end();
        }
    }

    @Override
    public String getPresentationName() {
        return name != null ? name : super.getPresentationName();
    }

    @Override
    public String getUndoPresentationName() {
        if (name == null) {
            return super.getUndoPresentationName();
        }
        return UIManager.getString("AbstractUndoableEdit.undoText") + " " + name;
    }

    @Override
    public String getRedoPresentationName() {
        if (name == null) {
            return super.getRedoPresentationName();
        }
        return UIManager.getString("AbstractUndoableEdit.redoText") + " " + name;
    }
}
