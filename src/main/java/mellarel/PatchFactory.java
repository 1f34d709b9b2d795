/*
 * Models one synthesizer's memory as up to three sections (program banks, play lists and global
 * parameters), each held both in a field and as an entry of the inherited items list. The add,
 * insert, set and remove overrides keep the fields in step with that list, and refresh rebuilds
 * the list from the fields. Loading is two passes: a project file is first scanned to decide which
 * sections and banks to create, then loaded into them. writeAll and sendSelected send patches as
 * sysex dumps over MIDI, and static helpers send or request single programs. Play list queries
 * match a program when an entry's high value equals its bank number and its low value equals its
 * program number.
 */
package mellaRel;

import common.AppInfo;
import common.AppLog;
import common.DeviceType;
import common.Environment;
import common.ListSorter;
import common.ProgramItem;
import common.SelectionState;
import common.core.AppSettings;
import common.core.Device;
import common.patch.Patch;
import common.core.midi.MidiDeviceBase;
import common.core.midi.MidiTimeoutException;

import app.bank.Bank;
import app.bank.Program;
import app.bank.ProgramBank;
import app.bank.ProgramBanks;
import app.fileio.ProjectFile;
import app.globals.GlobalParams;
import app.paste.PasteAction;
import app.playlist.PlayListProgram;
import app.playlist.PlayListSet;
import app.playlist.PlayListSetList;
import app.playlist.PlayLists;

import mellarel.sysex.PlayListDump;
import mellarel.sysex.InquiryRequest;
import mellarel.sysex.ParameterDump;
import mellarel.sysex.GlobalParamsDump;
import mellarel.sysex.ProgramDump;
import mellarel.sysex.SysexCommand;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Vector;

import javax.sound.midi.MidiUnavailableException;
import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.ProgressMonitor;
import javax.swing.TransferHandler;
import javax.swing.undo.UndoableEditSupport;

/**
 * A PatchFactory instance represents the state of the memory of a Prophet X.
 * Program banks, play lists and global parameters read from a file are held
 * in here.
 */

public class PatchFactory extends Device {

	/**
	 * Null while the section is absent, which is what hasProgramBanks tests; storeSection,
	 * setPatch, removeAt and remove keep it in step with the items list.
	 */
	private ProgramBanks programBanks;

	private PlayLists playLists;

	private GlobalParams globalParameters;

	/**
	 * Transfer flavor that identifies this device in drag and copy operations; the first
	 * constructor stores it in flavors[0].
	 */
	public static final DataFlavor dataFlavor = new DataFlavor(PatchFactory.class, "Prophet X Synth");

	/**
	 * Runs refresh, so for the synthesizer type all three sections and banks U1 to U4 exist as
	 * soon as construction ends; for other types the items list starts empty.
	 */
	public PatchFactory(File file, DeviceType deviceType) {
		super(null, 0, DeviceType.PROPHET_X_SYNTHESIZER, file, deviceType);
		modelName = "Prophet X Synth Model";
		nameLength = modelName.length();
		refresh();
		flavors[0] = PatchFactory.dataFlavor;
	}

	/**
	 * Every element of configuredBanks must be a Bank, because each one is cast and added with 128
	 * program slots; the final refresh puts any sections created here into the items list.
	 */
	public PatchFactory(File file, DeviceType deviceType, Vector configuredBanks, boolean includePlayList,
			boolean includeGlobalParms) {
		this(file, deviceType);
		if (configuredBanks != null) {
			for (ProgramItem bank : (Vector<ProgramItem>) configuredBanks) {
				// Checked on each pass so the container is created once, before the first bank is
				// added.
				if (!hasProgramBanks()) {
					ensureProgramBanks();
				}
				this.programBanks.addBank((Bank) bank, 128);
			}
		}
		if (includePlayList) {
			ensurePlayLists();
		}
		if (includeGlobalParms) {
			ensureGlobalParameters();
		}
		refresh();
	}

