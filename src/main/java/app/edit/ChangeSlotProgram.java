package app.edit;

import common.edit.MoveEdit;
import common.patch.Patch;

import app.playlist.PlayListProgram;

/**
 * The slot's high value holds the program and its low value the bank. The constructor, undo and
 * redo all use this layout.
 */
public final class ChangeSlotProgram extends MoveEdit
{
	// method: change slot program for a set list slot
	//         Note: support undo/redo on slot selection
	// return: none
	// arg:     oldValue  - set list slot to change
	//          program   - new program number
	//          bank      - new program bank
	public ChangeSlotProgram(PlayListProgram oldValue, int program, int bank)
	{
		slot = oldValue;
		owner = slot.getContainer();
		
		targets = new Patch[1];
		targets[0] = slot;
		
		// save old data values
		oldProgram = slot.getHigh();
		oldBank    = slot.getLow();
		
		newProgram = program;
		newBank = bank;
		
		description = "set SetListSlot Program";
	}
		
	// method: restore old slot program
	//         Note: support undo/redo on slot selection
	// return: none
	public final void undo()
	{
		// restore old values
		slot.setHigh(oldProgram);
		slot.setLow(oldBank);
		
		super.notifyOwner();
	}
		
	// method: set new slot program
	// return: none
	public final void redo()
	{	
		slot.setHigh(newProgram);
		// The byte cast keeps only the low 8 bits of newBank, so values 0..127 pass unchanged.
		slot.setLow((byte)newBank);
		
		super.notifyOwner();
	}
		
	private PlayListProgram slot = null;
	
	private int oldProgram;
	private int oldBank;
	private int newProgram;
	private int newBank;
}
