package app.edit;

import common.edit.MoveEdit;

import app.clipboard.PlayListSetListProgramTransfer;
import app.playlist.PlayListProgram;
import app.playlist.PlayListSet;
import app.playlist.PlayListSetList;
import app.playlist.PlayLists;
import app.paste.ProgramPaste;
import mellaRel.PatchFactory;

public final class RemapProgramIndices extends MoveEdit
{	
	// method: replace all midi program controllers on selection
	// return: none
	public RemapProgramIndices(PlayLists setlists, int[] indices, String actionName)
	{
		// Uses a 10x4x4 grid built with true, matching the size of changedValues.
		this(setlists, indices, actionName, ProgramPaste.createAllowedGrid(10, 4, 4, true));
	}
	
	// method: replace all midi program controllers on selection
	//         Note: support undo/redo on slot program selection
	// return: none
	public RemapProgramIndices(PlayLists setlists, int[] indices, String actionName, boolean[][][] allowed)
	{
		sets = new PlayListSet[setlists.size()];
		
		for (int t = 0; t < sets.length; t++)
		    sets[t] = setlists.getSet(t);
		
		// mapping is indexed by program number, and -1 means the program has no target. For
		// example, mapping[7] = 3 moves program 7 to 3, and undo sets it back to 7.
		mapping = indices;
		
		description = actionName;
		
        synth = (PatchFactory)setlists.getSynth();
		
		changedValues = new int[10][4][4];
		
        // record selectable values
        for (int t = 0; t < sets.length; t++)
        {
            PlayListSet midiSet = sets[t];
			
            for (int i = 0; i < midiSet.size(); i++)
			{	
				PlayListSetList set = midiSet.getList(i);
	        	
				for( int j = 0; j < set.size(); j++)
				{						
					PlayListProgram slot = set.getProgram(j);	
					
					changedValues[t][i][j] = -1;
					
					if (allowed[t][i][j])
    								
    				{
    					// Slots outside allowed, or whose program maps to itself, stay -1 and are
    					// never touched.
    					int programNumber = slot.getProgramNumber();
    					if (mapping[programNumber]!= programNumber)
    						changedValues[t][i][j] = programNumber;
    				}	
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
					if (changedValues[t][i][j] != -1)
					{
						PlayListProgram slot = set.getProgram(j);
					    slot.setProgramNumber(changedValues[t][i][j]);
					    
					    transfer.add(slot);
					}
			}
        }
        
        // fire transfer event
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
					if (changedValues[t][i][j] != -1)
					{
						PlayListProgram slot = set.getProgram(j);
					    
						int programNumber = slot.getProgramNumber();
						
						// A slot is skipped when either its current number or its saved number
						// maps to -1. After one redo the current number is the mapped one, so that
						// value is looked up as well.
						if ((mapping[programNumber] == -1) || (mapping[changedValues[t][i][j]] == -1))
							continue;
						
						slot.setProgramNumber(mapping[changedValues[t][i][j]]);
					    
					    transfer.add(slot);
					}
			}
        }
        
        // fire transfer event
        if (transfer.size() != 0)
        	synth.fireTransfer(transfer.getItems());
	}
	
	private PatchFactory synth;
    
	//        set      - midi program controller sets
	private PlayListSet[] sets;

	// mapping of program selection
	private int[] mapping;
	
	// old data values saved by midi program controller sets, lists, and slots
	private int[][][] changedValues;
}