	/**
	 * Clears items and re-adds the sections through addPatch, which sorts the list each time. For
	 * the synthesizer type any missing user bank U1 to U4 is added with 128 slots and existing
	 * ones are kept; the ensure calls also set modified, so each such refresh marks the device
	 * modified. For other types only non-null sections are re-added.
	 */
	public void refresh() {
		items.clear();
		if (deviceType == DeviceType.PROPHET_X_SYNTHESIZER) {
			ensureProgramBanks();
			ensurePlayLists();
			ensureGlobalParameters();
			if (!programBanks.hasBank(Bank.U1))
				programBanks.addBank(Bank.U1, 128);
			if (!programBanks.hasBank(Bank.U2))
				programBanks.addBank(Bank.U2, 128);
			if (!programBanks.hasBank(Bank.U3))
				programBanks.addBank(Bank.U3, 128);
			if (!programBanks.hasBank(Bank.U4))
				programBanks.addBank(Bank.U4, 128);
			addPatch(programBanks);
			addPatch(playLists);
			addPatch(globalParameters);
		} else {
			if (this.programBanks != null) {
				addPatch(programBanks);
			}
			if (this.playLists != null) {
				addPatch(playLists);
			}
			if (this.globalParameters != null) {
				addPatch(globalParameters);
			}
		}
	}

	@Override
	public Object clone() {
		return new PatchFactory(file, deviceType);
	}

	@Override
	public final void sendSelected(Component parent, boolean explicit) {
		if (deviceType != DeviceType.PROPHET_X_SYNTHESIZER) {
			return;
		}
		// Sends only when live mode is on and a connection exists; beyond that an implicit call
		// also needs autoSend, so with autoSend off and explicit true the send still happens.
		boolean mayTransmit = AppSettings.liveMode && Environment.isConnected();
		if (!mayTransmit) 
			return;
		if (!AppSettings.autoSend && !explicit)
			return;
		// Selected programs are gathered bank by bank in index order, so they are written in that
		// order.
		Vector<Program> worklist = new Vector<Program>();
		if (programBanks != null) {
			for (int i = 0; i < programBanks.size(); ++i) {
				ProgramBank pb = programBanks.getBank(i);
				for (int j = 0; j < pb.size(); ++j) {
					Program p = pb.getProgram(j);
					if (p.isSelected())
						worklist.add(p);
				}
			}
		}
		// The selection is reset only after a write; with nothing selected it is left alone.
		if (worklist.size() != 0) {
			writeAll(parent, worklist.toArray());
			resetSelection();
		}
	}

	/**
	 * Every element must be a Patch. Programs go out as ProgramDump, play lists as PlayListDump
	 * and global parameters as GlobalParamsDump; any other Patch is passed over but still counts
	 * toward the progress range. The finally block always ends the transfer, closes the monitor
	 * and calls endWrite, whether the loop finished, failed or was cancelled.
	 */
	public final void writeAll(Component parent, Object[] list) {
		ProgressMonitor progress = null;
		try {
			MidiDeviceBase.beginTransfer();
			int count = list.length;
			progress = new ProgressMonitor(parent, "Writing Data to the Prophet X. Please Wait ...", "", 0, count);
			progress.setProgress(0);
			// Zero delays make the monitor pop up at once instead of after it estimates a long
			// task.
			progress.setMillisToDecideToPopup(0);
			progress.setMillisToPopup(0);
			for (int i = 0; i < list.length; ++i) {
				// Progress is set to the index before each item, so with three items it reads 0,
				// 1, 2 and never reaches the maximum before close.
				progress.setProgress(i);
				Patch p = (Patch) list[i];
				if (AppSettings.logTransfers) {
					AppLog.log("Transmitting to Memory " + p.getTypeName() + " " + p.getName());
				}
				try {
					if (p instanceof Program) {
						Program prog = (Program) p;
						progress.setNote("Programes: " + prog.getName() + ": " + prog.getTitle());
						ProgramDump pd = new ProgramDump();
						pd.encode(prog);
						pd.send();
					} else if (p instanceof PlayLists) {
						PlayLists pl = (PlayLists) p;

						progress.setNote("Play List");
						PlayListDump pld = new PlayListDump(pl);
						pld.send();
					} else if (p instanceof GlobalParams) {
						GlobalParams gp = (GlobalParams) p;

						progress.setNote("Global Parameters");

						GlobalParamsDump pr = new GlobalParamsDump(gp);
						pr.send();
					}
					// The saved timeout is restored after each successful item, before the next
					// one is sent.
					MidiDeviceBase.restoreTimeout(MidiDeviceBase.getSavedTimeout());
				} catch (Exception e) {
					AppLog.log("Application Error", e);
					JOptionPane.showMessageDialog(parent, e.getMessage(), AppInfo.getAppName() + " Error",
							JOptionPane.ERROR_MESSAGE);
					break;
				}
				// Cancel is checked only between items, so the item in flight always completes.
				if (progress.isCanceled())
					break;
			}
		} catch (Exception e) {
			AppLog.log("Application Error", e);
			JOptionPane.showMessageDialog(parent, e.getMessage(), AppInfo.getAppName() + " Error",
					JOptionPane.ERROR_MESSAGE);
		} finally {
			MidiDeviceBase.endTransfer();
			if (progress != null)
				progress.close();
			this.endWrite();
		}
	}

