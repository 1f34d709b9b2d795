package app.edit;

import common.edit.MoveEdit;
import common.patch.Patch;

import app.playlist.PlayListProgram;

/**
 * The slot's high value holds the bank and its low value the program. The constructor, undo and
 * redo all use this layout.
 */
public final class ChangeSlotProgram extends MoveEdit
{
	// method: change slot program for a set list slot
	//         Note: support undo/redo on slot selection
	// return: none
	// arg:     slot      - set list slot to change
	//          bank      - new program bank
	//          program   - new program number
	public ChangeSlotProgram(PlayListProgram slot, int bank, int program)
	{
		this.slot = slot;
		owner = slot.getContainer();
		
		targets = new Patch[1];
		targets[0] = slot;
		
		// save old data values
		oldBank    = slot.getHigh();
		oldProgram = slot.getLow();
		
		newBank = bank;
		newProgram = program;
		
		description = "set SetListSlot Program";
	}
		
	// method: restore old slot program
	//         Note: support undo/redo on slot selection
	// return: none
	public final void undo()
	{
		// restore old values
		slot.setHigh(oldBank);
		slot.setLow(oldProgram);
		
		super.notifyOwner();
	}
		
	// method: set new slot program
	// return: none
	public final void redo()
	{	
		slot.setHigh(newBank);
		// The byte cast keeps only the low 8 bits of newProgram, so values 0..127 pass unchanged.
		slot.setLow((byte)newProgram);
		
		super.notifyOwner();
	}
		
	private PlayListProgram slot = null;
	
	private int oldBank;
	private int oldProgram;
	private int newBank;
	private int newProgram;
}
