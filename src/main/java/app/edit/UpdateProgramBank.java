/*
 * Changes the bank of set list slots that use a given bank, with undo and redo. The constructor
 * walks every set, list and slot once and stores in savedMatches the raw high value of each slot
 * whose Bank.fromValue equals the old bank, or -1 for any other slot. Redo writes the new bank
 * index into the matched slots and undo writes the stored values back. Each pass collects the
 * slots it touches into one transfer, which is fired only when it holds at least one slot.
 */
package app.edit;

import common.edit.MoveEdit;

import app.clipboard.PlayListSetListProgramTransfer;
import app.bank.Bank;
import app.playlist.PlayListProgram;
import app.playlist.PlayListSet;
import app.playlist.PlayListSetList;
import app.playlist.PlayLists;
import mellaRel.PatchFactory;

public final class UpdateProgramBank extends MoveEdit
{
	// method: update bank of set list slots that use the old bank
	//         Note: support undo/redo on slot selection
	// return: none
	public UpdateProgramBank(PlayLists setlists, Bank oldValue, Bank newValue)
	{
		sets = new PlayListSet[setlists.size()];
		
		for (int t = 0; t < sets.length; t++)
		    sets[t] = setlists.getSet(t);
		
		oldBank = oldValue;
		// Stored as the plain index from Bank.getIndex, because redo writes it straight into each
		// slot's high value.
		newBank = Bank.getIndex(newValue);
		
		description = "Update Program Bank Number";
		
		// The bounds allow at most 10 sets, 4 lists per set and 4 slots per list, indexed in that
		// order by the scan below.
		savedMatches = new int[10][4][4];
		
        synth = (PatchFactory)setlists.getSynth();
        
        // record selectable values
        for (int t = 0; t < sets.length; t++)
        {
            PlayListSet midiSet = sets[t];
			
            for (int i = 0; i < midiSet.size(); i++)
			{	
				PlayListSetList set = midiSet.getList(i);
	        	
	        	for (int s = 0; s < set.size(); s++)
	        	{			
					PlayListProgram slot = set.getProgram(s);
					
					// -1 marks a slot that redo and undo must leave alone.
					savedMatches[t][i][s] = -1;
					
					Bank bank = Bank.fromValue(slot.getHigh());
					
                    // A slot matches when Bank.fromValue maps its high value to a bank equal to
                    // oldBank. The exact raw value is kept, so undo restores it unchanged.
                    if (oldBank.equals(bank))
                    	savedMatches[t][i][s] = slot.getHigh();
				}
			}
        }
	}
	
	// method: undo select set list changes
	// return: none
	public final void undo()
	{
		PlayListSetListProgramTransfer transfer = new PlayListSetListProgramTransfer();
		
        for (int t = 0; t < sets.length; t++)
        {
            PlayListSet midiSet = sets[t];
			
            for (int i = 0; i < midiSet.size(); i++)
			{	
				PlayListSetList set = midiSet.getList(i);
				
				for (int j = 0; j < set.size(); j++)
					if (savedMatches[t][i][j] != -1)
					{
						PlayListProgram slot = set.getProgram(j);
					    slot.setHigh(savedMatches[t][i][j]);
					    
					    transfer.add(slot);
					}
			}
        }
        
        // fire transfer event
        if (transfer.size() != 0)
        	synth.fireTransfer(transfer.getItems());
	}

	// method: redo select set list changes
	// return: none
	public final void redo()
	{
		PlayListSetListProgramTransfer transfer = new PlayListSetListProgramTransfer();
        
        for (int t = 0; t < sets.length; t++)
        {
            PlayListSet midiSet = sets[t];
			
            for (int i = 0; i < midiSet.size(); i++)
			{	
				PlayListSetList set = midiSet.getList(i);
				
				for (int j = 0; j < set.size(); j++)
					if (savedMatches[t][i][j] != -1)
					{
						PlayListProgram slot = set.getProgram(j);
					    // Only the slots matched when the edit was built are changed. Slots are
					    // not scanned again here.
					    slot.setHigh(newBank);
					    
					    transfer.add(slot);
					}
			}
        }
        
        // fire transfer event
        if (transfer.size() != 0)
        	synth.fireTransfer(transfer.getItems());
	}
	
	private PatchFactory synth;
	
	private Bank         oldBank;
	private int          newBank;
	private PlayListSet[] sets;
	private int[][][]    savedMatches;
}
