/*
 * Pastes and drags program banks, programs and multis between patch factories, and copies the
 * programs that play lists refer to into another factory. Each paste entry point calls
 * AppState.beginPaste, turns any non-drag paste into a COPY, gathers its edits in one UndoRecord
 * and posts that record only when it is significant. When banks or programs change position, the
 * code compares the order before and after, builds an index map, and hands it to a play-list edit
 * so stored program and bank references follow the items. Each play-list edit is redone at once
 * and then added to the compound record, so the record holds applied changes that undo as one
 * step.
 */
package app.paste;

import app.bank.Bank;
import app.bank.Multi;
import app.bank.Program;
import app.bank.ProgramBank;
import app.bank.ProgramBanks;
import editor.renumber.RenumberBanks;
import app.clipboard.PlayListSetListProgramTransfer;
import app.clipboard.PlayListSetListTransfer;
import app.clipboard.PlayListSetTransfer;
import app.clipboard.ProgramBankTransfer;
import app.clipboard.ProgramLayerTransfer;
import app.clipboard.ProgramTransfer;
import app.edit.RemapProgramIndices;
import app.edit.ReplaceProgramState;
import app.edit.UpdateProgramBank;
import app.playlist.PlayListProgram;
import app.playlist.PlayListSet;
import app.playlist.PlayListSetList;
import app.playlist.PlayLists;
import common.AppState;
import common.core.AppSettings;
import common.patch.Patch;
import common.edit.ContainerAddEdit;
import common.edit.MoveEdit;
import common.undo.UndoRecord;
import mellaRel.PatchFactory;

import java.awt.datatransfer.Transferable;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEditSupport;

import static javax.swing.TransferHandler.COPY;
import static javax.swing.TransferHandler.MOVE;