	@Override
	public final Patch getSelectedPatch() {
		switch (SelectionState.getSelectedBank()) {
		case 85:
		case 86:
		case 87:
		case 88: {
			// selection numbers 85 to 88 stand for the user banks U1 to U4; without program
			// banks, or without the selected bank, nothing is selected here
			if (programBanks == null)
				return null;
			ProgramBank pb;
			switch (SelectionState.getSelectedBank()) {
			case 85:
				pb = programBanks.findBank(Bank.U1);
				break;
			case 86:
				pb = programBanks.findBank(Bank.U2);
				break;
			case 87:
				pb = programBanks.findBank(Bank.U3);
				break;
			case 88:
				pb = programBanks.findBank(Bank.U4);
				break;
			default:
				pb = null;
				break;
			}
			// The selected program number is one-based, so program 1 in selection 86 returns index
			// 0 of bank U2.
			return pb == null ? null : pb.getProgram(SelectionState.getSelectedProgram() - 1);
		}
		default:
			return null;
		}
	}

	@Override
	public final Vector findPlayListEntries(Object o) {
		Vector<PlayListProgram> el = new Vector<PlayListProgram>();
		if (o == null) {
			return el;
		}
		if (o instanceof Program) {
			Program p = (Program) o;
			int pgm = p.getProgramNumber();
			int bank = p.getBankNumber();
			if (!hasPlayLists()) {
				return el;
			}
			for (int i = 0; i < playLists.size(); ++i) {
				PlayListSet pls = playLists.getSet(i);
				for (int j = 0; j < pls.size(); ++j) {
					PlayListSetList plsl = pls.getList(j);
					for (int k = 0; k < plsl.size(); ++k) {
						PlayListProgram plp = plsl.getProgram(k);
						if (((plp.getHigh() == bank) && (plp.getLow() == pgm))) {
							el.add(plp);
						}
					}
				}
			}
		}
		return el;
	}

	@Override
	public final String getTypeName() {
		return "Synthesizer";
	}

	public final boolean hasProgramBanks() {
		return programBanks != null;
	}

	public final boolean hasPlayLists() {
		return playLists != null;
	}

	public final boolean hasGlobalParameters() {
		return globalParameters != null;
	}

