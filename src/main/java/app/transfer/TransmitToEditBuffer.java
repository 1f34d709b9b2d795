package app.transfer;

import common.AppInfo;
import common.AppLog;
import common.edit.MoveEdit;
import common.core.AppSettings;
import common.patch.Patch;
import common.core.midi.MidiDeviceBase;

import app.bank.Program;
import mellaRel.PatchFactory;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Sends one patch to the synth edit buffer. Undo does nothing because redo changes no local data.
 */
public final class TransmitToEditBuffer extends MoveEdit
{
	// method: transmit patch to synth edit buffer
	// return: none
	// arg: parent  - owning component
	//      patch   - patch to transmit to edit buffer
	public TransmitToEditBuffer(Component parentComponent, Patch patch)
	{
		parent = parentComponent;
		
		targets = new Patch[1];
		
		targets[0] = patch;
		
		description = "import " + patch.getTypeName() + " from Synth Memory";
	}

	// method: transmit subclass of patch to synth edit buffer
	// return: none
	public final void redo()
	{	
		if (AppSettings.traceMidi)
			AppLog.log("Transmitting to Edit Buffer " + targets[0].getTypeName() + " " + targets[0].getNumber());

		// The outer catch reports a failure of beginTransfer. The finally calls endTransfer even
		// then.
		try
		{
		    MidiDeviceBase.beginTransfer();
		    
            try
            {

    		    // Only Program targets are sent. Any other patch type passes through with the
    		    // transfer just opened and closed.
    		    if (targets[0] instanceof Program)
    			    PatchFactory.sendProgram((Program)targets[0]);
            }
            catch (Exception exception)
            {
                AppLog.logError("Application Error", exception);
                JOptionPane.showMessageDialog(parent, exception.getMessage(), AppInfo.getProductName() + " Error", JOptionPane.ERROR_MESSAGE);
            }
			
		}
        catch (Exception exception)
        {
            AppLog.logError("Application Error", exception);
            JOptionPane.showMessageDialog(parent, exception.getMessage(), AppInfo.getProductName() + " Error", JOptionPane.ERROR_MESSAGE);
        }
        finally
        {
            MidiDeviceBase.endTransfer();
        }
	}
	
	// method: undo transmit to edit buffer action - noop
	// return: none
	public final void undo()
	{
	}
	
	// parent component for dialog
	private Component parent;
}
