package common.edit;

import common.patch.Patch;

/**
 * Sets whether a section is in its document: with present false, redo takes the section out of
 * the document and undo puts it back; with present true, the other way round.
 */
public class BankSetEdit extends ContainerAddEdit {

    public BankSetEdit(Patch section, boolean present) {
        super(section.getParent(), section);
        adding = present;
        description = (present ? "add " : "remove ") + section.getTypeName();
    }
}
