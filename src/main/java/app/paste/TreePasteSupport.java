/*
 * Checks and carries out pastes of play list items: a whole PlayLists, sets, lists and entries,
 * plus a bank Program assigned to an entry. Each paste method first records the paste context in
 * AppState, reads the copied item from the AppState selection and picks a branch by the
 * transferable's flavor. All edits of one paste are collected in one UndoRecord, which is posted
 * only if it is significant. When AppState.isSameFactory accepts the target's factory, the paste
 * is only a move edit. Otherwise the move is followed by ProgramPaste.copyPrograms, with a set,
 * list and entry mask that marks the cells the pasted items now occupy. The canPaste checks cast
 * the selection to a particular transfer type, so they must match what was copied.
 */
package app.paste;

import app.bank.Program;
import app.edit.ChangeSlotProgram;
import app.playlist.PlayListProgram;
import app.playlist.PlayListSet;
import app.playlist.PlayListSetList;
import app.playlist.PlayLists;

import app.clipboard.PlayListSetListProgramTransfer;
import app.clipboard.PlayListSetListTransfer;
import app.clipboard.PlayListSetTransfer;

import common.AppState;
import common.edit.MoveEdit;
import common.undo.UndoRecord;
import common.patch.Patch;

import java.awt.datatransfer.Transferable;

import javax.swing.undo.UndoableEditSupport;

import mellaRel.PatchFactory;

import static javax.swing.TransferHandler.COPY;

//  A TreePasteSupport class encapsulates methods for pasting play list items.
//


public final class TreePasteSupport extends PasteHelper
{
	/**
	 * Same rule as GlobalParamsPasteSupport: a PlayLists is pasteable unless it is the current
	 * selection, a PatchFactory unless it is the document the selection came from.
	 */
	public static boolean isPasteableObject (Object object)
	{
		if (object instanceof PlayLists)
		{
			if (object == AppState.getSelection ())
			{
				return false;
			}
			return true;
		}
		if (object instanceof PatchFactory)
		{
			if (object == AppState.getClipboardFactory ())
			{
				return false;
			}
			return true;
		}
		
		return false;
	}

	/**
	 * Any PlayListSet is accepted. Within the same factory it must not be the current selection
	 * itself. Every other object is rejected.
	 */
	public static boolean isPlayListSetTarget (PatchFactory factory, Object object)
	{
		if (object instanceof PlayListSet)
		{
			if (AppState.isSameFactory (factory))
			{
				if (object == AppState.getSelection ())
				{
					return false;
				}
				return true;
			}
			return true;
		}
		return false;
	}

	/**
	 * The AppState selection must be a PlayListSetTransfer or null, because the cast runs before p
	 * is tested and any other type throws ClassCastException. The size of p's parent is passed to
	 * canPaste as the bound, and p.getParent is reached only after p is known to be a PlayListSet.
	 */
	public static boolean canPastePlayListSet (
		PatchFactory factory,
		Patch p,
		int operation)
	{
		PlayListSetTransfer s =
			(PlayListSetTransfer) AppState.getSelection ();
	
		if ((p instanceof PlayListSet)
            && canPaste (factory,
			s, p, p.getParent ().getSize (), operation))
		{
			return true;
		}
		
		return false;
	}

	/**
	 * Same shape as canPastePlayListSet, but the selection must be a PlayListSetListTransfer and p
	 * a PlayListSetList.
	 */
	public static boolean canPastePlayListSetList (
		PatchFactory factory,
		Patch p,
		int operation)
	{
		PlayListSetListTransfer s =
			(PlayListSetListTransfer) AppState.getSelection ();
	
		if ((p instanceof PlayListSetList)
            && canPaste (factory,
			s, p, p.getParent ().getSize (), operation))
		{
			return true;
		}
		
		return false;
	}

	/**
	 * Same shape again, with a PlayListSetListProgramTransfer selection and a PlayListProgram
	 * target, bounded by the size of p's parent.
	 */
	public static boolean canPastePlayListPrograms (
		PatchFactory factory,
		Patch p,
		int operation)
	{
		PlayListSetListProgramTransfer s =
			(PlayListSetListProgramTransfer) AppState.getSelection ();
	
		if ((p instanceof PlayListProgram)
            && canPaste (factory,
			s, p, p.getParent ().getSize (), operation))
		{
			return true;
		}
		
		return false;
	}

