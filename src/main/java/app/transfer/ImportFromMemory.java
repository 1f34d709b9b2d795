/*
 * Reads programs, play lists and global parameters back from the synth's memory over MIDI into the
 * patch model, one target at a time. When a mirror synth is given, each result is also copied into
 * it. Redo opens one transfer and shows a progress monitor sized to the target count. For each
 * target it requests the data, replaces the old object and fires a change event. A failure on one
 * target goes to askToContinue, which can stop the loop, and a failure outside the loop goes to
 * showError. The finally block ends the transfer in every case. Undo puts the original target
 * objects back in place.
 */
package app.transfer;

import common.AppInfo;
import common.AppLog;
import common.DeviceType;
import common.edit.MoveEdit;
import common.edit.PatchCopyEdit;
import common.core.AppSettings;
import common.patch.Patch;
import common.patch.SynthModel;
import common.core.midi.MidiDeviceBase;

import app.bank.Program;
import app.bank.ProgramBank;
import app.globals.GlobalParams;
import app.playlist.PlayLists;
import mellaRel.PatchFactory;
import mellarel.sysex.PlayListDump;
import mellarel.sysex.ConfigRequest;
import mellarel.sysex.MemoryRequest;
import mellarel.sysex.GlobalParamsDump;

import java.awt.Component;

import javax.swing.ProgressMonitor;

public final class ImportFromMemory extends MoveEdit
{
    // method: retrieve patches from synth memory
    // return: none
    // arg: parent  - owning component
    //      synth   - prophet x synth device
    //      patches - patches to recall from synth memory
    public ImportFromMemory(Component parentComponent, PatchFactory mirror, Patch[] patches)
    {
        parent = parentComponent;
        
        // Redo never reassigns this array, which is what lets undo reinstate these same objects.
        targets = patches;

        synth = mirror;
        
        // patches must hold at least one element. Its first entry also names the synth through
        // which redo reads every target.
        description = "import " + patches[0].getTypeName() + "s from Synth Memory";
    }

