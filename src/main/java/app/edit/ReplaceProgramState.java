package app.edit;

import common.edit.MoveEdit;

import app.clipboard.PlayListSetListProgramTransfer;
import app.bank.Bank;
import app.bank.ProgramBank;
import app.bank.ProgramBanks;
import app.playlist.PlayListProgram;
import app.playlist.PlayListSet;
import app.playlist.PlayListSetList;
import app.playlist.PlayLists;
import mellaRel.PatchFactory;

import java.util.Vector;

/**
 * Rewrites each slot's high value through translations and sets the program banks listed in
 * oldBanks. Undo writes the saved high values and the banks' earlier numbers back.
 */
public final class ReplaceProgramState extends MoveEdit
{
	// method: replace all midi program controllers on selection
	//         Note: support undo/redo on slot selection
	// return: none
	public ReplaceProgramState(PlayLists setlists, ProgramBanks programBanks, Vector oldBanks, int[] translations, String actionName)
	{
		sets = new PlayListSet[setlists.size()];
		this.oldBanks = oldBanks;
		// the numbers the banks have before redo, which undo puts back
		savedBanks = programBanks.getBanks();
		
		for (int t = 0; t < sets.length; t++)
		    sets[t] = setlists.getSet(t);
		
		description = actionName;
		
        synth = (PatchFactory)setlists.getSynth();
		this.programBanks = programBanks;
		
		// translations is indexed by a slot's high value, so it must be longer than any high value
		// in use. For example, translations[2] = 5 moves a slot from 2 to 5. A slot at 3 with
		// translations[3] = 3 is left out.
		savedIndices = translations;
		// Fixed 10x4x4 grid: at most 10 sets of 4 lists of 4 slots. -1 marks a slot that undo and
		// redo skip.
		savedValues = new int[10][4][4];
		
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
					
					savedValues[t][i][s] = -1;					
					if (slot.getHigh() != savedIndices[slot.getHigh()])
						savedValues[t][i][s] = slot.getHigh();
				}
			}
        }
	}
	
	// method: undo midi program controller changes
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
					if (savedValues[t][i][j] != -1)
					{
						PlayListProgram slot = set.getProgram(j);
					    slot.setHigh(savedValues[t][i][j]);
					    
					    transfer.add(slot);
					}
			}
        }
        
        // restore program banks
        for (int i = 0; i < oldBanks.size(); i++)
        {
            // Bank i of programBanks gets back the number it had when the edit was built.
            ProgramBank bank = programBanks.getBank(i);
            Bank oldBank = (Bank)savedBanks.get(i);
            
            bank.setBank(oldBank);
        }
        
        // Banks are announced before the slot transfer event, in both undo and redo.
        synth.firePatchChanged(programBanks);

        // fire transfer events
        if (transfer.size() != 0)
        	synth.fireTransfer(transfer.getItems());
	}

	// method: redo midi program controller changes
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
					if (savedValues[t][i][j] != -1)
					{
						PlayListProgram slot = set.getProgram(j);
					    
						// get index of bank
						int bankValue = savedValues[t][i][j];
						bankValue = savedIndices[bankValue];
						// A bank with no target (-1) is skipped, as RemapProgramIndices does.
						if (bankValue == -1)
							continue;
						
						slot.setHigh(bankValue);
					    
					    transfer.add(slot);
					}
			}
        }
        
        // set program banks
        for (int i = 0; i < oldBanks.size(); i++)
        {
            ProgramBank bank = programBanks.getBank(i);
            Bank newBank = (Bank)oldBanks.get(i);
            
            bank.setBank(newBank);
        }
        
        synth.firePatchChanged(programBanks);
        
        // fire transfer event
        if (transfer.size() != 0)
        	synth.fireTransfer(transfer.getItems());
	}
	
	private PatchFactory synth;
    private Vector  oldBanks;
    private Vector  savedBanks;
    private int[]   savedIndices;
    private ProgramBanks programBanks;
    
	//        set      - midi program controller sets
	private PlayListSet[] sets;
	
	// old data values saved by midi program controller sets, lists, and slots
	private int[][][] savedValues;
}
