package common.edit;

import app.bank.ProgramBank;
import common.patch.Patch;
import mellaRel.PatchFactory;

/**
 * Adds a new section to a document, or a new program bank to the program banks of a document.
 * Undo takes it out again.
 */
public class OpenEditor extends ContainerAddEdit {

    public OpenEditor(Patch document, Patch item) {
        super(item instanceof ProgramBank ? ((PatchFactory) document).getProgramBanks() : document, item);
    }
}