    // method: retrieve subclass of patch from synth memory
    // return: none
    public final void redo()
    {
        // The first target's synth receives all data, including play lists and global parameters.
        PatchFactory patchSynthesizer = (PatchFactory)targets[0].getSynth();
                  
        ProgressMonitor progressMonitor = null;
        
        try
        {               
            MidiDeviceBase.beginTransfer();
            
            progressMonitor = new ProgressMonitor(parent,
                    "Reading Data From the Prophet X. Please Wait ...",
                    "", 0, targets.length);
            
            progressMonitor.setProgress(0);
            // With both delays at zero, the monitor does not wait before deciding to appear.
            progressMonitor.setMillisToDecideToPopup (0);
            progressMonitor.setMillisToPopup         (0);
            
            // Only the program branch sets the note. After a play lists or global parameters
            // target, the monitor still shows the previous program's text, or nothing if no
            // program came first.
            String note = "";
          
            // get patch for receiving
            for (int t = 0; t < targets.length; t++)
            {
                Patch patch = targets[t];
                
                if (AppSettings.traceMidi)
                    AppLog.log("Receiving from Memory " + patch.getTypeName() + " " + patch.getNumber());
     
                try
                {
                    if (patch instanceof Program)
                    {
                        ProgramBank bank = (ProgramBank)patch.getContainer();
                        Program received = PatchFactory.receiveProgram(bank, patch.getIndex());
                        
                        // The received program replaces the old one at the same index. The old
                        // object is still held in targets, which undo puts back.
                        bank.putPatch(received, patch.getIndex());
                        
                        patchSynthesizer.firePatchChanged(received);
                        
                        note = "Programs: " + bank.toString() + " " + received.getNumber() + ": " +  received.getName();
                                                
                        if (synth != null && synth != patchSynthesizer)
                        {
                            // copy program to temp synth
                            Patch prog = synth.getBank(bank.getBank()).getProgram(patch.getIndex());
                            
                            // The source is read back from the bank after putPatch rather than
                            // taken from received.
                            PatchCopyEdit copyEdit = new PatchCopyEdit(bank.getProgram(patch.getIndex()), prog);
                            
                            copyEdit.redo();
                        }
                    }
                    else if (patch instanceof PlayLists)
                    {
                        PlayListDump request = new PlayListDump();
                        MemoryRequest memoryRequest = new MemoryRequest();
                        
                        // execute fills the dump request. Its payload stream is then parsed into a
                        // new PlayLists object for this synth.
                        memoryRequest.execute(request);
                        
                        PlayLists lists = new PlayLists(patchSynthesizer);
                        
                        lists.readData(request.getPayloadStream());
                                                
                        // Stored on the synth itself at the target's index, not in the target's
                        // container.
                        patchSynthesizer.putPatch(lists, patch.getIndex());
                        patchSynthesizer.firePatchChanged(lists);
                        
                        if (synth != null && synth != patchSynthesizer)
                        {
                            // copy play lists to temp synth
                            Patch source = patchSynthesizer.getPlayLists();
                            Patch mapped = synth.getPlayLists();
                            
                            PatchCopyEdit copyEdit = new PatchCopyEdit(source, mapped);
                            
                            copyEdit.redo();
                            
                            synth.firePatchChanged(synth.getPlayLists());
                        }                                   
                    }
                    else if (patch instanceof GlobalParams)
                    {                   
                        // Unless MIDI is kept open, the transfer is ended and begun again before
                        // the configuration request, so the global parameters are read in a new
                        // transfer.
                        if (!AppInfo.keepMidiOpen)
                        {
	                        MidiDeviceBase.endTransfer();
	                        MidiDeviceBase.beginTransfer();
                        }
                            
                        GlobalParamsDump request = new GlobalParamsDump();
                        ConfigRequest configRequest = new ConfigRequest();
                        configRequest.execute(request);  
                        
                        GlobalParams global = new GlobalParams(patchSynthesizer);            
                        global.readData(request.getPayloadStream());
                        
                        patchSynthesizer.putPatch(global, patch.getIndex());
                        patchSynthesizer.firePatchChanged(global);
                        
                        if (synth != null && synth != patchSynthesizer)
                        {
                            // copy global parameters to temp synth
                            Patch source = patchSynthesizer.getGlobalParameters();
                            Patch mapped = synth.getGlobalParameters();
                            
                            PatchCopyEdit copyEdit = new PatchCopyEdit(source, mapped);
                            
                            copyEdit.redo();
                            
                            synth.firePatchChanged(synth.getGlobalParameters());
                        }
                    }
                    
                    // Cancel is checked only after the current target has been read and stored, so
                    // it stops the loop before the next target. Progress is set to the index just
                    // finished: with three targets, the bar reaches 0, 1 and then 2 of a maximum
                    // of 3.
                    if (!progressMonitor.isCanceled())
                    {
                        progressMonitor.setProgress(t);
                        progressMonitor.setNote(note);
                    }
                    else
                    	break;
                    
                    // The Prophet X model is refreshed after each target. It is refreshed once
                    // more after the loop, which also happens after a cancel or a stop.
                    if (patchSynthesizer.getDeviceType() == DeviceType.PROPHET_X_SYNTHESIZER)
                        patchSynthesizer.refresh();
                    
                    if (synth != null && synth != patchSynthesizer)
                        synth.refresh();
                }
                catch (Exception e)
                {
                	// A false answer stops reading the remaining targets. A true answer moves on
                	// to the next target and skips progress and refresh for the failed one.
                	if (!MidiDeviceBase.askToContinue(parent, e, targets.length))
                		break;
                }              
            }       
                    
            if (patchSynthesizer.getDeviceType() == DeviceType.PROPHET_X_SYNTHESIZER)
                patchSynthesizer.refresh();
        }
        catch (Exception e)
        {
        	// Reached for errors outside the per-target try, such as in beginTransfer, in building
        	// the monitor or in the final refresh.
        	MidiDeviceBase.showError(parent, e);
        }
        finally
        {
            // The monitor is null only when beginTransfer or the monitor's constructor threw.
            if (progressMonitor != null)
                progressMonitor.close();
            
            MidiDeviceBase.endTransfer();
        }
    }

    // method: restore data for receiving action
    // return: none
    public final void undo()
    {
        for (int t = 0; t < targets.length; t++)
        {
            // Each original target goes back into its own container at its own index.
            targets[t].getContainer().putPatch(targets[t], targets[t].getIndex());
            
            SynthModel patchApp = targets[t].getSynth();
            patchApp.firePatchReplaced(targets[t], targets[t]);
        }
    }

    // parent component
    private Component parent;
    /**
     * The mirror synth. When it is null or is the patches' own synth, every mirror step is
     * skipped.
     */
    private PatchFactory synth;
}
