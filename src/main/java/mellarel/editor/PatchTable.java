/*
 * Swing table that shows the factory's data in one of several views, selected by the BankTableId
 * mapping held in its PatchTableModel: all data, all program banks, all play list sets, or a
 * single program bank. Nearly every method switches on that mapping and turns row indices into
 * objects through the PatchFactory in factory, which setDocument replaces. Changes such as sending
 * to the edit buffer or sorting are applied at once through redo() and then posted to the shared
 * UndoableEditSupport so they can be undone. A double-click can switch the mapping and fire a
 * structure change, and tableChanged then reinstalls the cell renderers for the new columns.
 */
package mellaRel.editor;

import common.AppState;
import common.DropTargetHandler;
import common.Environment;
import common.RangeItem;
import common.SelectionState;
import common.edit.MoveEdit;
import common.undo.UndoRecord;
import common.data.BankTableId;
import common.data.BaseTable;
import common.data.ObjectTableModel;
import common.patch.Patch;
import common.tree.ProgramTreeTransfer;
import common.data.TableTransferHandler;
import common.core.midi.MidiPortId;
import app.bank.Bank;
import app.bank.Program;
import app.bank.ProgramBank;
import app.bank.ProgramBanks;
import app.globals.GlobalParams;
import app.playlist.PlayListEntry;
import app.playlist.PlayListSet;
import app.playlist.PlayLists;
import app.clipboard.PlayListSetTransfer;
import app.clipboard.ProgramBankTransfer;
import app.clipboard.ProgramTransfer;
import app.paste.ProgramPaste;
import app.paste.GlobalParamsPasteSupport;
import app.paste.TreePasteSupport;
import app.transfer.TransmitToEditBuffer;
import mellaRel.PatchFactory;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.undo.UndoableEditSupport;

/**
 * <code>PatchTable</code> display the content of the various tables
 */
public final class PatchTable extends BaseTable {
	static boolean selectionLocked = false;

	/**
	 * <code>PatchFactory</code> in this application
	 */
	PatchFactory factory;

	/**
	 * Send patch to edit buffer
	 * 
	 * @param patch
	 *            patch object to be sent to edit buffer
	 */
	@Override
	protected final void exportToEditBuffer(Patch patch) {
		// The edit is redone here so the transmission happens immediately, and is posted only
		// afterwards so the undo history records an action that has already been done.
		MoveEdit edit;
		(edit = new TransmitToEditBuffer(getParent(), patch)).redo();
		undoSupport.postEdit(edit);
	}

	/**
	 * Get selected objectsd
	 * 
	 * @return selected objectsd
	 */
	final Patch[] getSelectedObjects() {
		// Stays null, and is returned as null, for any mapping the switch does not handle,
		// including the F and A bank tables and the play list views.
		Patch[] objs = null;
		BankTableId mapping = ((PatchTableModel) model).getMapping();
		Patch b;
		int[] rows = getSelectedRows();
		int m = 0, n = 0, r;

		switch (mapping) {
		case ALL_DATA_TABLE:
			// The first pass only sizes the array: each selected ProgramBanks row reserves 128
			// slots per child bank (childCount << 7), and each PlayLists or GlobalParams row
			// reserves one. For example, one ProgramBanks row with 2 banks plus one PlayLists row
			// gives 2*128+1 = 257.
			for (m = r = 0; r < rows.length; r++) {
				if ((b = factory.getDataObject(rows[r])) instanceof ProgramBanks) {
					m += b.getChildCount() << 7;
				} else
					if (b instanceof PlayLists) {
						m++;
					} else
						if (b instanceof GlobalParams) {
							m++;
						}
			}
			objs = new Patch[m];
			// The second pass fills the array in selection order and flattens ProgramBanks rows
			// into their programs, bank by bank. m restarts at 0 because it was used as the size
			// counter above.
			for (m = r = 0; r < rows.length; r++) {
				if ((b = factory.getDataObject(rows[r])) instanceof ProgramBanks) {
					for (n = 0; n < b.getChildCount(); n++) {
						Patch bank = b.getChild(n);
						for (int p = 0; p < bank.getChildCount(); p++) {
							objs[m++] = bank.getChild(p);
						}
					}
				} else
					if (b instanceof PlayLists) {
						objs[m++] = b;
					} else
						if (b instanceof GlobalParams) {
							objs[m++] = b;
						}
			}
			break;

		case PROGRAM_ALL_BANKS_TABLE:
			m = 0;
			// Each selected row is one bank expanded to 128 programs, so 3 selected rows give an
			// array of 384 taken in row order.
			objs = new Patch[rows.length << 7];
			for (r = 0; r < rows.length; r++) {
				for (int p = 0; p < 128; p++) {
					objs[m++] = factory.getBankAt(rows[r]).getProgram(p);
				}
			}
			break;

		case PROGRAM_BANK_U1_TABLE:
		case PROGRAM_BANK_U2_TABLE:
		case PROGRAM_BANK_U3_TABLE:
		case PROGRAM_BANK_U4_TABLE:
			// In a single-bank view, row r is program r of that bank, so each selected row maps
			// directly to one program.
			Bank bankId = Bank.fromTable(mapping);
			objs = new Patch[rows.length];
			for (r = 0; r < rows.length; r++) {
				objs[r] = factory.getBank(bankId).getProgram(rows[r]);
			}
			break;
		default:
			break;
		}

		return objs;
	}

