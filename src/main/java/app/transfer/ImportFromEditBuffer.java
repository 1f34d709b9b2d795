package app.transfer;

import common.edit.MoveEdit;
import common.AppLog;
import common.core.AppSettings;
import common.patch.Patch;
import common.patch.SynthModel;
import common.core.midi.MidiDeviceBase;

import app.bank.Program;
import app.bank.ProgramBank;
import mellaRel.PatchFactory;

import java.awt.Component;

public final class ImportFromEditBuffer extends MoveEdit
{
	// method: retrieve patch from synth edit buffer
	// return: none
	// arg: parent  - owning component
	//      patch   - patch to recall from edit buffer
	public ImportFromEditBuffer(Component parentComponent, Patch patch)
	{
		parent = parentComponent;
		
		targets = new Patch[1];
		
		targets[0] = patch;
		
		description = "import " + patch.getTypeName() + " from Synth Edit Buffer";
	}

	// method: retrieve subclass of patch from synth edit buffer
	// return: none
	public final void redo()
	{
		try
		{
		    if (AppSettings.traceMidi)
				AppLog.log("Receiving from Edit Buffer " + targets[0].getTypeName() + " " + targets[0].getNumber());

		    MidiDeviceBase.beginTransfer();
			
			// get patch for receiving
			PatchFactory patchSynthesizer = (PatchFactory)targets[0].getSynth();
			
			// The container is cast to ProgramBank before the type check. A target held in another
			// container throws here and reaches showError.
			ProgramBank bank = (ProgramBank)targets[0].getContainer();
			Patch patch = targets[0];
			
			try
			{
  			  if (patch instanceof Program)
  			  {
  			      Program fetched = PatchFactory.fetchProgram(bank, patch.getIndex());
  			      
  			      // The fetched program replaces the one at the same index. targets[0] still holds
  			      // the previous object, which undo puts back.
  			      bank.putPatch(fetched, patch.getIndex());
  			  
  			      patchSynthesizer.firePatchChanged(fetched);
  			  }
			}
			catch (Exception e)
			{
			    // With a single target there is no further item to skip, so the answer is not
			    // checked.
			    MidiDeviceBase.askToContinue(parent, e, targets.length);
			}
				
		}
		catch (Exception e)
		{
		    MidiDeviceBase.showError(parent, e);
		}
		finally
		{
		    MidiDeviceBase.endTransfer();
		}
	}
	
	// method: restore bank for receiving action
	// return: none
	public final void undo()
	{      
	    for (int t = 0; t < targets.length; t++)
	    {
	        targets[t].getContainer().putPatch(targets[t], targets[t].getIndex());
	        
	        SynthModel synth = targets[t].getSynth();
	        synth.firePatchReplaced(targets[t], targets[t]);
	    }
	}
	
	// parent component for dialog
	private Component parent;
}