	@Override
	public final boolean load(Component parent, boolean explicit) throws IOException {
		if ((deviceType == DeviceType.PX_SYX)) {
			deviceType = DeviceType.PX_SYX;
			programBanks = null;
			ProjectFile pf = new ProjectFile(this);
			pf.scanProject(file);
			if (pf.isInternalProgramSeen() || pf.isCurrentProgramSeen()) {
				if (!hasProgramBanks()) {
					ensureProgramBanks();
				}
			}
			if (pf.getInternalSlot0Count() > 0) {
				if (!programBanks.hasBank(Bank.U1)) {
					programBanks.addBank(Bank.U1, pf.getInternalSlot0Count());
				}
			}
			if (pf.getInternalSlot1Count() > 0) {
				if (!programBanks.hasBank(Bank.U2)) {
					programBanks.addBank(Bank.U2, pf.getInternalSlot1Count());
				}
			}
			if (pf.getInternalSlot2Count() > 0) {
				if (!programBanks.hasBank(Bank.U3)) {
					programBanks.addBank(Bank.U3, pf.getInternalSlot2Count());
				}
			}
			if (pf.getInternalSlot3Count() > 0) {
				if (!programBanks.hasBank(Bank.U4)) {
					programBanks.addBank(Bank.U4, pf.getInternalSlot3Count());
				}
			}
			if (pf.getInternalSlot4Count() > 0) {
				if (!programBanks.hasBank(Bank.F1)) {
					programBanks.addBank(Bank.F1, pf.getInternalSlot4Count());
				}
			}
			if (pf.getInternalSlot5Count() > 0) {
				if (!programBanks.hasBank(Bank.F2)) {
					programBanks.addBank(Bank.F2, pf.getInternalSlot5Count());
				}
			}
			if (pf.getInternalSlot6Count() > 0) {
				if (!programBanks.hasBank(Bank.F3)) {
					programBanks.addBank(Bank.F3, pf.getInternalSlot6Count());
				}
			}
			if (pf.getInternalSlot7Count() > 0) {
				if (!programBanks.hasBank(Bank.F4)) {
					programBanks.addBank(Bank.F4, pf.getInternalSlot7Count());
				}
			}
			if (pf.getInternalSlot8Count() > 0) {
				if (!programBanks.hasBank(Bank.A1)) {
					programBanks.addBank(Bank.A1, pf.getInternalSlot8Count());
				}
			}
			if (pf.getInternalSlot9Count() > 0) {
				if (!programBanks.hasBank(Bank.A2)) {
					programBanks.addBank(Bank.A2, pf.getInternalSlot9Count());
				}
			}
			if (pf.getInternalSlot10Count() > 0) {
				if (!programBanks.hasBank(Bank.A3)) {
					programBanks.addBank(Bank.A3, pf.getInternalSlot10Count());
				}
			}
			if (pf.getInternalSlot11Count() > 0) {
				if (!programBanks.hasBank(Bank.A4)) {
					programBanks.addBank(Bank.A4, pf.getInternalSlot11Count());
				}
			}
			if (pf.isCurrentProgramSeen()) {
				if (!programBanks.hasBank(Bank.EDIT)) {
					programBanks.addBank(Bank.EDIT, 1);
				}
			}

			if (pf.isPlayListSeen()) {
				if (!hasPlayLists()) {
					ensurePlayLists();
				}
			}
			if (pf.isGlobalParametersSeen()) {
				if (!hasGlobalParameters()) {
					ensureGlobalParameters();
				}
			}
			// The items list must hold the newly created sections before loadProject fills them.
			refresh();
			return pf.loadProject(file);
		}
		return false;
	}

	/**
	 * Creates the section only if absent, yet sets modified on every call, even when nothing was
	 * created.
	 */
	private void ensureProgramBanks() {
		if (programBanks == null) {
			programBanks = new ProgramBanks(this);
		}
		modified = true;
	}

	private void ensurePlayLists() {
		if (playLists == null) {
			playLists = new PlayLists(this);
		}
		modified = true;
	}

	private void ensureGlobalParameters() {
		if (globalParameters == null) {
			globalParameters = new GlobalParams(this);
		}
		modified = true;
	}

