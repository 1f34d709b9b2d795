/*
 * Writes a group of patches to their synth's memory. When a separate mirror synth is given, the
 * mirror's matching program, play lists or global parameters are kept in step. The constructor
 * finds the mirror object at each target's place, by bank and index for a program, and holds it in
 * savedBuffers, which runs parallel to targets. Redo copies every target onto its mirror place
 * with PatchCopyEdit, refreshes the mirror, then calls writeAll on the patches' own synth. Undo
 * copies the savedBuffers entries onto the same mirror places and makes no writeAll call.
 */
package app.transfer;

import common.edit.MoveEdit;
import common.edit.PatchCopyEdit;
import common.patch.Patch;

import app.bank.Program;
import app.bank.ProgramBank;
import app.globals.GlobalParams;
import app.playlist.PlayLists;
import mellaRel.PatchFactory;

import java.awt.Component;

public final class ExportToMemory extends MoveEdit
{
    // method: transmit patch to synth memory
    // return: none
    // arg: parent  - owning component
    //      patches - patch to transmit to synth memory
    public ExportToMemory(Component parentComponent, PatchFactory mirror, Patch[] patches)
    {
        parent = parentComponent;
        targets = patches;
        // An entry stays null unless the mirror branch below runs and its target is a Program,
        // PlayLists or GlobalParams. Undo skips null entries, because null fails every instanceof
        // test.
        savedBuffers = new Patch[targets.length];
         
        synth = mirror;
        // The first target's synth stands for the whole group. patches must hold at least one
        // element, or this line throws.
        PatchFactory patchSynthesizer = (PatchFactory)targets[0].getSynth();
        
        // With no mirror, or when the mirror is the patches' own synth, nothing is saved and redo
        // goes straight to writeAll.
        if (synth != null && synth != patchSynthesizer)
        {
            for (int t = 0; t < targets.length; t++)
            {
                Patch patch = targets[t];           
               
                if (patch instanceof Program)
                {
                    Program program  = (Program)patch;
                    // The bank's number selects the same bank in the mirror, and the program's
                    // index selects the slot in that bank.
                    ProgramBank bank = (ProgramBank)program.getContainer();
                    
                    // Records synth's own program in this slot, which undo copies back.
                    savedBuffers[t] = synth.getBank(bank.getBank()).getProgram(program.getIndex());
                }
                else  if (patch instanceof PlayLists)
                    savedBuffers[t] = synth.getPlayLists();
                else  if (patch instanceof GlobalParams)
                    savedBuffers[t] = synth.getGlobalParameters();
            }
        }
        
        description = "export " + patches[0].getTypeName() + "s to Synth Memory";        
    }

    // method: transmit subclass of patch to synth memory
    // return: none
    public final void redo()
    {   
        PatchFactory patchSynthesizer = (PatchFactory)targets[0].getSynth(); 
        
        // This is the same test as the constructor's, so this branch matches the case in which
        // savedBuffers was filled.
        if (synth != null && synth != patchSynthesizer)
        {
            for (int t = 0; t < targets.length; t++)
            {
                Patch patch = targets[t];
                
                if (patch instanceof Program)
                {
                    Program program = (Program)patch;
                    ProgramBank bank = (ProgramBank)program.getContainer(); 
                            
                    // copy program to temp synth
                    Patch copy = synth.getBank(bank.getBank()).getProgram(program.getIndex());
                    
                    // The edit is built and run at once. The exported program is the source, and
                    // the mirror's program at the same bank and index is the destination.
                    PatchCopyEdit copyEdit = new PatchCopyEdit(program, copy);
                          
                    copyEdit.redo();
                }
                else if (patch instanceof PlayLists)
                {
                    PlayLists lists = (PlayLists)patch;                    

                    // copy play lists to temp synth
                    Patch copy = synth.getPlayLists();
                    
                    PatchCopyEdit copyEdit = new PatchCopyEdit(lists, copy);
                    
                    copyEdit.redo();
                }
                else if (patch instanceof GlobalParams)
                {
                    GlobalParams params = (GlobalParams)patch;                  

                    // copy global parameters to temp synth
                    Patch copy = synth.getGlobalParameters();
                    
                    PatchCopyEdit copyEdit = new PatchCopyEdit(params, copy);
                    
                    copyEdit.redo();
                }
            }
            
            // The mirror is refreshed once, after all targets have been copied.
            synth.refresh();
        }

        // This runs whether or not a mirror exists, and only after the mirror copies are done.
        patchSynthesizer.writeAll(parent, targets);
        
    }

    // method: undo write patch to synth memory
    // return: none
    public final void undo()
    {   
        PatchFactory patchSynthesizer = (PatchFactory)targets[0].getSynth();
        
        if (synth != null && synth != patchSynthesizer)
        {
            for (int t = 0; t < targets.length; t++)
            {
                // Walks savedBuffers rather than targets, so each restored object is the one
                // recorded at construction.
                Patch patch = savedBuffers[t];
                
                if (patch instanceof Program)
                {
                    Program program = (Program)patch;
                    // Bank and index are read from the saved program, not from the target.
                    ProgramBank bank = (ProgramBank)program.getContainer(); 
                            
                    // copy saved program to temp synth
                    Patch copy = synth.getBank(bank.getBank()).getProgram(program.getIndex());
                    
                    PatchCopyEdit copyEdit = new PatchCopyEdit(program, copy);
                            
                    copyEdit.redo();
                }
                else if (patch instanceof PlayLists)
                {
                    PlayLists lists = (PlayLists)patch;
                    
                    // copy saved play lists to temp synth
                    Patch copy = synth.getPlayLists();
                    
                    PatchCopyEdit copyEdit = new PatchCopyEdit(lists, copy);
                    
                    copyEdit.redo();
                }
                else if (patch instanceof GlobalParams)
                {
                    GlobalParams params = (GlobalParams)patch;                  

                    // copy saved global parameters to temp synth
                    Patch copy = synth.getGlobalParameters();
                    
                    PatchCopyEdit copyEdit = new PatchCopyEdit(params, copy);
                    
                    copyEdit.redo();
                }
            }
        }
    }

    // parent component for dialog
    private Component parent;
    private PatchFactory synth;
    /**
     * Entry t holds what was recorded for targets[t].
     */
    private Patch[] savedBuffers;
}