	/**
	 * Pastes a whole PlayLists onto node; the move and the full program copy are both done by
	 * applyPlayListsMove.
	 */
	public static void pastePlayLists (
		PatchFactory factory,
		int operation,
		Transferable transfer,
		PlayLists node,
		UndoableEditSupport editSupport)
	{
		AppState.setPasteContext (node, factory);
        
		// The undo comment is built from the operation as the caller passed it, before it may be
		// forced to COPY below, so the description keeps that operation even when a copy is
		// performed.
		String comment = describeOperation (operation)
			+ ((Patch) AppState.getSelection ()).getName ();

		// Outside a drag every paste is done as COPY.
		if (!AppState.isDragging ())
		{
			operation = COPY;
		}
		UndoRecord record = new UndoRecord (comment);
                
		// Only the PlayLists flavor is handled here; any other flavor adds no edits before the
		// record is ended.
		if (transfer.isDataFlavorSupported (PlayLists.flavor))
		{
			PlayLists source = (PlayLists) AppState.getSelection ();

			applyPlayListsMove (operation,
					        source,
                            node,
                            record);
		}

		record.end ();

		// A record that reports itself insignificant is never posted, so it never reaches the undo
		// listeners.
		if (record.isSignificant ())
		{
			editSupport.postEdit (record);
		}
	}

	/**
	 * Within one bank a paste is only a move. Across banks it is a move followed by a copy of
	 * program data, limited by a mask indexed as set, list, entry and sized 10 by 4 by 4. Any
	 * index past those bounds throws ArrayIndexOutOfBoundsException.
	 */
	public static void pastePlayListSet (
		PatchFactory factory,
		int operation,
		Transferable transfer,
		PlayListSet node,
		UndoableEditSupport editSupport)
	{
		AppState.setPasteContext (node, factory);
        
		String comment = describeOperation (operation)
			+ ((Patch) AppState.getSelection ()).getName ();

		if (!AppState.isDragging ())
		{
			operation = COPY;
		}
		UndoRecord record = new UndoRecord (comment);
                
		// A single PlayListSet is handled here, while a PlayListSetTransfer holding several sets
		// falls through to the next branch.
		if (transfer.isDataFlavorSupported (PlayListSet.flavor))
		{
			PlayListSet source = (PlayListSet) AppState.getSelection ();

			PlayListSet u = node;
			
			// Both factories are read before the move so that the copy step knows the source and
			// target documents.
			PatchFactory sourceFactory = (PatchFactory) source.getFactory ();
			PatchFactory targetFactory = (PatchFactory) u.getFactory ();

			if (AppState.isSameFactory (u.getFactory ()))
			{
				applyMoveEdit (operation, source, u, record);
			}
			else
			{
				applyMoveEdit (operation, source, u, record);

				// Re-reads the child at u's index from its parent after the move, so the indices
				// used for the mask come from the node now holding that slot.
				u =	(PlayListSet) u.getParent ().getChild (u.getIndex ());

				boolean [][][] m =
					createBooleanGrid
                    (10,
                     4,
                     4, false);

				int setIndex = u.getIndex ();
										
				// Both loop bounds come out as 4 from the grid sizes, so all 16 list and entry
				// cells of set setIndex are marked; for setIndex 3 that is m[3][0..3][0..3].
				for (int i = 0; i < m [setIndex].length; i++)
				{
					for (int j = 0; j < m [i].length; j++)
					{
						m [setIndex][i][j] = true;
					}
				}

				// Copies program data from sourceFactory to targetFactory only for the marked
				// cells, passing the same record.
				ProgramPaste.copyPrograms (
					record,
					sourceFactory,
					targetFactory,
					source,
					m);
			}
		}
		else if (transfer.isDataFlavorSupported (PlayListSetTransfer.PLAY_LIST_SET_FLAVOR))
		{
			PlayListSetTransfer source =
				(PlayListSetTransfer) AppState.getSelection ();

			PlayListSet u = node;
			
			PatchFactory sourceFactory = (PatchFactory) source.getFactory ();
			PatchFactory targetFactory = (PatchFactory) u.getFactory ();

			if (AppState.isSameFactory (u.getFactory ()))
			{
				applyMoveEdit (operation, source, u, record);
			}
			else
			{
				applyMoveEdit (operation, source, u, record);

				u =	(PlayListSet) u.getParent ().getChild (u.getIndex ());

				boolean [][][] m =
					createBooleanGrid
                    (10,
                     4,
                     4, false);
										
				// Each pasted set marks its 16 cells, starting at u's index. For example, index 7
				// with 3 sets marks sets 7, 8 and 9. The set index must stay below 10.
				for (int i = 0; i < source.getSize (); i++)
				{
					int base = u.getIndex ()	+ i;
					
					for (int j = 0; j < 4; j++)
					{
						for (int k = 0; k < 4; k++)
						{
							m [base][j][k] = true;
						}
					}
				}
	
				ProgramPaste.copyPrograms (
					record,
					sourceFactory,
					targetFactory,
					source,
					m);
			}
		}

		record.end ();

		if (record.isSignificant ())
		{
			editSupport.postEdit (record);
		}
	}