	/**
	 * Uses the same bank and program match as findPlayListEntries but stops at the first hit.
	 */
	public final boolean isInPlayList(Patch o) {
		if (o == null) {
			return false;
		}
		if (o instanceof Program) {
			Program p = (Program) o;
			int pgm = p.getProgramNumber();
			int bank = p.getBankNumber();
			if (!hasPlayLists()) {
				return false;
			}
			for (int i = 0; i < playLists.size(); ++i) {
				PlayListSet pls = playLists.getSet(i);
				for (int j = 0; j < pls.size(); ++j) {
					PlayListSetList plsl = pls.getList(j);
					for (int k = 0; k < plsl.size(); ++k) {
						PlayListProgram plp = plsl.getProgram(k);
						if (((plp.getHigh() == bank) && (plp.getLow() == pgm))) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Builds one text line per matching entry, for example "Play List: " plus the set text, then
	 * ",  List " with the list number and ", Program " with the entry number.
	 */
	public final Vector listPlayListEntries(Object o) {
		Vector<String> el = new Vector<String>();
		if (o == null) {
			return el;
		}
		if (o instanceof Program) {
			Program p = (Program) o;
			int pgm = p.getProgramNumber();
			int bank = p.getBankNumber();
			if (!hasPlayLists()) {
				return el;
			}
			for (int i = 0; i < playLists.size(); ++i) {
				PlayListSet pls = playLists.getSet(i);
				for (int j = 0; j < pls.size(); ++j) {
					PlayListSetList plsl = pls.getList(j);
					for (int k = 0; k < plsl.size(); ++k) {
						PlayListProgram plp = plsl.getProgram(k);
						if (((plp.getHigh() == bank) && (plp.getLow() == pgm))) {
							StringBuilder sb = new StringBuilder("Play List: ");
							sb.append(pls.toString());
							sb.append(",  List ");
							sb.append(plsl.getNumberString());
							sb.append(", Program ");
							sb.append(plp.getNumberString());
							el.add(new String(sb));
						}
					}
				}
			}
		}
		return el;
	}

	@Override
	public final void save() throws IOException {
		ProjectFile pf = new ProjectFile(this);
		pf.saveProject(getFile());
		modified = false;
	}

	@Override
	public final void setPatch(Patch p, int version) {
		super.setPatch(p, version);
		if (p instanceof ProgramBanks) {
			programBanks = (ProgramBanks) p;
		} else if (p instanceof PlayLists) {
			playLists = (PlayLists) p;
		} else if (p instanceof GlobalParams) {
			globalParameters = (GlobalParams) p;
		}
	}

	@Override
	public String toString() {
		return getName();
	}

	@Override
	public final Device copyAs(DeviceType newType) {
		PatchFactory copy = new PatchFactory(file, newType);
		PasteAction.pasteBetween(TransferHandler.COPY, this, copy, new UndoableEditSupport());
		return copy;
	}

	public final boolean isOfType(DeviceType type) {
		if (deviceType == type) {
			return true;
		}
		return false;
	}

	public final PlayLists getPlayLists() {
		return playLists;
	}

	public final GlobalParams getGlobalParameters() {
		return this.globalParameters;
	}

	public final ProgramBanks getProgramBanks() {
		return programBanks;
	}

	/**
	 * Sends the program as a ParameterDump; static, so it uses no state of any device instance.
	 */
	public static void sendProgram(Program p) throws IOException, MidiUnavailableException {
		ParameterDump pd = new ParameterDump();
		pd.encode(p);
		pd.send();
	}

	/**
	 * The inquiry carries no bank or number. The reply filled into the dump is decoded into a new
	 * Program placed at the given number in pb.
	 */
	public static Program fetchProgram(ProgramBank pb, int number) throws MidiTimeoutException, IOException,
			MidiUnavailableException {
		ParameterDump pd = new ParameterDump();
		InquiryRequest request = new InquiryRequest();
		request.send(pd);
		Program program = new Program(pb, number);
		program.readData(pd.getDecodedStream());
		return program;
	}

	/**
	 * Unlike fetchProgram, the request names the bank value and program number, so a specific
	 * stored program is asked for.
	 */
	public static Program receiveProgram(ProgramBank pb, int number) throws MidiTimeoutException, IOException,
			MidiUnavailableException {
		ProgramDump pd = new ProgramDump();
		int bank = pb.getBank().getValue();
		SysexCommand request = new SysexCommand(bank, number);
		request.send(pd);
		Program program = new Program(pb, number);
		program.readData(pd.getDecodedStream());
		return program;
	}

	/**
	 * Yields 0 to 2, counting the program banks and play lists sections.
	 */
	public final int countPresentSections() {
		int count = 0;
		if (hasProgramBanks())
			count++;
		if (hasPlayLists())
			count++;
		return count;
	}

	/**
	 * Needs program banks to be present, since the field is dereferenced without a check; hasBank
	 * is the guarded form.
	 */
	public final ProgramBank getBank(Bank b) {
		return programBanks.findBank(b);
	}
	
	public final ProgramBank getBankAt(int i) {
		return this.programBanks.getBank(i);
	}

	/**
	 * Each program triggers a full walk of the play lists, so the cost is the bank size times the
	 * total entry count.
	 */
	public final boolean isBankInPlayList(ProgramBank pb) {
		for (int p = 0; p < pb.size(); ++p) {
			if (isInPlayList(pb.getProgram(p))) {
				return true;
			}
		}
		return false;
	}

	public final boolean areBanksInPlayList(ProgramBanks pbs) {
		for (int i = 0; i < pbs.size(); ++i) {
			if (isBankInPlayList(pbs.getBank(i))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Offers only the sections that are absent, with the section label stored under the "Item"
	 * client property for the listener. When all three exist, neither the submenu nor a separator
	 * is added.
	 */
	public final void addAddMenuItems(JPopupMenu menu, AbstractAction listener, boolean separatorBefore) {
		JMenu addMenu = new JMenu("Add");
		if (!hasProgramBanks()) {
			JMenuItem menuItem = new JMenuItem("Program Banks");
			menuItem.putClientProperty("Item", "Program Banks");
			menuItem.addActionListener(listener);
			addMenu.add(menuItem);
		}
		if (!hasPlayLists()) {
			JMenuItem menuItem = new JMenuItem("Play List");
			menuItem.putClientProperty("Item", "Play List");
			menuItem.addActionListener(listener);
			addMenu.add(menuItem);
		}
		if (!hasGlobalParameters()) {
			JMenuItem menuItem = new JMenuItem("Global Parameters");
			menuItem.putClientProperty("Item", "Global Parameters");
			menuItem.addActionListener(listener);
			addMenu.add(menuItem);
		}
		if (addMenu.getItemCount() != 0) {
			// The separator goes before the Add submenu when separatorBefore is set, and after it
			// otherwise.
			if (separatorBefore) {
				menu.addSeparator();
			}
			menu.add(addMenu);
			if (!separatorBefore) {
				menu.addSeparator();
			}
		}
	}

	@Override
	public final void insertPatch(int index, Patch patch) {
		super.insertPatch(index, patch);
		storeSection(patch);
	}

	@Override
	public final void addPatch(Patch patch) {
		super.addPatch(patch);
		Collections.sort(items, new ListSorter());
		storeSection(patch);
	}

	/**
	 * Adding a second section of the same kind makes the field point to the newer one.
	 */
	private void storeSection(Patch p) {
		if (p instanceof PlayLists) {
			playLists = (PlayLists) p;
		} else if (p instanceof ProgramBanks) {
			programBanks = (ProgramBanks) p;
		} else if (p instanceof GlobalParams) {
			globalParameters = (GlobalParams) p;
		}
	}

	@Override
	public final Patch removeAt(int index) {
		Patch p = super.removeAt(index);
		if (p instanceof PlayLists) {
			playLists = null;
		} else if (p instanceof ProgramBanks) {
			programBanks = null;
		} else if (p instanceof GlobalParams) {
			globalParameters = null;
		}
		return p;
	}

	@Override
	public final boolean remove(Object object) {
		boolean result = super.remove(object);
		if (result) {
			if ((object instanceof PlayLists)) {
				playLists = null;
			} else if (object instanceof ProgramBanks) {
				programBanks = null;
			} else if (object instanceof GlobalParams) {
				globalParameters = null;
			}
		}
		return result;
	}

	public final boolean hasBank(Bank bk) {
		if (programBanks != null) {
			return programBanks.hasBank(bk);
		} else {
			return false;
		}
	}
}