	/**
	 * Construct PatchTable
	 * 
	 * @param factory
	 *            PatchFactory
	 * @param undo
	 *            undo manager
	 * @param focusListener
	 *            focus listener
	 * @param dropTargetHandler
	 *            drop target handler
	 */
	public PatchTable(PatchFactory factory, UndoableEditSupport undo, FocusListener focusListener,
			DropTargetHandler dropTargetHandler) {
		// The model is built from the same factory and undo support before the field is set, so
		// the model and this table start out reading the same data.
		super(new PatchTableModel(factory, undo), undo, focusListener, dropTargetHandler);
		this.factory = factory;
	}

	@Override
	public final void setDocument(common.core.Device document) {
		super.setDocument(document);
		// The cast throws ClassCastException unless the document is a PatchFactory, so only
		// factory documents can be shown here.
		this.factory = (PatchFactory) document;
	}

	/**
	 * Check if only one row is selected
	 * 
	 * @param meaning
	 *            meaning when checked
	 * @return return true if only one row is selected
	 */
	private boolean checkSingleSelection(String meaning) {
		String selObjects;

		// An empty selection is rejected without a message. More than one selected row also
		// returns false, but only after showing an error dialog that names the operation given in
		// meaning.
		if (this.getSelectedRowCount() == 0) {
			return false;
		} else
			if (this.getSelectedRowCount() == 1) {
				return true;
			} else {
				selObjects = "Only one object can be selected when ";
				selObjects += meaning;
				JOptionPane.showMessageDialog(owner, selObjects, "px.Factory",
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
	}

	/**
	 * Check whether data of the given flavor can be imported at a row
	 * 
	 * @param flavor
	 *            data flavor
	 * @param index
	 *            row index
	 * @param action
	 *            drop action
	 * @return true if the data can be imported
	 */
	@Override
	@SuppressWarnings("incomplete-switch")
	protected final boolean importData(DataFlavor flavor, int index, int action) {
		// -1 means there is no row under the drop point, so nothing can be accepted.
		if (index == -1) {
			return false;
		}
		boolean rc = false;
		Bank bankId;
		Patch b;
		// Mappings not listed here leave rc false, so drops are refused in any other view. The
		// label lets each case leave the whole switch.
		add: switch (((PatchTableModel) model).getMapping()) {
		case ALL_DATA_TABLE:
			// In the all-data view the flavor must match the kind of object on the target row, and
			// the matching paste helper makes the final decision.
			if ((b = factory.getDataObject(index)) instanceof ProgramBanks) {
				if (flavor.equals(ProgramBanks.flavor)) {
					rc = ProgramPaste.isPasteTarget(b);
				}
			} else
				if (b instanceof PlayLists) {
					if (flavor.equals(PlayLists.flavor)) {
						rc = TreePasteSupport.isPasteableObject(b);
					}
				} else
					if (b instanceof GlobalParams) {
						if (flavor.equals(GlobalParams.flavor)) {
							rc = GlobalParamsPasteSupport.isPasteableObject(b);
						}
					}
			break add;

		case PROGRAM_ALL_BANKS_TABLE:
			// A whole bank uses one helper, and a bank transfer uses another that also takes the
			// drop action into account.
			ProgramBank bank = factory.getProgramBanks().getBank(index);
			if (flavor.equals(ProgramBank.flavor)) {
				rc = ProgramPaste.isBankTarget(bank);
			} else
				if (flavor.equals(ProgramBankTransfer.PROGRAM_BANK_FLAVOR)) {
					rc = ProgramPaste.canPasteIntoBank(factory, bank, action);
				}
			break add;

		case PLAY_LIST_ALL_SETS_TABLE:
			PlayListSet set = factory.getPlayLists().getSet(index);
			rc = TreePasteSupport.isPlayListSetTarget(factory, set);
			break add;

		case PROGRAM_BANK_U1_TABLE:
		case PROGRAM_BANK_U2_TABLE:
		case PROGRAM_BANK_U3_TABLE:
		case PROGRAM_BANK_U4_TABLE:
		case PROGRAM_BANK_F1_TABLE:
		case PROGRAM_BANK_F2_TABLE:
		case PROGRAM_BANK_F3_TABLE:
		case PROGRAM_BANK_F4_TABLE:
		case PROGRAM_BANK_A1_TABLE:
		case PROGRAM_BANK_A2_TABLE:
		case PROGRAM_BANK_A3_TABLE:
		case PROGRAM_BANK_A4_TABLE:
			// The bank is worked out from the view's mapping, and the row index is the program
			// number within that bank.
			bankId = Bank.fromTable(((PatchTableModel) model).getMapping());
			Program prog = factory.getBank(bankId).getProgram(index);
			if (flavor.equals(Program.flavor)) {
				rc = ProgramPaste.canPasteIntoItem(factory, prog, action);
			} else
				if (flavor.equals(ProgramTransfer.PROGRAM_FLAVOR)) {
					rc = ProgramPaste.canPasteTo(factory, prog, action);
				}
			break add;
		}
		return rc;
	}

	/**
	 * Sort by column from model listener
	 * 
	 * @param e
	 *            mouse event to get column to sort by
	 */
	@Override
	protected final void sortByColumn(MouseEvent e) {
		TableColumnModel columnModel = getColumnModel();
		int viewColumn = columnModel.getColumnIndexAtX(e.getX());
		int column = convertColumnIndexToModel(viewColumn);
		// A single UndoRecord collects every edit of the sort so that one undo reverses the whole
		// sort.
		UndoRecord undo = new UndoRecord(null);
		undo.setActive(true);
		// Only a single click on a real column sorts. Column 1 is the only sortable column, and
		// any other column returns before any edit is made.
		if (e.getClickCount() == 1 && column != -1) {
			Patch obj = ((PatchTableModel) model).getParentObject();
			String undoText = "sort " + obj.getTypeName() + " by ";

			if (obj instanceof ProgramBank) {
				switch (column) {
				case 1:
					undoText += "Name";
					break;
				default:
					return;
				}
			} else {
				switch (column) {
				case 1:
					undoText += "Name";
					break;
				default:
					return;
				}
			}

			MoveEdit postEdit;
			(postEdit = new MoveEdit(obj, 0)).redo();
			undo.addEdit(postEdit);
			if (obj instanceof ProgramBank) {
				addSortEdits(postEdit, obj, undo);
			}
			// The record is closed before it is posted, so later edits are not merged into it.
			undo.end();
			undoSupport.postEdit(undo);
		}
	}

	/**
	 * Create popup menu for this table instance
	 * 
	 * @return Popup menu for this table instance
	 */
	@Override
	@SuppressWarnings("incomplete-switch")
	public final JPopupMenu createPopupMenu(MouseEvent e) {
		JPopupMenu popup = new JPopupMenu();
		JMenuItem item = null;
		Patch obj = null;
		boolean flh;

		BankTableId mapping = ((PatchTableModel) model).getMapping();

		if (isOverSelection(e)) {
			// The menu entries are chosen from the object on the first selected row only, even
			// when more rows are selected.
			obj = getObjectAt(getSelectedRows()[0]);

			item = new JMenuItem("Initialise");
			item.addActionListener(new InitialiseAction(this));
			popup.add(item);

			// add renumber menu
			ProgramPaste.addRenumberMenu(obj, popup, new RenumberAction(this));

			// Insert
			if (flh = canInsert(obj, false)) {
				item = new JMenuItem("Insert");
				item.addActionListener(new InsertAction(this));
				popup.add(item);
			}

			// Delete
			if (canDelete(obj, false)) {
				item = new JMenuItem("Delete");
				item.addActionListener(new DeleteAction(this));
				popup.add(item);
			}
			// The separator appears only in single-bank program views, where the sort entry
			// follows.
			switch (((PatchTableModel) model).getMapping()) {
			case PROGRAM_BANK_U1_TABLE:
			case PROGRAM_BANK_U2_TABLE:
			case PROGRAM_BANK_U3_TABLE:
			case PROGRAM_BANK_U4_TABLE:
			case PROGRAM_BANK_F1_TABLE:
			case PROGRAM_BANK_F2_TABLE:
			case PROGRAM_BANK_F3_TABLE:
			case PROGRAM_BANK_F4_TABLE:
			case PROGRAM_BANK_A1_TABLE:
			case PROGRAM_BANK_A2_TABLE:
			case PROGRAM_BANK_A3_TABLE:
			case PROGRAM_BANK_A4_TABLE:
				flh = true;
				break;
			default:
				flh = false;
				break;
			}
			if (flh) {
				popup.addSeparator();
			}
			// Sort by Name is offered in the program bank views and the set lists view.
			switch (mapping) {
			case PROGRAM_BANK_U1_TABLE:
			case PROGRAM_BANK_U2_TABLE:
			case PROGRAM_BANK_U3_TABLE:
			case PROGRAM_BANK_U4_TABLE:
			case PROGRAM_BANK_F1_TABLE:
			case PROGRAM_BANK_F2_TABLE:
			case PROGRAM_BANK_F3_TABLE:
			case PROGRAM_BANK_F4_TABLE:
			case PROGRAM_BANK_A1_TABLE:
			case PROGRAM_BANK_A2_TABLE:
			case PROGRAM_BANK_A3_TABLE:
			case PROGRAM_BANK_A4_TABLE:
			case SET_LISTS_TABLE:
				flh = true;
				break;
			default:
				flh = false;
				break;
			}
			if (flh) {
				item = new JMenuItem("Sort by Name");
				item.addActionListener(new SortByNameAction(this));
				popup.add(item);
			}
			// List References needs exactly one selected Program that one of the factory's play
			// lists points to. flh stays false when the object is not a Program.
			if (this.getSelectedRowCount() == 1) {
				// List References needs exactly one selected Program that a play list of the
				// factory points at.
				if (flh = canListReferences(obj, false)) {
					flh = factory.isInPlayList(obj);
				}
				if (flh) {
					popup.addSeparator();
					item = new JMenuItem("List References ...");
					item.addActionListener(new ListReferencesAction(this));
					popup.add(item);
				}
			}

			// Export entries appear only when the environment enables export. The edit buffer
			// entries also need a single selected Program.
			if (flh = canImportFromMemory(obj, false)) {
				popup.addSeparator();
				item = new JMenuItem("Import from Prophet X Memory");
				item.addActionListener(new ImportFromMemoryAction(this));
				popup.add(item);

				if (Environment.isExportEnabled()) {
					item = new JMenuItem("Export to Prophet X Memory");
					item.addActionListener(new ExportToMemoryAction(this));
					popup.add(item);
				}

				if (this.getSelectedRowCount() == 1) {
					if (canUseEditBuffer(obj, false)) {
						item = new JMenuItem("Import from Prophet X Edit Buffer");
						item.addActionListener(new ImportFromEditBufferAction(this));
						popup.add(item);

						if (Environment.isExportEnabled()) {
							item = new JMenuItem("Export to Prophet X Edit Buffer");
							item.addActionListener(new ExportToEditBufferAction(this));
							popup.add(item);
						}
					}
				}
			}

			if (flh = canAdd(obj, false)) {
				// flh is set to the negation of isEmpty, so the add-bank submenu appears only when
				// some program banks are missing.
				if (!(flh = factory.getProgramBanks().getMissingBanks().isEmpty())) {
					ProgramPaste.addAddBankMenu(obj, popup, new AddObjectAction(this));
				}
			}
		}
		// In the all-data view the factory adds its own Add items, even when the click is not on
		// the selection.
		if (mapping.equals(BankTableId.ALL_DATA_TABLE)) {
			factory.addAddMenuItems(popup, new AddObjectAction(this), isOverSelection(e));
		}
		if (isOverSelection(e)) {
			popup.addSeparator();
			// Clipboard items share clipboardListener and are told apart by the transfer handler's
			// action names. Each one is greyed out according to its canX check.
			item = new JMenuItem("Cut");
			item.setActionCommand((String) PatchTransferHandler.getCutAction()
					.getValue("Name"));
			item.addActionListener(clipboardListener);
			item.setEnabled(canCut());
			popup.add(item);

			item = new JMenuItem("Copy");
			item.setActionCommand((String) PatchTransferHandler.getCopyAction()
					.getValue("Name"));
			item.addActionListener(clipboardListener);
			item.setEnabled(canCopy());
			popup.add(item);

			item = new JMenuItem("Paste");
			item.setActionCommand((String) PatchTransferHandler.getPasteAction()
					.getValue("Name"));
			item.addActionListener(clipboardListener);
			item.setEnabled(canPaste());
			popup.add(item);
		}
		PatchTableModel tableModel = (PatchTableModel) model;
		// View groups with a single mapping become plain Show items. Larger groups become a
		// submenu titled after the group's first mapping. Each item carries its mapping in the
		// ViewNumber client property for ShowViewAction to read.
		if (tableModel.getViewGroupCount() > 0) {
			if (isOverSelection(e)) {
				popup.addSeparator();
			}
			BankTableId tableViewMappings[][] = ((PatchTableModel) model)
					.getViewMappings();

			for (int c = 0; c < tableModel.getViewGroupCount(); c++) {
				if (tableViewMappings[c].length == 1) {
					item = new JMenuItem("Show "
							+ tableViewMappings[c][0].toString());
					item.putClientProperty("ViewNumber",
							tableViewMappings[c][0]);
					item.addActionListener(new ShowViewAction(this));
					popup.add(item);
				} else {
					String superMenuText;

					switch (tableViewMappings[c][0]) {
					case PROGRAM_ALL_BANKS_TABLE:
						superMenuText = "Programs";
						break;
					case PLAY_LIST_ALL_SETS_TABLE:
						superMenuText = "Play Lists";
						break;
					default:
						// Only the all-banks and all-sets groups have a title, and any other
						// multi-view group is labelled with this error text.
						superMenuText = "** ERROR";
					}
					JMenu superMenu = new JMenu("Show " + superMenuText);
					popup.add(superMenu);

					for (int id = 0; id < tableModel.getViewCount(c); id++) {
						item = new JMenuItem(tableViewMappings[c][id]
								.toString());
						item.putClientProperty("ViewNumber",
								tableViewMappings[c][id]);
						item.addActionListener(new ShowViewAction(this));
						superMenu.add(item);
					}
				}
			}
		}
		return popup;

	}

	@Override
	protected final TableTransferHandler createHandler() {
		return new PatchTransferHandler(this, this.owner, this);
	}

	@Override
	protected final Action getDeleteAction() {
		return new DeleteAction(this);
	}

	@Override
	protected final Action getPlaceholderActionOne() {
		return null;
	}

	@Override
	protected final Action getPlaceholderActionTwo() {
		return null;
	}

	@Override
	protected final Action getPlaceholderActionThree() {
		return null;
	}

	@Override
	protected final Action getPlaceholderActionFour() {
		return null;
	}

	@Override
	protected final Action getInitialiseAction() {
		return new InitialiseAction(this);
	}

	@Override
	protected final Action getInsertAction() {
		return new InsertAction(this);
	}

	@Override
	protected final Action getListReferencesAction() {
		return new ListReferencesAction(this);
	}

	@Override
	protected final Patch getObjectAt(int row) {
		// Rows go straight to the model, so the row object does not depend on the mapping-specific
		// lookups used elsewhere.
		return model.getRowObject(row);
	}

	@Override
	public final boolean selectLast() {
		// The stored last row is treated as one past the row to select: a stored value of 5
		// selects and scrolls to index 4.
		int row = SelectionState.getLastRow();
		this.changeSelection(row - 1, 0, false, false);
		ensureRowVisible(row - 1);

		return true;
	}

	@Override
	protected final boolean importTransferable(Transferable transfer, int row) {
		// The drop is marked complete before the import task starts. The method returns true
		// without waiting for the task's outcome.
		AppState.dropCompleted(this);
		ImportTask task;
		task = new ImportTask(this, owner.getMainFrame(), row, transfer);
		task.execute();

		return true;
	}

	@Override
	@SuppressWarnings("incomplete-switch")
	protected final void handleDragOver(DropTargetDragEvent dtde, int row,
			boolean isSourcePart) {
		// Drag-over events repeat at the same location, and checking against the last location
		// skips recomputing feedback that would not change.
		if (dtde.getLocation().equals(AppState.getLastLocation())) {
			return;
		}
		// valid becomes true only for a move drag that started in this factory. canWrite also
		// needs a matching type id and a target that is not the dragged object itself.
		boolean canWrite = false, valid = false;
		Bank bank;
		Patch target = null;
		switch (((PatchTableModel) model).getMapping()) {
		case PROGRAM_ALL_BANKS_TABLE:
			target = factory.getProgramBanks().getBank(row);

			if (dtde.getDropAction() == DnDConstants.ACTION_MOVE) {
				if (AppState.isDragFrom(factory)) {
					valid = true;
					if (dtde.isDataFlavorSupported(ProgramBank.flavor)) {
						canWrite = (target.getTypeId() == ((Patch) AppState.getDragObject())
								.getTypeId())
								&& (target != AppState.getDragObject());
					} else
						if (dtde.isDataFlavorSupported(ProgramBankTransfer.PROGRAM_BANK_FLAVOR)) {
							// A transfer flavor wraps the dragged items, so its first child's type
							// is compared with the target instead of the wrapper's.
							canWrite = (target.getTypeId() == (((Patch) AppState
									.getDragObject()).getChild(0).getTypeId()))
									&& (target != AppState.getDragObject());
						}
				}
			}
			break;
		case PLAY_LIST_ALL_SETS_TABLE:
			target = factory.getPlayLists().getSet(row);

			if (dtde.getDropAction() == DnDConstants.ACTION_MOVE) {
				if (AppState.isDragFrom(factory)) {
					valid = true;
					if (dtde.isDataFlavorSupported(PlayListSet.flavor)) {
						canWrite = (target.getTypeId() == ((Patch) AppState
								.getDragObject()).getTypeId())
								&& (target != AppState.getDragObject());
					} else
						if (dtde.isDataFlavorSupported(PlayListSetTransfer.PLAY_LIST_SET_FLAVOR)) {
							canWrite = (target.getTypeId() == (((Patch) AppState
									.getDragObject()).getChild(0).getTypeId()))
									&& (target != AppState.getDragObject());
						}
				}
			}
			break;
		case PROGRAM_BANK_U1_TABLE:
		case PROGRAM_BANK_U2_TABLE:
		case PROGRAM_BANK_U3_TABLE:
		case PROGRAM_BANK_U4_TABLE:
		case PROGRAM_BANK_F1_TABLE:
		case PROGRAM_BANK_F2_TABLE:
		case PROGRAM_BANK_F3_TABLE:
		case PROGRAM_BANK_F4_TABLE:
		case PROGRAM_BANK_A1_TABLE:
		case PROGRAM_BANK_A2_TABLE:
		case PROGRAM_BANK_A3_TABLE:
		case PROGRAM_BANK_A4_TABLE:
			bank = Bank.fromTable(((PatchTableModel) model).getMapping());
			target = factory.getBank(bank).getProgram(row);

			if (dtde.getDropAction() == DnDConstants.ACTION_MOVE) {
				if (AppState.isDragFrom(factory)) {
					valid = true;
					if (dtde.isDataFlavorSupported(Program.flavor)) {
						canWrite = (target.getTypeId() == ((Patch) AppState
								.getDragObject()).getTypeId())
								&& (target != AppState.getDragObject());
					} else
						if (dtde.isDataFlavorSupported(ProgramTransfer.PROGRAM_FLAVOR)) {
							canWrite = (target.getTypeId() == (((Patch) AppState
									.getDragObject()).getChild(0).getTypeId()))
									&& (target != AppState.getDragObject());
						}
				}
			}
			break;
		}

		// Views other than the three handled above reach this with both flags false, so their
		// feedback shows the drop as invalid.
		AppState.showDropFeedback(dtde.getLocation(), this, row, isSourcePart,
				canWrite, valid);
	}

	private void setColumnRenderer(TableColumn col) {
		col.setCellRenderer(new PatchCellRenderer(this));
	}

	@Override
	public final void populateComboBox(JComboBox box) {
		BankTableId mapping;
		Bank bankId;

		mapping = ((PatchTableModel) model).getMapping();
		switch (mapping) {
		case PROGRAM_BANK_U1_TABLE:
		case PROGRAM_BANK_U2_TABLE:
		case PROGRAM_BANK_U3_TABLE:
		case PROGRAM_BANK_U4_TABLE:
		case PROGRAM_BANK_F1_TABLE:
		case PROGRAM_BANK_F2_TABLE:
		case PROGRAM_BANK_F3_TABLE:
		case PROGRAM_BANK_F4_TABLE:
		case PROGRAM_BANK_A1_TABLE:
		case PROGRAM_BANK_A2_TABLE:
		case PROGRAM_BANK_A3_TABLE:
		case PROGRAM_BANK_A4_TABLE:
			bankId = Bank.fromTable(((PatchTableModel) model).getMapping());
			ProgramBank bank = factory.getBank(bankId);

			box.addItem(new RangeItem("Program Bank "
					+ bank.toString(), bank.getMidiCode(), 1, bank
					.getChildCount()));
			break;
		default:
			break;
		}
	}

	/**
	 * Event listener interface. Processes a change in the data of the associated table model.
	 * 
	 * @param e
	 *            TableModelEvent that carries out the change
	 */
	@Override
	public final void tableChanged(TableModelEvent e) {
		super.tableChanged(e);
		// An UPDATE on HEADER_ROW for all columns is Swing's structure-change signal. The table
		// rebuilds its columns on that signal, dropping custom renderers, so they are set again
		// here. The column count check avoids getColumn on an empty model.
		if (e.getType() == TableModelEvent.UPDATE && e.getColumn() == TableModelEvent.ALL_COLUMNS
				&& e.getFirstRow() == TableModelEvent.HEADER_ROW
				&& getModel().getColumnCount() != 0) {
			switch (((PatchTableModel) model).getMapping()) {
			case ALL_DATA_TABLE:
				setColumnRenderer(getColumnModel().getColumn(0));
				break;
			case PLAY_LIST_ALL_SETS_TABLE:
				setColumnRenderer(getColumnModel().getColumn(0));
				break;
			case PROGRAM_BANK_U1_TABLE:
			case PROGRAM_BANK_U2_TABLE:
			case PROGRAM_BANK_U3_TABLE:
			case PROGRAM_BANK_U4_TABLE:
			case PROGRAM_BANK_F1_TABLE:
			case PROGRAM_BANK_F2_TABLE:
			case PROGRAM_BANK_F3_TABLE:
			case PROGRAM_BANK_F4_TABLE:
			case PROGRAM_BANK_A1_TABLE:
			case PROGRAM_BANK_A2_TABLE:
			case PROGRAM_BANK_A3_TABLE:
			case PROGRAM_BANK_A4_TABLE:
				// Program bank views render both of their first two columns with
				// PatchCellRenderer, while every other view renders only column 0.
				setColumnRenderer(getColumnModel().getColumn(0));
				setColumnRenderer(getColumnModel().getColumn(1));
				break;
			default:
				setColumnRenderer(getColumnModel().getColumn(0));
				break;
			}
		}
	}

	private static void addSortEdits(MoveEdit sortEdit,
			Patch obj, UndoRecord record) {
		// The programs are sorted over the bank's absolute slot range: an offset of 256 with 128
		// children gives the range 256 to 384.
		int start = 0, end;

		if (obj instanceof ProgramBank) {
			start = ((ProgramBank) obj).getBankOffset();
			end = start + obj.getChildCount();
			ProgramPaste.sortPrograms(((ProgramBank) obj),
					record, sortEdit.getOrder(), obj.getChildren(), 0x600, start, end);
		}
	}

	@Override
	protected final boolean canUseEditBuffer(Object obj, boolean prompt) {
		// Only a Program can use the edit buffer. The rejection helper is called with false, so no
		// dialog is shown from here.
		if (obj instanceof Program) {
			return true;
		}
		this.showRejectionMessage(obj, false, "MIDI edit buffer import/export");
		return false;
	}

	private void showRejectionMessage(Object obj, boolean prompt, String action) {
		// The message appears only when prompt is true, and it assumes obj is a Patch, since its
		// type name is read.
		if (prompt) {
			JOptionPane.showMessageDialog(owner,
					((Patch) obj).getTypeName() + "(s) cannot be selected for " + action, "px.Factory",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Only play list entries and programs can have a new item inserted at their position.
	 */
	private boolean canInsert(Object m, boolean prompt) {
		boolean rc = false;
		if (m instanceof PlayListEntry || m instanceof Program) {
			rc = true;
		} else {
			showRejectionMessage(m, prompt, "inserting");
		}
		return rc;
	}

	private boolean canListReferences(Object m, boolean prompt) {
		boolean rc = false;
		if (m instanceof Program) {
			rc = true;
		} else {
			showRejectionMessage(m, prompt, "listing references");
		}
		return rc;
	}

	private boolean canImportFromMemory(Object m, boolean prompt) {
		boolean rc = false;
		// Memory import and export covers the factory itself and every container or item type
		// except play list sets and entries.
		if (m instanceof PatchFactory || m instanceof ProgramBanks
				|| m instanceof ProgramBank || m instanceof Program
				|| m instanceof PlayLists || m instanceof GlobalParams) {
			rc = true;
		} else {
			showRejectionMessage(m, prompt, "MIDI edit buffer import/export");
		}
		return rc;
	}

	private boolean canAdd(Object m, boolean prompt) {
		boolean rc = false;
		// Adding is offered only for the banks collection or a single bank, and this is where the
		// missing-banks submenu is attached.
		if (m instanceof ProgramBanks || m instanceof ProgramBank) {
			rc = true;
		} else {
			showRejectionMessage(m, prompt, "adding");
		}
		return rc;
	}

	final boolean canDelete(Object m, boolean prompt) {
		boolean rc = false;
		// Play list sets can be deleted here even though the popup's Insert check refuses them.
		if (m instanceof PlayLists || m instanceof PlayListSet
				|| m instanceof ProgramBanks || m instanceof ProgramBank
				|| m instanceof Program || m instanceof GlobalParams) {
			rc = true;
		} else {
			showRejectionMessage(m, prompt, "deleting");
		}
		return rc;
	}

	@Override
	public final ObjectTableModel getTableModel() {
		return model;
	}

	private static boolean isOtherObject(ProgramTreeTransfer source) {
		// Returns true when the transferred patch is not one of the container types.
		Patch m = source.getPatch();

		return !(m instanceof ProgramBanks
				|| m instanceof ProgramBank || m instanceof PlayLists || m instanceof GlobalParams);
	}

	@Override
	public final void openMidiRouter(MidiPortId source) {
		MidiRouter router;
		// A new router is created for each call and shown over the main frame for the given port.
		router = new MidiRouter();

		router.showRouter(owner.getMainFrame(), source);
	}

	@Override
	public final void mouseClicked(MouseEvent e) {
		super.mouseClicked(e);
		Point p = e.getPoint();
		int row;
		Patch b;
		BankTableId target = null;
		JTable table = (JTable) e.getSource();

		row = table.rowAtPoint(p);
		// A double-click navigates between views. A ProgramBanks row opens all banks. A bank opens
		// its own table, or all data with Alt. A Program opens all banks, but only with Alt.
		// PlayLists opens all sets, or all data with Alt. A PlayListSet opens all data, but only
		// with Alt.
		if (e.getClickCount() == 2 && row != -1) {
			b = model.getRowObject(row);
			if (b instanceof ProgramBanks) {
				target = BankTableId.PROGRAM_ALL_BANKS_TABLE;
			} else
				if (b instanceof ProgramBank) {
					if ((e.getModifiersEx() & InputEvent.ALT_DOWN_MASK) == 0) {
						target = Bank.getTable(((ProgramBank) b)
								.getBank());
					} else {
						target = BankTableId.ALL_DATA_TABLE;
					}
				} else
					if (b instanceof Program) {
						if ((e.getModifiersEx() & InputEvent.ALT_DOWN_MASK) != 0) {
							target = BankTableId.PROGRAM_ALL_BANKS_TABLE;
						}
					} else
						if (b instanceof PlayLists) {
							if ((e.getModifiersEx() & InputEvent.ALT_DOWN_MASK) == 0) {
								target = BankTableId.PLAY_LIST_ALL_SETS_TABLE;
							} else {
								target = BankTableId.ALL_DATA_TABLE;
							}
						} else
							if (b instanceof PlayListSet) {
								if ((e.getModifiersEx() & InputEvent.ALT_DOWN_MASK) != 0) {
									target = BankTableId.ALL_DATA_TABLE;
								}
							}

			// The mapping is switched before the structure change is fired, so the model rebuilds
			// its columns for the new view and tableChanged reinstalls the renderers.
			if (target != null) {
				((PatchTableModel) model).setMapping(target);
				model
						.fireTableStructureChanged();
			}
		}
	}
}