	/**
	 * Pastes one or several lists onto a list node; across factories, the copy mask covers only
	 * the lists now at u's position within its parent set.
	 */
	public static void pastePlayListSetList (
		PatchFactory factory,
		int operation,
		Transferable transfer,
		PlayListSetList node,
		UndoableEditSupport editSupport)
	{
		AppState.setPasteContext (node, factory);
        
		String comment = describeOperation (operation)
			+ ((Patch) AppState.getSelection ()).getName ();

		if (!AppState.isDragging ())
		{
			operation = COPY;
		}
		UndoRecord record = new UndoRecord (comment);
                
		// A single PlayListSetList is handled here, and a PlayListSetListTransfer holding several
		// lists in the next branch.
		if (transfer.isDataFlavorSupported (PlayListSetList.flavor))
		{
			PlayListSetList source =
				(PlayListSetList) AppState.getSelection ();

			PlayListSetList u = node;
			
			PatchFactory sourceFactory = (PatchFactory) source.getFactory ();
			PatchFactory targetFactory = (PatchFactory) u.getFactory ();

			if (AppState.isSameFactory (u.getFactory ()))
			{
				applyMoveEdit (operation, source, u, record);
			}
			else
			{
				applyMoveEdit (operation, source, u, record);

				// As in pastePlayListSet, u is re-read from its parent after the move before its
				// indices are used.
				u =	(PlayListSetList) u.getParent ().getChild (
					u.getIndex ());

				boolean [][][] m =
					createBooleanGrid
                    (10,
                     4,
                     4, false);
					
				// The set comes from u's parent and the list from u itself. All four entries of
				// that one list are marked.
				int setIndex = u.getParent ().getIndex ();
				int listIndex = u.getIndex ();
							
				for (int j = 0; j < 4; j++)
				{
					m [setIndex][listIndex][j] = true;
				}

				ProgramPaste.copyPrograms (
					record,
					sourceFactory,
					targetFactory,
					source,
					m);
			}
		}
		else if (transfer.isDataFlavorSupported (PlayListSetListTransfer.PLAY_LIST_SET_LIST_FLAVOR))
		{
			PlayListSetListTransfer source =
				(PlayListSetListTransfer) AppState.getSelection ();

			PlayListSetList u = node;
			
			PatchFactory sourceFactory = (PatchFactory) source.getFactory ();
			PatchFactory targetFactory = (PatchFactory) u.getFactory ();

			if (AppState.isSameFactory (u.getFactory ()))
			{
				applyMoveEdit (operation, source, u, record);
			}
			else
			{
				applyMoveEdit (operation, source, u, record);

				u =	(PlayListSetList) u.getParent ().getChild (
					u.getIndex ());

				boolean [][][] m =
					createBooleanGrid
                    (10,
                     4,
                     4, false);
					
				int setIndex = u.getParent ().getIndex ();
									
				// Each pasted item marks all four entries of one list, starting at u's index.
				// For example, index 1 with 2 items marks lists 1 and 2. The list index must
				// stay below 4.
				for (int i = 0; i < source.getSize (); i++)
				{
					int listIndex = u.getIndex ()	+ i;

					for (int r = 0; r < 4; r++)
					{
						m [setIndex][listIndex][r] = true;
					}
				}
	
				ProgramPaste.copyPrograms (
					record,
					sourceFactory,
					targetFactory,
					source,
					m);
			}
		}

		record.end ();

		if (record.isSignificant ())
		{
			editSupport.postEdit (record);
		}
	}