public class ProgramPaste extends PasteHelper {
// ------------------------------------------------------------------------------
	public static void pasteBank(PatchFactory factory, int choice, Transferable transferable, ProgramBank bank, UndoableEditSupport undo) {
		// The clipboard item read below was set up by this call, so it must run before anything
		// reads AppState.
		AppState.beginPaste(bank, factory);
		// The description uses the choice as passed in, before it may be forced to COPY below.
		String edit = describeOperation(choice) + ((Patch)AppState.getClipboardItem()).getName();
		if (!AppState.isDragging())
			choice = COPY;

		UndoRecord record = new UndoRecord(edit);

		// A paste within the clipboard's own factory is forced significant here; for other
		// factories, significance is left to the record and its edits.
		if (AppState.isClipboardFactory(factory))
			record.setSignificant(true);

		// Two flavors are accepted: a ProgramBank itself or a ProgramBankTransfer. Each branch
		// renumbers banks within one factory or across both.
		if (transferable.isDataFlavorSupported(ProgramBank.flavor)) {
			ProgramBank source = (ProgramBank)AppState.getClipboardItem();
			PatchFactory sourceFactory = (PatchFactory) source.getFactory();
			PatchFactory targetFactory = (PatchFactory) bank.getFactory();
			ProgramBanks sourceBanks = (ProgramBanks) source.getParent();
			// Bank order is captured before the edit so moveProgramBanks can compare it with the
			// order afterwards.
			Patch[] oldBanks = source.getParent().getChildren();

			if (AppState.isClipboardFactory(targetFactory)) {
				// With MOVE inside one factory, play-list references follow the reordered
				// banks. Any other choice only renumbers this factory's banks, by the numbers
				// read before the paste.
				MoveEdit add = new RenumberBanks(targetFactory.getProgramBanks());
				applyMoveEdit(choice, source, bank, record);
				if (choice == MOVE)
					moveProgramBanks(sourceBanks, record, oldBanks, bank.getParent().getChildren());
				else {
					add.redo();
					record.addEdit(add);
				}
			}
			else {
				// For a cross-factory paste the renumbering covers both factories' bank sets. It
				// is built before the paste and redone after it, so it sees the numbers as they
				// were before.
				MoveEdit add = new RenumberBanks(
						sourceFactory.getProgramBanks(),
						targetFactory.getProgramBanks());
				applyMoveEdit(choice, source, bank, record);
				add.redo();
				record.addEdit(add);
			}
		}
		else
		if (transferable.isDataFlavorSupported(ProgramBankTransfer.PROGRAM_BANK_FLAVOR)) {
			ProgramBankTransfer source = (ProgramBankTransfer)AppState.getClipboardItem();
			PatchFactory sourceFactory = (PatchFactory) source.getFactory();
			PatchFactory targetFactory = (PatchFactory) bank.getFactory();
			ProgramBanks sourceBanks = (ProgramBanks) source.getParent();
			Patch[] oldBanks = source.getParent().getChildren();

			if (AppState.isClipboardFactory(bank.getFactory())) {
				MoveEdit add = new RenumberBanks(targetFactory.getProgramBanks());
				applyInsertEdit(choice, source, bank, record);
				if (choice == MOVE)
					moveProgramBanks(sourceBanks, record, oldBanks, bank.getParent().getChildren());
				else {
					add.redo();
					record.addEdit(add);
				}
			}
			else {
				MoveEdit add = new RenumberBanks(
						sourceFactory.getProgramBanks(),
						targetFactory.getProgramBanks());
				applyInsertEdit(choice, source, bank, record);
				bank.getParent().getChild(bank.getIndex());
				add.redo();
				record.addEdit(add);
			}
		}

		// The record is closed in every case, even when neither flavor matched and no edit was
		// added.
		record.end();
		if (record.isSignificant())
			undo.postEdit(record);
	}
// ------------------------------------------------------------------------------
	public static void pasteProgramBank(PatchFactory factory, int choice, Transferable transferable, ProgramBanks banks, UndoableEditSupport undo) {
		AppState.beginPaste(banks, factory);
		String edit = describeOperation(choice) + ((Patch)AppState.getClipboardItem()).getName();
		if (!AppState.isDragging())
			choice = COPY;

		UndoRecord record = new UndoRecord(edit);
		// Unlike pasteBank, this record is always marked significant, whatever flavor arrived.
		record.setSignificant(true);

		// Only the ProgramBanks flavor adds an edit; any other flavor leaves the record empty.
		if (transferable.isDataFlavorSupported(ProgramBanks.flavor))
			applyMoveEdit(
					choice,
					(Patch)AppState.getClipboardItem(),
					banks,
					record);

		record.end();
		if (record.isSignificant())
			undo.postEdit(record);
	}
// ------------------------------------------------------------------------------
	public static void pasteProgram(PatchFactory factory, int choice, Transferable transferable, Program program, UndoableEditSupport undo) {
		AppState.beginPaste(program, factory);
		String edit = describeOperation(choice) + ((Patch)AppState.getClipboardItem()).getName();
		if (!AppState.isDragging())
			choice = COPY;

		UndoRecord record = new UndoRecord(edit);

		if (transferable.isDataFlavorSupported(Program.flavor)) {
			Program source = (Program)AppState.getClipboardItem();
			PatchFactory targetFactory = (PatchFactory) program.getFactory();
			// All programs of the source's factory are snapshotted in flat order before the edit.
			// The source's grandparent is taken to be a ProgramBanks.
			Patch[] sourcePrograms = ((ProgramBanks) source.getParent().getParent()).getAllPrograms();

			// Only a MOVE within one factory remaps play-list program numbers. A COPY, or a paste
			// from another factory, leaves existing references unchanged.
			if (AppState.isClipboardFactory(targetFactory)) {
				applyMoveEdit(choice, source, program, record);
				if (choice == MOVE)
					movePrograms(
							targetFactory,
							record,
							sourcePrograms,
							((ProgramBanks) program.getParent().getParent()).getAllPrograms());
			}
			else
				applyMoveEdit(choice, source, program, record);
		}
		else
		if (transferable.isDataFlavorSupported(ProgramTransfer.PROGRAM_FLAVOR))
			pasteBasicProgram(choice, (ProgramTransfer) AppState.getClipboardItem(), program, record);

		record.end();
		if (record.isSignificant())
			undo.postEdit(record);
	}
// ------------------------------------------------------------------------------
	public static void pasteMulti(PatchFactory factory, int choice, Transferable transferable, Multi multi, UndoableEditSupport undo) {
		AppState.beginPaste(multi, factory);
		String edit = describeOperation(choice) + ((Patch)AppState.getClipboardItem()).getName();
		if (!AppState.isDragging())
			choice = COPY;

		UndoRecord record = new UndoRecord(edit);

		// Multis are pasted with a move edit and program layers with an insert edit. Neither path
		// touches play lists.
		if (transferable.isDataFlavorSupported(Multi.flavor)) {
			applyMoveEdit(
					choice,
					(Multi)AppState.getClipboardItem(),
					multi,
					record);
		}
		else
		if (transferable.isDataFlavorSupported(ProgramLayerTransfer.PROGRAM_LAYER_FLAVOR))
			applyInsertEdit(choice, (ProgramLayerTransfer)AppState.getClipboardItem(), multi, record);

		record.end();
		if (record.isSignificant())
			undo.postEdit(record);
	}
// ------------------------------------------------------------------------------
	public static boolean isPasteTarget(Object object) {
		// A ProgramBanks node, or a factory other than the clipboard's own, can receive a paste,
		// as long as it is not the item being pasted.
		if (object instanceof ProgramBanks) {
			if (object == AppState.getClipboardItem())
				return false;
			else
				return true;
		}
		else
		if (object instanceof PatchFactory) {
			if (object == AppState.getClipboardFactory())
				return false;
			else
				return true;
		}
		return false;
	}
// ------------------------------------------------------------------------------
	public static boolean isBankTarget(Object object) {
		if (object instanceof ProgramBank) {
			if (object == AppState.getClipboardItem())
				return false;
			else
				return true;
		}
		return false;
	}
// ------------------------------------------------------------------------------
	public static boolean canPasteIntoBank(PatchFactory to, Object targetObject, int choice) {
		if (targetObject instanceof ProgramBank) {
			// The clipboard item must be a ProgramBankTransfer whenever the target is a bank, or
			// this cast fails. The number of banks under the target's parent is passed on to
			// canPaste.
			ProgramBankTransfer transfer = (ProgramBankTransfer) AppState.getClipboardItem();
			ProgramBank programBank = (ProgramBank) targetObject;
			return canPaste(to, transfer, (Patch) targetObject, programBank.getParent().getChildCount(), choice);
		}
		else
			return false;
	}
// ------------------------------------------------------------------------------
	public static boolean canPasteIntoItem(PatchFactory to, Object targetObject, int choice) {
		if (targetObject instanceof Program) {
			// A Program is refused only when it is the clipboard item itself within the
			// clipboard's own factory.
			if (AppState.isClipboardFactory(to)) {
				if (targetObject == AppState.getClipboardItem())
					return false;
				else
					return true;
			}
			else
				return true;
		}
		if (targetObject instanceof PlayListProgram) {
			// A play-list program accepts a paste only from its own factory, and never with MOVE.
			if (AppState.isClipboardFactory(to)) {
				if (choice == MOVE)
					return false;
				else
					return true;
			}
			else
				return false;
		}
		else
			return false;
	}
// ------------------------------------------------------------------------------
	public static boolean canPasteTo(PatchFactory synth, Patch target, int choice) {
		// The cast runs before the target check, so the clipboard must hold a ProgramTransfer
		// whenever this is called.
		ProgramTransfer transfer = (ProgramTransfer) AppState.getClipboardItem();

		if (target instanceof Program) {

			if (canPaste(synth, transfer, target, target.getParent().getChildCount(), choice))
				return true;
			else
				return false;
		}
		else
			return false;
	}
// ------------------------------------------------------------------------------
	public static boolean isMultiTarget(PatchFactory factory, Object object) {
		if (object instanceof Multi) {
			if (AppState.isClipboardFactory(factory)) {
				if (object == AppState.getClipboardItem())
					return false;
				else
					return true;
			}
			else
				return true;
		}
		else
			return false;
	}
// ------------------------------------------------------------------------------
	public static boolean canPasteIntoMulti(PatchFactory synth, Patch target, int choice) {
		// As in canPasteTo, the clipboard must hold a ProgramLayerTransfer before the target type
		// is checked.
		ProgramLayerTransfer transfer = (ProgramLayerTransfer) AppState.getClipboardItem();

		if (target instanceof Multi) {

			if (canPaste(synth, transfer, target, target.getParent().getChildCount(), choice))
				return true;
			else
				return false;
		}
		else
			return false;
	}
// ------------------------------------------------------------------------------
	public static void deleteProgram(ProgramBank programBank, UndoRecord record, int[] positions) {
		// Builds a map from each old global program number to its number after deletion, with -1
		// for deleted slots. positions must be non-empty, ascending and bank-relative, and the
		// caller's array is changed in place to global numbers.
		int offset = programBank.getBankOffset();
		int progLen = offset + programBank.getChildCount();
		int shift = 1;
		int[] indexMap = new int[1536];

		// update indices
		for (int i=0; i<positions.length; i++)
			positions[i] = positions[i] + offset;

		// Example: offset 128, 128 programs, positions {2,5}, which become {130,133}. Slots 0 to
		// 129 keep their numbers, 130 maps to -1, and 131 and 132 map to 130 and 131.
		for (int i=0; i<positions[0]; i++)
			indexMap[i] = i;

		for (int i=0; i<positions.length - 1; i++) {
			indexMap[positions[i]] = -1;
			for (int j=positions[i] + 1; j<positions[i+1]; j++)
				indexMap[j] = j - shift;
			shift++;
		}
		// Continuing the example, 133 maps to -1 and, with shift now 2, slots 134 to 255 map to
		// i-2.
		indexMap[positions[positions.length - 1]] = -1;

		for (int i=positions[positions.length - 1] + 1; i<progLen; i++)
			indexMap[i] = i - shift;

		// Entries here are still zero, so adding i maps every slot past this bank to itself. Later
		// banks keep their numbers.
		for (int i=progLen; i<indexMap.length; i++)
			indexMap[i] = indexMap[i] + i;

		addProgramEdit((PatchFactory) programBank.getFactory(), indexMap, record, "delete Program");
	}
// ------------------------------------------------------------------------------
	public static void insertPrograms(ProgramBank bank, CompoundEdit record, Patch[] programs, Patch[] newPrograms) {
		// Maps each slot of this bank to where its program now sits in newPrograms, and every
		// other slot to -1.
		int offset = bank.getBankOffset();
		int progLen = offset + bank.getChildCount();
		int[] indexMap = new int[1536];

		for (int i = 0; i < offset; i++)
			indexMap[i] = -1;

		for (int i=offset; i < progLen; i++)  {
			boolean match = false;
			int j = i;
			// The search starts at j = i, so a program can only be found at its old place or
			// later. Example: [A,B,C] becomes [A,X,B,C]. Then 0 maps to 0, 1 to 2 and 2 to 3.
			for (; j < newPrograms.length; j++)  {
				// A slot past the end of the old list counts as matched at once, so it maps to
				// itself if newPrograms reaches that far.
				if (i >= programs.length || (programs[i] == newPrograms[j])) {
					match = true;
					break;
				}
			}
			if (match)
				indexMap[i] = j;
			else
				indexMap[i] = -1;
		}
		for (int i=progLen; i<indexMap.length; i++)
			indexMap[i] = -1;

		addProgramEdit((PatchFactory) bank.getFactory(), indexMap, record, "insert Program");
	}
// ------------------------------------------------------------------------------
	private static void movePrograms(PatchFactory factory, UndoRecord record, Patch[] programs, Patch[] newPrograms) {
		String name = "move Program";

		addProgramEdit(
				factory,
				mapIndices(programs, newPrograms),
				record,
				name);
	}
// ------------------------------------------------------------------------------
	private static void moveProgramBanks(ProgramBanks programBanks, UndoRecord record, Patch[] oldBanks, Patch[] newBanks) {
		String name = "move Program Bank";
		// The map is keyed by bank number, not by position, so play-list bank references follow
		// the banks.
		int[] indexMap = buildIndexMap(oldBanks, newBanks);

		addBankEdit(
				programBanks,
				oldBanks,
				indexMap,
				record,
				name);
	}
// ------------------------------------------------------------------------------
	public static void sortPrograms(ProgramBank bank, UndoRecord record, Patch[] programs, Patch[] newPrograms, int offset, int bankStart, int bankEnd) {
		// The fixed 1536-entry maps here and in the delete and insert builders take every global
		// program number to be below 1536.
		int[] indexMap = new int[1536];
		String name = "sort Program";

		// Slots below bankStart map to themselves. Sorted programs are then stored at bankStart + i
		// and mapped to bankStart + j.
		for (int i=0; i<bankStart; i++)
			indexMap[i] = i;

		// move to new positions
		for (int i=0; i<programs.length; i++) {
			// The match is found by object identity, so programs and newPrograms must hold the
			// same instances in different orders.
			for (int j=0; j<programs.length; j++) {
				if (programs[i] == newPrograms[j])
					indexMap[bankStart + i] = bankStart + j;
			}
		}

		// This loop runs last, so every slot from bankEnd on maps to itself, overriding any
		// sorted entry there.
		for (int i=bankEnd; i<indexMap.length; i++)
			indexMap[i] = i;

		addProgramEdit((PatchFactory) bank.getFactory(), indexMap, record, name);
	}
// ------------------------------------------------------------------------------
	private static void addProgramEdit(PatchFactory factory, int[] indexMap, CompoundEdit edit, String name) {
		// Play-list references are remapped only when play lists are enabled globally and this
		// factory has them. Otherwise the map is dropped.
		if (				AppSettings.playListsEnabled &&
				factory.hasPlayLists()) {
			MoveEdit add = new RemapProgramIndices(
					factory.getPlayLists(),
					indexMap,
					name);

			// redo applies the remap now. Adding it to the compound edit lets the enclosing record
			// undo it.
			add.redo();
			edit.addEdit(add);
		}
	}
// ------------------------------------------------------------------------------
	private static void pasteBasicProgram(int choice, ProgramTransfer sourceTransfer, Program dest, UndoRecord record) {
		PatchFactory targetSynth = (PatchFactory) dest.getFactory();
		Patch[] sourceSet;

		// A transfer made straight from a factory draws on that factory's full program list.
		// Otherwise its grandparent ProgramBanks supplies the list. Either snapshot is taken
		// before the insert.
		if (sourceTransfer.getParent() instanceof PatchFactory)
			sourceSet = ((PatchFactory)sourceTransfer.getParent()).getProgramBanks().getAllPrograms();
		else
			sourceSet = ((ProgramBanks) sourceTransfer.getParent().getParent()).getAllPrograms();

		if (AppState.isClipboardFactory(targetSynth)) {
			applyInsertEdit(choice, sourceTransfer, dest, record);
			if (choice == MOVE) {
				movePrograms(
						targetSynth,
						record,
						sourceSet,
						((ProgramBanks)dest.getParent().getParent()).getAllPrograms());
			}
		}
		else
			applyInsertEdit(choice, sourceTransfer, dest, record);
	}
// ------------------------------------------------------------------------------
	public static void pasteBankPrograms(int choice, ProgramBanks programs, ProgramBanks programs1, UndoRecord record) {
		applyMoveEdit(choice, programs, programs1, record);
	}
// ------------------------------------------------------------------------------
	private static void addBankEdit(ProgramBanks programBanks, Patch[] oldBanks, int[] indexMap, CompoundEdit record, String name) {
		PatchFactory factory = (PatchFactory) programBanks.getFactory();
		// Each old bank's number is recorded in the old order, so the play-list edit can restore
		// the previous numbering on undo.
		Vector<Bank> oldBankPrograms = new Vector<>();

		for (int i=0; i<oldBanks.length; i++)
			oldBankPrograms.add(((ProgramBank)oldBanks[i]).getBank());

		if (				AppSettings.playListsEnabled &&
				factory.hasPlayLists()) {
			ReplaceProgramState add = new ReplaceProgramState(
					factory.getPlayLists(),
					programBanks,
					oldBankPrograms,
					indexMap,
					name);

			add.redo();
			record.addEdit(add);
		}
	}
// ------------------------------------------------------------------------------
	public static void renumberProgram(ProgramBank bank, UndoRecord record, Bank oldBank, Bank newBank) {
		PatchFactory factory = (PatchFactory) bank.getFactory();

		// Rewrites play-list references from oldBank to newBank, under the same play-list
		// conditions as the other remaps.
		if (				AppSettings.playListsEnabled &&
				factory.hasPlayLists()) {
			UpdateProgramBank add = new UpdateProgramBank(
					factory.getPlayLists(),
					oldBank,
					newBank);

			add.redo();
			record.addEdit(add);
		}
	}
// ------------------------------------------------------------------------------
	private static int[] buildIndexMap(Patch[] oldBanks, Patch[] newBanks) {
		// Twelve slots, one per bank index.
		int[] indexMap = newUnsetIndexArray(12);

		for (int i=0; i<oldBanks.length; i++)  {
			// Example: old banks numbered 0,1,2 become the order [B1,B0,B2]. B0 is found at
			// position 1, so map[0] is the number of the old bank at position 1, which is 1, and
			// map[1] is 0. The numbers stay with the positions.
			for (int j=0; j<oldBanks.length; j++) {
				if (oldBanks[i] == newBanks[j])
					indexMap[Bank.getIndex(((ProgramBank) oldBanks[i]).getBank())] = Bank.getIndex(
							((ProgramBank) oldBanks[j]).getBank());
			}
		}

		return indexMap;
	}
// ------------------------------------------------------------------------------
	public static boolean[][][] createAllowedGrid(int banks, int programs, int layers, boolean value) {
		// The grid is always 10 by 4 by 4 and filled with true, whatever the arguments.
		boolean[][][] grid = new boolean[10][4][4];

		for (int b = 0; b < grid.length; b++) {
			for (int p = 0; p < grid[0].length; p++) {
				for (int l = 0; l < grid[0][0].length; l++)
					grid[b][p][l] = true;
			}
		}

		return grid;
	}
// ------------------------------------------------------------------------------
	public static void addRenumberMenu(Patch item, JPopupMenu popupMenu, AbstractAction action) {
		if (item instanceof ProgramBank) {
			PatchFactory factory = (PatchFactory) item.getFactory();
			// One menu entry is offered per bank number not yet used in the factory, and the menu
			// is shown only when at least one number is free.
			Vector<Bank> banks = factory.getProgramBanks().getMissingBanks();

			if (!banks.isEmpty() ) {
				JMenu renumberMenu = new JMenu("Renumber");

				popupMenu.add(renumberMenu);

				for (Bank bank : banks) {
					JMenuItem bankItem = new JMenuItem(bank.toString());
					// The shared action reads the clicked bank and the chosen number back from
					// these client properties.
					bankItem.putClientProperty("Bank", item);
					bankItem.putClientProperty("Bank Number", bank);
					bankItem.addActionListener(action);
					renumberMenu.add(bankItem);
				}
			}

		}
	}
// ------------------------------------------------------------------------------
	public static void addAddBankMenu(Patch item, JPopupMenu popupMenu, AbstractAction action) {
		if (item instanceof ProgramBanks || item instanceof ProgramBank) {
			PatchFactory factory = (PatchFactory) item.getFactory();
			Vector<Bank> banks = factory.getProgramBanks().getMissingBanks();

			if (!banks.isEmpty() ) {
				popupMenu.addSeparator();

				JMenu newMenu = new JMenu("Add Program Bank");

				popupMenu.add(newMenu);

				for (Bank bank : banks) {
					JMenuItem bankItem = new JMenuItem(bank.toString());
					// The "Item" property tells the shared action to create a program bank with
					// the chosen number.
					bankItem.putClientProperty("Item", "Program Bank");
					bankItem.putClientProperty("Bank Number", bank);
					bankItem.addActionListener(action);
					newMenu.add(bankItem);
				}
			}

		}
	}
// ------------------------------------------------------------------------------
	public static boolean copyPrograms(UndoRecord record, PatchFactory source, PatchFactory destination, Patch playLists, boolean[][][] allowed) {
		assert playLists instanceof PlayLists || playLists instanceof PlayListSet || playLists instanceof PlayListSetTransfer
				|| playLists instanceof PlayListSetList || playLists instanceof PlayListSetListTransfer
				|| playLists instanceof PlayListProgram || playLists instanceof PlayListSetListProgramTransfer;

		// Returns false without changing anything when program copying is switched off.
		if (!AppSettings.copyProgramsEnabled)
			return false;

		ProgramTransfer programTransfer = new ProgramTransfer();
		programTransfer.setFactory(source);
		// indexMap gains destination numbers for programs that already exist there, and sourceMap
		// gains transfer positions for programs that must be copied. Both are indexed by a
		// play-list entry's program number.
		int[] indexMap = newUnsetIndexArray(1536);
		int[] sourceMap = newUnsetIndexArray(1536);

		// The walk's depth depends on the level passed in, from a single play-list program up to
		// the whole play-list tree. Every leaf goes through collectProgramMapping.
		if (playLists instanceof PlayListProgram) {
			collectProgramMapping(
					source,
					destination,
					programTransfer,
					(PlayListProgram) playLists,
					indexMap,
					sourceMap);
		}
		else if (playLists instanceof PlayListSetList || playLists instanceof PlayListSetListProgramTransfer) {
			for (int i=0; i<playLists.getChildCount(); i++) {
				collectProgramMapping(
						source,
						destination,
						programTransfer,
						(PlayListProgram) playLists.getChild(i),
						indexMap,
						sourceMap);
			}
		}
		else if (playLists instanceof PlayListSet || playLists instanceof PlayListSetListTransfer) {
			for (int i=0; i<playLists.getChildCount(); i++) {
				PlayListSetList setList = (PlayListSetList) playLists.getChild(i);
				for (int j = 0 ; j < setList.getChildCount(); j++) {
					collectProgramMapping(
							source,
							destination,
							programTransfer,
							(PlayListProgram) setList.getChild(j),
							indexMap,
							sourceMap);
				}
			}
		}
		else if (playLists instanceof PlayLists || playLists instanceof PlayListSetTransfer) {
			for (int i=0; i<playLists.getChildCount(); i++) {
				PlayListSet set = (PlayListSet) playLists.getChild(i);
				for (int j = 0 ; j < set.getChildCount(); j++) {
					PlayListSetList setList = (PlayListSetList) set.getChild(j);
					for (int k=0; k<setList.getChildCount(); k++ )
					collectProgramMapping(
							source,
							destination,
							programTransfer,
							(PlayListProgram) setList.getChild(k),
							indexMap,
							sourceMap);
				}
			}
		}

		// Copying is attempted only when some program was missing in the destination. Failure to
		// place the copies returns false before any remap.
		if (programTransfer.getChildCount() != 0 && !pasteProgramData(
				record,
				destination,
				programTransfer,
				indexMap,
				sourceMap
		)
		)
			return false;

		// This remap is added whenever copying is enabled, without the play-list checks used
		// elsewhere. The allowed grid is passed to the remap edit.
		MoveEdit add = new RemapProgramIndices(
				destination.getPlayLists(),
				indexMap,
				"copy Programs",
				allowed);

		add.redo();
		record.addEdit(add);

		return true;
	}
// ------------------------------------------------------------------------------
	private static void collectProgramMapping(PatchFactory source, PatchFactory destination, ProgramTransfer programTransfer, PlayListProgram gmProg, int[] indexMap, int[] sourceMap) {
		int progNum = gmProg.getProgramNumber();
		Program program = null;

		if (source.hasProgramBanks()) {
			// The source program is found by the entry's high byte as the bank and its low byte as
			// the program. Nothing is recorded when the source lacks that bank or program.
			int sProgNum = gmProg.getLow();
			Bank sBank = Bank.fromValue(gmProg.getHigh());
			if (source.hasBank(sBank))
				program = source.getBank(sBank).get(sProgNum);
		}

		if (program == null)
			return;

		Program match = null;

		if (			destination.hasProgramBanks()) {
			// A destination program with the same key is reused, so no copy is made.
			match = (Program) destination.getProgramBanks().findByName(
					(program).getKey());
		}
		if (match != null) {
			indexMap[progNum] = encodeProgramIndex(match);
		}
		else {
			// Programs are added to the transfer once per key. Play-list entries that share a
			// program share its transfer position.
			if (programTransfer.find(program.getKey()) == null)
				programTransfer.add(program);

			sourceMap[progNum] = programTransfer.indexOf(program.getKey());
		}
	}
// ------------------------------------------------------------------------------
	private static int encodeProgramIndex(Program matchProgram) {
		ProgramBank bank = (ProgramBank) matchProgram.getParent();

		// bank index above the 7 bits of the program index
		return (Bank.getIndex(bank.getBank()) << 7) + matchProgram.getIndex();
	}
// ------------------------------------------------------------------------------
	private static boolean pasteProgramData(UndoRecord record, PatchFactory destination, ProgramTransfer programs, int[] indexMap, int[] sourceMap) {
		Program insertPoint = null;
		int totalPrograms = programs.getChildCount();

		if (destination.hasProgramBanks()) {
			// An existing destination program is searched for by name over all its programs, and
			// when found it becomes the insertion point.
			Program match = (Program) findByName(
					destination.getProgramBanks().getAllPrograms(), totalPrograms, 0, "Basic Program A");

			if (match != null) {
				insertPoint = match;
			}
		}

		if (insertPoint == null) {
			// Add an empty program bank if needed
			if (!destination.hasProgramBanks()) {
				ContainerAddEdit add = new ContainerAddEdit(
						destination,
						new ProgramBanks(destination));
				add.redo();
				record.addEdit(add);
			}

			Vector<Bank> missingBanks = destination.getProgramBanks().getMissingBanks();
			Vector<Bank> newBanks = new Vector<>();
			int sum = 0;

			// Free banks are claimed at 128 slots each until the capacity holds the count.
			// Example: 200 programs claim two banks (256), and exactly 128 programs claim one.
			for (Bank bank : missingBanks) {
				sum = sum + 128;
				newBanks.add(bank);
				if (sum >= totalPrograms)
					break;
			}
			// Banks are created only when the free numbers can hold every program. Otherwise
			// insertPoint stays null and the method returns false, keeping any container edit
			// already added.
			if (sum >= totalPrograms) {
				for (Bank bank : newBanks) {
					ContainerAddEdit add = new ContainerAddEdit(
							destination.getProgramBanks(),
							new ProgramBank(destination, 0, bank, 128));
					add.redo();
					record.addEdit(add);
				}
				insertPoint = destination.getBank(newBanks.get(0)).get(0);
			}
		}

		if (insertPoint != null) {
			// This is the global number of the insertion point. Transfer positions from sourceMap
			// are added to it later.
			int offset = Bank.getOffset(((ProgramBank) insertPoint.getParent()).getBank()) + insertPoint.getIndex();

			// When the rest of the insertion bank can hold all the programs, a single paste is
			// enough.
			if (insertPoint.getParent().getChildCount() - insertPoint.getIndex() >= programs.getChildCount())
				pasteBasicProgram(
						COPY,
						programs,
						insertPoint,
						record);
			else {
				int totalToInsert = programs.getChildCount();
				// The first block fills the rest of the insertion bank, and later blocks hold up
				// to 128 each. Example: 300 programs from index 100 go in blocks of 28, 128, 128
				// and 16.
				int inserting = insertPoint.getParent().getChildCount() - insertPoint.getIndex();
				int start = 0;
				int nextBankSlot = insertPoint.getParent().getIndex();

				// spread the programs over the following banks
				while (totalToInsert > 0) {
					// Each block is a transfer over the same parent, holding the programs from
					// start onward.
					ProgramTransfer nextBlock =
							new ProgramTransfer(
									programs.getParent(),
									programs.getRange(start, inserting));

					pasteBasicProgram(
							COPY,
							nextBlock,
							insertPoint,
							record);

					start = start + inserting;
					totalToInsert = totalToInsert - inserting;
					++nextBankSlot;

					Program testOffset;

					// The next block starts at the first program of the bank at the next position
					// in the bank list, or at null when the list ends.
					if (nextBankSlot < destination.getProgramBanks().getChildCount())
						testOffset = destination.getProgramBanks().getBank(nextBankSlot).get(0);
					else
						testOffset = null;

					insertPoint = testOffset;
					if (totalToInsert > 128)
						inserting = 128;
					else
						inserting = totalToInsert;
				}
			}

			// Entries still -1 were reused or never referenced. The others become the global
			// number of their copy.
			for (int i=0; i<sourceMap.length; i++) {
				if (sourceMap[i] != - 1)
					indexMap[i] = sourceMap[i] + offset;
			}

			return true;
		}

		return false;
	}
// ------------------------------------------------------------------------------
}
