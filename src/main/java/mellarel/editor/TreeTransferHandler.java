/*
 * Drag, copy and cut support for the synth tree. canImportFlavor accepts the flavors of each tree
 * node kind plus the multi-selection transfer flavors. createTransferable hands over a single
 * selected node as itself, and wraps a multi-selection in the transfer class matching the given
 * node's kind. removeCut clears the cut source by running a new-item or delete action with the
 * cut's mode.
 */
package mellaRel.editor;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import mellaRel.PatchFactory;
import app.bank.Multi;
import app.bank.Program;
import app.bank.ProgramBank;
import app.bank.ProgramBanks;
import app.globals.GlobalParams;
import app.playlist.PlayListProgram;
import app.playlist.PlayListSet;
import app.playlist.PlayListSetList;
import app.playlist.PlayLists;
import app.clipboard.PlayListSetListProgramTransfer;
import app.clipboard.PlayListSetListTransfer;
import app.clipboard.PlayListSetTransfer;
import app.clipboard.ProgramBankTransfer;
import app.clipboard.ProgramLayerTransfer;
import app.clipboard.ProgramTransfer;
import common.patch.Patch;
import common.core.TreeDragHandler;
import common.core.TreeView;

final class TreeTransferHandler extends TreeDragHandler{
   private SynthTree tree;
   
   public TreeTransferHandler(SynthTree tree,Component parent,
           TreeView tableModel)
      {
      super(parent, tableModel);
      this.tree = tree;
      }

   @Override
   protected final boolean canImportFlavor(DataFlavor flavor)
      {
      // A null flavor is printed to standard output and rejected.
      if(flavor != null)
         {
         // Both the node types' own flavors and the multi-selection Transfer flavors are accepted;
         // any other flavor gives false.
         if(flavor.equals(PatchFactory.dataFlavor) ||
            flavor.equals(ProgramBanks.flavor) ||
            flavor.equals(ProgramBank.flavor) ||
            flavor.equals(ProgramBankTransfer.PROGRAM_BANK_FLAVOR) ||
            flavor.equals(Program.flavor) ||
            flavor.equals(ProgramTransfer.PROGRAM_FLAVOR) ||
            flavor.equals(Multi.flavor) ||
            flavor.equals(ProgramLayerTransfer.PROGRAM_LAYER_FLAVOR) ||
            flavor.equals(PlayLists.flavor) ||
            flavor.equals(PlayListSet.flavor) ||
            flavor.equals(PlayListSetTransfer.PLAY_LIST_SET_FLAVOR) ||
            flavor.equals(PlayListSetList.flavor) ||
            flavor.equals(PlayListSetListTransfer.PLAY_LIST_SET_LIST_FLAVOR) ||
            flavor.equals(PlayListProgram.flavor) ||
            flavor.equals(PlayListSetListProgramTransfer.PLAY_LIST_SET_LIST_PROGRAM_FLAVOR) ||
            flavor.equals(GlobalParams.flavor))
            return true;
         }
      else
         {
         System.out.println("canImport() NULL Flavor");
         }
      return false;
      }
   
   @Override
   protected final Transferable createTransferable(Patch patch)
      {  
      // With exactly one node selected the patch itself is the transferable, for ten node kinds;
      // any other kind gives null.
      if(tree.getSelectionCount() == 1)
         {
         if(patch instanceof PatchFactory ||
            patch instanceof ProgramBanks ||
            patch instanceof ProgramBank ||
            patch instanceof Program ||
            patch instanceof Multi ||
            patch instanceof PlayLists ||
            patch instanceof PlayListSet ||
            patch instanceof PlayListSetList ||
            patch instanceof PlayListProgram||
            patch instanceof GlobalParams)
            return patch;
         }
      else
         {
         // With several nodes selected, or none, the passed patch alone picks the wrapper and
         // every selection path goes in, so a mixed selection led by a Program becomes a
         // ProgramTransfer of all paths.
         if(patch instanceof ProgramBank)
            {
            return new ProgramBankTransfer(tree.getSelectionPaths());
            }
         if(patch instanceof Program)
            {
            return new ProgramTransfer(tree.getSelectionPaths());
            }
         if(patch instanceof Multi)
            {
            return new ProgramLayerTransfer(tree.getSelectionPaths());
            }
         if(patch instanceof PlayListSet)
            {
            return new PlayListSetTransfer(tree.getSelectionPaths());
            }
         if(patch instanceof PlayListSetList)
            {
            return new PlayListSetListTransfer(tree.getSelectionPaths());
            }
         if(patch instanceof PlayListProgram)
            {
            return new PlayListSetListProgramTransfer(tree.getSelectionPaths());
            }
         }
      // PatchFactory, ProgramBanks, PlayLists and GlobalParams have no multi-selection wrapper, so
      // they reach this null, as does any unlisted type.
      return null;
      }
   
   @Override
   protected final void removeCut(Patch patch, String mode)
      {
      // A cut PatchFactory has its sections initialised; any other runs TreeDeleteAction with the
      // same mode. Both actions are invoked with a null event.
      if(patch instanceof PatchFactory)
         {
         NewItemAction aNew = new NewItemAction(tree, mode);
         aNew.actionPerformed(null);
          }
      else
         {
         TreeDeleteAction aDelete = new TreeDeleteAction(tree, mode);
         aDelete.actionPerformed(null);
          }
      }
   }