	/**
	 * Pastes onto a single entry node, from one entry, from several entries, or from a bank
	 * Program.
	 */
	public static void pastePlayListProgram (
		PatchFactory factory,
		int operation,
		Transferable transfer,
		PlayListProgram node,
		UndoableEditSupport editSupport)
	{
		AppState.setPasteContext (node, factory);
        
		String comment = describeOperation (operation)
			+ ((Patch) AppState.getSelection ()).getName ();

		if (!AppState.isDragging ())
		{
			operation = COPY;
		}
		UndoRecord record = new UndoRecord (comment);
                
		if (transfer.isDataFlavorSupported (PlayListProgram.flavor))
		{
			PlayListProgram source = (PlayListProgram) AppState.getSelection ();

			PlayListProgram u = node;
			PatchFactory sourceFactory = (PatchFactory) source.getFactory ();
			PatchFactory targetFactory = (PatchFactory) u.getFactory ();
			

			if (AppState.isSameFactory (u.getFactory ()))
			{
				applyMoveEdit (operation, source, u, record);
			}
			else
			{
				applyMoveEdit (operation, source, u, record);

				// Re-read from the parent after the move, as in the other paste methods.
				u =	(PlayListProgram) u.getParent ().getChild (
					u.getIndex ());

				boolean [][][] m =
					createBooleanGrid (
                        10,
                        4,
                        4,
                        false);
	
				// For an entry target, the set is the grandparent's index, the list is the
				// parent's index and the entry is u's own index. Only that single cell is copied.
				int setIndex =
					u.getParent ().getParent ().getIndex ();
				int listIndex = u.getParent ().getIndex ();

				int entryIndex = u.getIndex ();
				
				m [setIndex][listIndex][entryIndex] = true;
	
				ProgramPaste.copyPrograms (
					record,
					sourceFactory,
					targetFactory,
					source,
					m);
			}
		}
		else if (transfer.isDataFlavorSupported (PlayListSetListProgramTransfer.PLAY_LIST_SET_LIST_PROGRAM_FLAVOR))
		{
			PlayListSetListProgramTransfer source =
				(PlayListSetListProgramTransfer) AppState.getSelection ();

			PlayListProgram u = node;
			
			PatchFactory sourceFactory = (PatchFactory) source.getFactory ();
			PatchFactory targetFactory = (PatchFactory) u.getFactory ();

			if (AppState.isSameFactory (u.getFactory ()))
			{
				applyMoveEdit (operation, source, u, record);
			}
			else
			{
				applyMoveEdit (operation, source, u, record);

				u =	(PlayListProgram) u.getParent ().getChild (
					u.getIndex ());

				boolean [][][] m =
					createBooleanGrid (
                        10,
                        4,
                        4,
                        false);
                        
				// Set and list come from the grandparent and the parent, as in the single-entry
				// branch; rowIndex and entryIndex both hold u's index.
				int setIndex = u.getParent ().getParent ().getIndex ();
				int listIndex = u.getParent ().getIndex ();

                int rowIndex = u.getIndex ();
				int entryIndex = u.getIndex ();
				
				m [setIndex][listIndex][rowIndex] = true;
                
				// Marks consecutive entries starting at u's index. For example, index 1 with size 2
				// marks entries 1 and 2. The entry index must stay below 4.
				for (int i = 0; i < source.getSize (); i++)
				{
					m [setIndex]
                      [listIndex]
                      [entryIndex + i] = true;
				}
	
				ProgramPaste.copyPrograms (record, sourceFactory, targetFactory, source, m);
			}
		}
		else if (transfer.isDataFlavorSupported (Program.flavor))
		{
			// A bank Program is not moved or copied. Instead, the target entry is pointed at the
			// program's bank number and index through a ChangeSlotProgram edit, whichever
			// factories are involved.
			Program source = (Program) AppState.getSelection ();

			int sourceBank = source.getBankNumber ();
			int sourceProgram = source.getIndex ();
			
            MoveEdit slotEdit =
                new ChangeSlotProgram (
					node,
					sourceBank,
					sourceProgram);
			// redo applies the change now, and adding the edit to record afterwards lets an undo
			// of the paste reverse it.
			slotEdit.redo ();
			record.addEdit (slotEdit);
		}

		record.end ();

		if (record.isSignificant ())
		{
			editSupport.postEdit (record);
		}
	}

	/**
	 * Moves sourceLists onto targetLists, then copies program data for every cell, since the mask is
	 * built all true.
	 */
	public static void applyPlayListsMove (
        int operation,
        PlayLists sourceLists,
        PlayLists targetLists,
		UndoRecord record)
	{
		// Factories are read before the move, so copyPrograms below gets the source and target
		// documents.
		PatchFactory sourceFactory = (PatchFactory) sourceLists.getFactory ();
		PatchFactory targetFactory = (PatchFactory) targetLists.getFactory ();

        applyMoveEdit (operation, sourceLists, targetLists, record);

        targetLists.getParent ().getChild (targetLists.getIndex ());

        // An all-true 10 by 4 by 4 mask selects all 160 set, list and entry cells for the copy.
        boolean [][][] mask =
            createBooleanGrid
            (10,
             4,
             4, true);
			
		ProgramPaste.copyPrograms (record, sourceFactory, targetFactory, sourceLists, mask);
	}
}
