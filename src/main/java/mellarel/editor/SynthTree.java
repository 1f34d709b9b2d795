/*
 * Specialises PatchTree for one PatchFactory document, holding that document both in the synth
 * field and in its SynthTreeModel. Three groups of code decide what may happen to a node.
 * canAcceptTransfer, isValidImport and the can... predicates gate drag-and-drop, paste and menu
 * items by node and transfer type. createPopupMenu turns those rules into a context menu of
 * actions that each receive this tree. The drag listener methods check every hover with
 * isValidImport and paint feedback through AppState. performDrop then starts a DropTask that does
 * the real paste off the event thread.
 */
package mellaRel.editor;

import common.AppState;
import common.ComboItem;
import common.EditorView;
import common.Environment;
import common.WaitCursor;
import common.core.Device;
import common.patch.Patch;
import common.tree.PatchTransferHandler;
import common.tree.PatchTree;
import common.tree.ProgramTreeTransfer;
import common.core.midi.MidiPortId;
import common.edit.MoveEdit;
import common.undo.UndoRecord;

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
import app.transfer.TransmitToEditBuffer;
import app.paste.ProgramPaste;
import app.paste.GlobalParamsPasteSupport;
import app.paste.TreePasteSupport;
import mellaRel.PatchFactory;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.event.FocusListener;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.undo.UndoableEditSupport;

public final class SynthTree extends PatchTree
{
    // Private instance data
    PatchFactory synth;

    public SynthTree(PatchFactory _synth, UndoableEditSupport _undoEdits, FocusListener _debugFocusListener,
        EditorView _view)
    {
        // The model is built from the same synth that is stored in the field, so the two refer to
        // one document from the start.
        super(new SynthTreeModel(_synth), _undoEdits, _debugFocusListener, _view);

        // Store reference to synth
        synth = _synth;
    }

    // Show the document that replaced the synth, after a save converted it
    @Override
    public final void setDocument(Device _document)
    {
        // The cast throws ClassCastException if the device is not a PatchFactory; the field and
        // the model are both switched so they keep referring to the same document.
        synth = (PatchFactory) _document;
        ((SynthTreeModel) getModel()).setDocument(_document);
    }

    @Override
    public final boolean canCopy()
    {
        // Copy needs the base class to allow it and also needs the selected node to be something
        // other than the root synth node.
        if (super.canCopy())
        {
            return isNotSynthSelected();
        } else
        {
            return false;
        }
    }

    @Override
    public final boolean canCut()
    {
        // Same rule as canCopy: the root synth node can never be cut.
        if (super.canCut())
        {
            return isNotSynthSelected();
        } else
        {
            return false;
        }
    }

    private boolean isNotSynthSelected()
    {
        // getSelectionPath returns only the first selected path, so in a multiple selection only
        // that node is checked against the root type.
        Patch patch = (Patch) getSelectionPath().getLastPathComponent();

        if (patch instanceof PatchFactory)
        {
            return false;
        }

        return true;
    }

    @Override
    protected final boolean canAcceptTransfer(Transferable _transferable)
    {
        // The target is the last node of the path being dragged over, as recorded in AppState, not
        // the event location.
        Object patch = AppState.getDragPath().getLastPathComponent();

        // Each branch pairs one kind of transferable with the node types that may receive it. For
        // example, a ProgramTransfer over a ProgramBank returns true, but the same transfer over a
        // Program falls to the final false.
        if ( _transferable instanceof ProgramBanks)
        {
            if (patch instanceof PatchFactory)
            {
                return true;
            }
        } else if ((_transferable instanceof ProgramBank)
            ||
            (_transferable instanceof ProgramBankTransfer))
        {
            if ((patch instanceof PatchFactory)
                ||
                (patch instanceof ProgramBanks))
            {
                return true;
            }
        } else if ((_transferable instanceof Program)
            ||
            (_transferable instanceof ProgramTransfer))
        {
            if ((patch instanceof PatchFactory)
                ||
                (patch instanceof ProgramBanks)
                ||
                (patch instanceof ProgramBank)
                ||
                (patch instanceof PlayLists)
                ||
                (patch instanceof PlayListSet)
                ||
                (patch instanceof PlayListSetList)
                ||
                (patch instanceof PlayListProgram))
            {
                return true;
            }
        } else if ((_transferable instanceof Multi)
            ||
            (_transferable instanceof ProgramLayerTransfer))
        {
            if ((patch instanceof PatchFactory)
                ||
                (patch instanceof ProgramBanks)
                ||
                (patch instanceof ProgramBank)
                ||
                (patch instanceof Program))
            {
                return true;
            }
        } else if (_transferable instanceof PlayLists)
        {
            if (patch instanceof PatchFactory)
            {
                return true;
            }
        } else if ((_transferable instanceof PlayListSet)
            ||
            (_transferable instanceof PlayListSetTransfer))
        {
            if ((patch instanceof PatchFactory)
                ||
                (patch instanceof PlayLists))
            {
                return true;
            }
        } else if ((_transferable instanceof PlayListSetList)
            ||
            (_transferable instanceof PlayListSetListTransfer))
        {
            if ((patch instanceof PatchFactory)
                ||
                (patch instanceof PlayLists)
                ||
                (patch instanceof PlayListSet))
            {
                return true;
            }
        } else if ((_transferable instanceof PlayListProgram)
            ||
            (_transferable instanceof PlayListSetListProgramTransfer))
        {
            if ((patch instanceof PatchFactory)
                ||
                (patch instanceof PlayLists)
                ||
                (patch instanceof PlayListSet)
                ||
                (patch instanceof PlayListSetList))
            {
                return true;
            }
        } else if (_transferable instanceof GlobalParams)
        {
            if (patch instanceof PatchFactory)
            {
                return true;
            }
        }

        // Reached for any unmatched transferable type, or a matched type over a node not in its
        // list.
        return false;
    }

    @Override
    protected final boolean canReorder(Object _transferSource, Object _destObj)
    {
        // Only a bank dropped onto another bank counts as a reorder; every other source and
        // destination pair is treated as a transfer instead.
        if ((_transferSource instanceof ProgramBank)
            &&
            (_destObj instanceof ProgramBank))
        {
            return true;
        }

        return false;
    }

    private boolean confirmSingleSelection(String _operation)
    {
        // An empty selection fails without a message; more than one selected node fails with an
        // error dialog naming the operation.
        if (getSelectionCount() == 0)
        {
            return false;
        } else if (getSelectionCount() == 1)
        {
            return true;
        }

        JOptionPane.showMessageDialog(editorView,
            "Only one object can be selected when " + _operation,
            "px.Factory",
            JOptionPane.ERROR_MESSAGE);

        return false;
    }

    @Override
    protected final boolean isValidImport(Patch _destination,
        DataFlavor[] _transferFlavors,
        int _dropAction)
    {
        DataFlavor flavour;
        // Once any flavour sets this, the loop returns true at once, so the flag never needs
        // resetting between flavours.
        boolean isCompatible = false;

        // Tries each offered flavour in turn and accepts the drop if at least one flavour suits
        // the destination. An empty array returns false.
        for (int count = 0; count < _transferFlavors.length; count++)
        {
            flavour = _transferFlavors[count];

            if (flavour != null)
            {
                // MIDI import/export
                if (flavour.equals(PatchFactory.dataFlavor))
                {
                    // A whole synth may only be dropped onto the root node, and only when the drag
                    // started in some other synth.
                    if ((_destination instanceof PatchFactory)
                        &&
                        ( ! (AppState.isSourceSynth(synth))))
                    {
                        isCompatible = true;
                    }
                } else if (flavour.equals(ProgramBanks.flavor))
                {
                    // Checks for flavours that carry the model objects themselves are split from
                    // checks for the ...Transfer flavours. The latter are also given the synth and
                    // the drop action, so the answer can depend on copy versus move.
                    if (ProgramPaste.isPasteTarget(_destination))
                    {
                        isCompatible = true;
                    }
                } else if (flavour.equals(ProgramBank.flavor))
                {
                    if (ProgramPaste.isBankTarget(_destination))
                    {
                        isCompatible = true;
                    }
                } else if (flavour.equals(ProgramBankTransfer.PROGRAM_BANK_FLAVOR))
                {
                    if (ProgramPaste.canPasteIntoBank(synth, _destination, _dropAction))
                    {
                        isCompatible = true;
                    }
                } else if (flavour.equals(Program.flavor))
                {
                    if (ProgramPaste.canPasteIntoItem(synth, _destination, _dropAction))
                    {
                        isCompatible = true;
                    }
                } else if (flavour.equals(ProgramTransfer.PROGRAM_FLAVOR))
                {
                    if (ProgramPaste.canPasteTo(synth, _destination, _dropAction))
                    {
                        isCompatible = true;
                    }
                } else if (flavour.equals(Multi.flavor))
                {
                    if (ProgramPaste.isMultiTarget(synth, _destination))
                    {
                        isCompatible = true;
                    }
                } else if (flavour.equals(ProgramLayerTransfer.PROGRAM_LAYER_FLAVOR))
                {
                    if (ProgramPaste.canPasteIntoMulti(synth, _destination, _dropAction))
                    {
                        isCompatible = true;
                    }
                } else if (flavour.equals(PlayLists.flavor))
                {
                    if (TreePasteSupport.isPasteableObject(_destination))
                    {
                        isCompatible = true;
                    }
                } else if (flavour.equals(PlayListSet.flavor))
                {
                    if (TreePasteSupport.isPlayListSetTarget(synth, _destination))
                    {
                        isCompatible = true;
                    }
                } else if (flavour.equals(PlayListSetTransfer.PLAY_LIST_SET_FLAVOR))
                {
                    if (TreePasteSupport.canPastePlayListSet(synth, _destination, _dropAction))
                    {
                        isCompatible = true;
                    }
                } else if (flavour.equals(PlayListSetList.flavor))
                {
                    // A list can't be dropped onto itself within the same synth
                    if ((_destination instanceof PlayListSetList)
                        &&
                        (( ! (AppState.isSourceSynth(synth)))
                            ||
                            (_destination != AppState.getDraggedNode())))
                    {
                        isCompatible = true;
                    }
                } else if (flavour.equals(PlayListSetListTransfer.PLAY_LIST_SET_LIST_FLAVOR))
                {
                    if (TreePasteSupport.canPastePlayListSetList(synth, _destination, _dropAction))
                    {
                        isCompatible = true;
                    }
                } else if (flavour.equals(PlayListProgram.flavor))
                {
                    // A program can't be dropped onto itself within the same synth
                    if ((_destination instanceof PlayListProgram)
                        &&
                        (( ! (AppState.isSourceSynth(synth)))
                            ||
                            (_destination != AppState.getDraggedNode())))
                    {
                        isCompatible = true;
                    }
                } else if (flavour.equals(PlayListSetListProgramTransfer.PLAY_LIST_SET_LIST_PROGRAM_FLAVOR))
                {
                    if (TreePasteSupport.canPastePlayListPrograms(synth, _destination, _dropAction))
                    {
                        isCompatible = true;
                    }
                } else if (flavour.equals(GlobalParams.flavor))
                {
                    if (GlobalParamsPasteSupport.isPasteableObject(_destination))
                    {
                        isCompatible = true;
                    }
                }

                if (isCompatible)
                {
                    return true;
                }
            } else
            {
                // A null flavour is logged and skipped; the remaining flavours are still tried.
                System.out.println("Check Valid Import - Null Flavour");
            }
        }

        return false;
    }

    @Override
    public final JPopupMenu createPopupMenu()
    {
        TreePath selectedTreePaths[] = null;
        TreePath selectedTreePath = null;
        JPopupMenu popup = null;
        JMenuItem menuItem;
        boolean b;
        Patch selectedPatch;
        Object selectedObject;

        // Get the selected node
        selectedTreePaths = getSelectionPaths();

        // Nothing selected gives no menu at all.
        if (selectedTreePaths == null)
        {
            return null;
        }

        // Check for multiple selections
        if ( ! (isSelectionConsistent()))
        {
            JOptionPane.showMessageDialog(editorView,
                "Multiple selection can only be composed of objects of same type",
                "px.Factory",
                JOptionPane.ERROR_MESSAGE);

            return null;
        }

        // Check each node
        for (int i = 0; i < selectedTreePaths.length; i++)
        {
            // A fresh popup is built for each non-null selected path, and the one built for the
            // last path is the one returned.
            selectedTreePath = selectedTreePaths[i];
            if (selectedTreePath == null)
            {
                continue;
            }

            selectedObject = selectedTreePath.getLastPathComponent();
            b = false;
            selectedPatch = (Patch) selectedObject;
            popup = new JPopupMenu();

            // Initialise
            if (selectedObject instanceof PatchFactory)
            {
                b = true;
            } else if (selectedObject instanceof ProgramBanks)
            {
                b = true;
            } else if (selectedObject instanceof ProgramBank)
            {
                b = true;
            } else if (selectedObject instanceof Program)
            {
                b = true;
            } else if (selectedObject instanceof Multi)
            {
                b = true;
            } else if (selectedObject instanceof PlayLists)
            {
                b = true;
            } else if (selectedObject instanceof PlayListSet)
            {
                b = true;
            } else if (selectedObject instanceof PlayListSetList)
            {
                b = true;
            } else if (selectedObject instanceof PlayListProgram)
            {
                b = true;
            } else if (selectedObject instanceof GlobalParams)
            {
                b = true;
            } else
            {
                reportUnsupported(selectedObject, false, "initialising");
            }

            if (b)
            {
                // Create an "initialise" menu item
                menuItem = new JMenuItem("Initialise");
                menuItem.addActionListener(new NewItemAction(this));

                popup.add(menuItem);
            }

            // Create a "rename" menu item
            if (canRename(selectedObject, false))
            {
                // Renaming applies to one node, so the item is left out when several nodes are
                // selected even if their type allows it.
                if (getSelectionCount() == 1)
                {
                    menuItem = new JMenuItem("Rename...");
                    menuItem.addActionListener(new RenameAction(this));

                    popup.add(menuItem);
                }
            }

            // Add menu items for re/numbering
            if (getSelectionCount() == 1)
            {
                // The renumbering items, if any, are decided by ProgramPaste from the selected
                // node.
                ProgramPaste.addRenumberMenu(selectedPatch, popup, new BankMenuAction(this));
            }

            // Create an "insert" menu item
            b = false;

            // Insert is offered only for nodes that sit inside a list: programs, multis, play list
            // sets, set lists and play list programs.
            if (selectedObject instanceof Program)
            {
                b = true;
            } else if (selectedObject instanceof Multi)
            {
                b = true;
            } else if (selectedObject instanceof PlayListSet)
            {
                b = true;
            } else if (selectedObject instanceof PlayListSetList)
            {
                b = true;
            } else if (selectedObject instanceof PlayListProgram)
            {
                b = true;
            } else
            {
                reportUnsupported(selectedObject, false, "inserting");
            }

            if (b)
            {
                menuItem = new JMenuItem("Insert");
                menuItem.addActionListener(new TreeInsertAction(this));

                popup.add(menuItem);
            }

            // Create a "delete" menu item
            if (canDelete(selectedObject, false))
            {
                menuItem = new JMenuItem("Delete");
                menuItem.addActionListener(new TreeDeleteAction(this));
                popup.add(menuItem);
            }

            // The add, list references and sort items act on one node, so they are built only for
            // a single selection.
            if (getSelectionCount() == 1)
            {
                MenuItemAction menuItemAction = new MenuItemAction(this);
                b = false;

                // The root node gets its add items from the synth itself, with menuItemAction
                // shared by every item added.
                if (selectedObject instanceof PatchFactory)
                {
                    b = true;
                } else
                {
                    reportUnsupported(selectedObject, false, "adding");
                }

                if (b)
                {
                    // Create a "add" menu
                    synth.addAddMenuItems(popup, menuItemAction, true);
                }

                b = false;

                // The ProgramBanks container gets its add-bank items from ProgramPaste.
                if (selectedObject instanceof ProgramBanks)
                {
                    b = true;
                } else
                {
                    reportUnsupported(selectedObject, false, "adding");
                }

                if (b)
                {
                    ProgramPaste.addAddBankMenu(selectedPatch, popup, menuItemAction);
                }

                // This requires a Program in a synth that has play lists; isInPlayList then
                // narrows it to programs actually used by a play list.
                if (canListReferences(selectedObject, false))
                {
                    // With exactly one node selected, this is the same node as selectedObject.
                    // References are listed only for programs that a play list of this synth points at.
                    Patch firstSelectedPatch = (Patch) getSelectionPaths()[0].getLastPathComponent();

                    if (synth.isInPlayList(firstSelectedPatch))
                    {
                        // Add a separator
                        popup.addSeparator();

                        menuItem = new JMenuItem("List References ...");
                        menuItem.addActionListener(new ListReferencesAction(this));

                        popup.add(menuItem);
                    }
                }

                // Add the sort by name menu items
                if (selectedPatch instanceof ProgramBank)
                {
                    popup.addSeparator();

                    // Add the menu items
                    menuItem = new JMenuItem("Sort by Name");
                    menuItem.addActionListener(new SortByNameAction(this));

                    popup.add(menuItem);
                }
            }

            // Memory import is offered for the root, both bank levels, programs, play lists and
            // globals; the matching export item also needs Environment.canTransmit.
            if (canImportFromMemory(selectedObject, false))
            {
                // Add a separator
                popup.addSeparator();

                menuItem = new JMenuItem("Import from Prophet X Memory");
                menuItem.addActionListener(new RunTaskAction(this));
                popup.add(menuItem);

                if (Environment.canTransmit())
                {
                    // Create transmit menu item
                    menuItem = new JMenuItem("Export to Prophet X Memory");
                    menuItem.addActionListener(new TreeExportToMemoryAction(this));
                    popup.add(menuItem);
                }

                // Edit buffer import and export work on a single node, and canUseEditBuffer
                // narrows that node to a Program.
                if (getSelectionCount() == 1)
                {
                    // Use the edit buffer

                    if (canUseEditBuffer(selectedObject,
                        false))
                    {
                        menuItem = new JMenuItem("Import from Prophet X Edit Buffer");
                        menuItem.addActionListener(new ImportBufferAction(this));

                        popup.add(menuItem);

                        if (Environment.canTransmit())
                        {
                            // Create send to menu item
                            menuItem = new JMenuItem("Export to Prophet X Edit Buffer");
                            menuItem.addActionListener(new TreeExportToEditBufferAction(this));
                            popup.add(menuItem);
                        }
                    }
                }
            }

            // Clipboard items are left off the root menu; for other nodes they are always shown,
            // and only enabled or disabled by the current cut, copy and paste rules.
            if (isNotSynthSelected())
            {
                // Add a separator
                popup.addSeparator();

                menuItem = new JMenuItem("Cut");
                // The command string is the name of the transfer handler's own action, so the
                // shared actionListener can route the item to that action.
                menuItem.setActionCommand( (String)
                    TreeTransferHandler.getCutAction().getValue(Action.NAME));
                menuItem.addActionListener(actionListener);
                menuItem.setEnabled(canCut());

                // Add the menu item to the menu
                popup.add(menuItem);

                menuItem = new JMenuItem("Copy");
                menuItem.setActionCommand( (String)
                    TreeTransferHandler.getCopyAction().getValue(Action.NAME));
                menuItem.addActionListener(actionListener);
                menuItem.setEnabled(canCopy());

                popup.add(menuItem);

                menuItem = new JMenuItem("Paste");
                menuItem.setActionCommand( (String)
                    TreeTransferHandler.getPasteAction().getValue(Action.NAME));
                menuItem.addActionListener(actionListener);
                menuItem.setEnabled(canPaste());

                popup.add(menuItem);
            }
        }

        return popup;
    }

    @Override
    protected final PatchTransferHandler createTransferHandler()
    {
        // The tree passes itself twice, once in each of two roles expected by the handler.
        return new TreeTransferHandler(this, editorView, this);
    }

    private void reportUnsupported(Object _object,
        boolean _verbose,
        String _action)
    {
        // With _verbose false the call has no effect; only callers passing true, such as
        // exportToEditBuffer, make the user see why an action was refused.
        if (_verbose)
        {
            JOptionPane.showMessageDialog(editorView,
                ( (Patch) _object).getTypeName() + "(s) cannot be selected for " + _action,
                "px.factory",
                JOptionPane.ERROR_MESSAGE);
        }
    }

    @Override
    public final void dragEnter(DropTargetDragEvent _dropTargetDragevent)
    {
        // Feedback records the drop action for every drag; AppState is updated only while a drag
        // is in progress.
        dragFeedback.setDropAction(_dropTargetDragevent.getDropAction());

        if (AppState.isDragging())
        {
            // The height of the first row is stored so that drop markers can be painted at row
            // size.
            AppState.setRowHeight(getPathBounds(getPathForRow(0)).height);
            AppState.setDropAction(_dropTargetDragevent.getDropAction());
        }
    }

    @Override
    public final void dragExit(DropTargetEvent _dropTargetEvent)
    {
        // Repainting on exit removes any drop marker painted while the pointer was over the tree.
        repaint();
    }

    @Override
    public final void dragOver(DropTargetDragEvent _dropTargetDragEvent)
    {
        Point currentLocation = _dropTargetDragEvent.getLocation();

        Patch destination = null;

        // Runs on every drag movement: move the feedback, find the node under the pointer,
        // validate it, repaint the marker if the pointer moved, then accept or reject.
        dragFeedback.setLocation(currentLocation);

        TreePath currentTreePath = getPathForLocation(currentLocation.x, currentLocation.y);

        if (currentTreePath != null)
        {
            // With no row under the pointer the destination stays null, and isValidImport is asked
            // about a null destination.
            destination = (Patch) currentTreePath.getLastPathComponent();

            // Restart automatic expansion timer unless dragging over the dragged path
            if (currentTreePath != AppState.getDragPath())
            {
                hoverTimer.restart();
            }
        }

        boolean valid = isValidImport(destination,
            _dropTargetDragEvent.getCurrentDataFlavors(),
            _dropTargetDragEvent.getDropAction());

        // The marker is repainted only when the pointer has moved since the last painted location.
        if (!_dropTargetDragEvent.getLocation().equals(AppState.getLastDragLocation()))
        {
            showDropLocation(
                _dropTargetDragEvent,
                destination,
                valid);
        }

        if (valid)
        {
            // Accepting with the event's own action keeps copy or move as the user chose.
            _dropTargetDragEvent.acceptDrag(_dropTargetDragEvent.getDropAction());
        } else
        {
            _dropTargetDragEvent.rejectDrag();
        }
    }

    @Override
    public final void drop(DropTargetDropEvent _dropTargetDropEvent)
    {
    }

    @Override
    public final void dropActionChanged(DropTargetDragEvent _dropTargetdragevent)
    {
        // A change of modifier key during a drag updates both the feedback and the shared AppState
        // copy of the action.
        dragFeedback.setDropAction(_dropTargetdragevent.getDropAction());
        AppState.setDropAction(_dropTargetdragevent.getDropAction());
    }

    @Override
    protected final Action createDeleteAction()
    {
        return new TreeDeleteAction(this);
    }

    @Override
    protected final Action createImportAction()
    {
        // These four hooks return null, so no import, export or edit buffer action is supplied
        // from here; the popup menu builds its own items for those operations.
        return null;
    }

    @Override
    protected final Action createExportAction()
    {
        return null;
    }

    @Override
    protected final Action createImportEditBufferAction()
    {
        return null;
    }

    @Override
    protected final Action createExportEditBufferAction()
    {
        return null;
    }

    @Override
    protected final Action createInitialiseAction()
    {
        return new NewItemAction(this);
    }

    @Override
    protected final Action createInsertAction()
    {
        return new TreeInsertAction(this);
    }

    @Override
    protected final Action createListReferencesAction()
    {
        return new ListReferencesAction(this);
    }

    @Override
    protected final Action createRenameAction()
    {
        return new RenameAction(this);
    }

    @Override
    protected final DefaultTreeCellRenderer createCellRenderer()
    {
        return new TreeCellRenderer(this);
    }

    // Drop the selected node
    @Override
    protected final boolean performDrop(Transferable _transferable,
        int _dropAction,
        Point _dropPoint)
    {
        // This tree is recorded as the drop tree before the task starts. The wait cursor shown here
        // is hidden again in DropTask.taskDone.
        AppState.setDropTree(this);

        // The call returns true at once, once the task has been started, before any paste has been
        // done.
        WaitCursor.show(editorView.getFrame());

        DropTask dropTask = new DropTask(this, editorView.getFrame(), _dropPoint, _dropAction, _transferable);

        // Perform task
        dropTask.execute();

        return true;
    }

    final boolean canDelete(Object _object, boolean _verbose)
    {
        // Every node type except the root synth may be deleted.
        if ( (_object instanceof ProgramBanks)
            ||
            (_object instanceof ProgramBank)
            ||
            (_object instanceof Program)
            ||
            (_object instanceof Multi)
            ||
            (_object instanceof PlayLists)
            ||
            (_object instanceof PlayListSet)
            ||
            (_object instanceof PlayListSetList)
            ||
            (_object instanceof PlayListProgram)
            ||
            (_object instanceof GlobalParams)
            )
        {
            return true;
        } else
        {
            reportUnsupported(_object, _verbose, "deleting");

            return false;
        }
    }

    private static boolean isInsertTarget(ProgramTreeTransfer _transferableData)
    {
        // Top-level containers and globals cannot be insert targets. Any other patch, including a
        // null one, returns true because no instanceof test matches.
        Patch patch = _transferableData.getPatch();

        if ( (patch instanceof ProgramBanks)
            ||
            (patch instanceof ProgramBank)
            ||
            (patch instanceof PlayLists)
            ||
            (patch instanceof GlobalParams)
            )
        {
            return false;
        }

        return true;
    }

    final boolean canListReferences(Object _object, boolean _verbose)
    {
        if (_object instanceof Program)
        {
            // A Program qualifies only when the synth has play lists that could refer to it.
            return synth.hasPlayLists();
        } else
        {
            reportUnsupported(_object, _verbose, "listing references");
        }

        return false;
    }

    @Override
    protected final boolean canUseEditBuffer(Object _object, boolean _verbose)
    {
        // Only a single Program maps to the edit buffer; every other type is refused, with a
        // dialog when _verbose is true.
        if ( (_object instanceof Program))
        {
            return true;
        } else
        {
            reportUnsupported(_object, _verbose, "MIDI edit buffer import/export");
        }

        return false;
    }

    final boolean canImportFromMemory(Object _object, boolean _verbose)
    {
        // The root, both bank levels, programs, play lists and globals can be read from memory;
        // multis and the play list subtypes cannot.
        if ( (_object instanceof PatchFactory)
            ||
            (_object instanceof ProgramBanks)
            ||
            (_object instanceof ProgramBank)
            ||
            (_object instanceof Program)
            ||
            (_object instanceof PlayLists)
            ||
            (_object instanceof GlobalParams))
        {
            return true;
        } else
        {
            reportUnsupported(_object, _verbose, "MIDI edit buffer import/export");
        }

        return false;
    }

    final boolean canRename(Object _object, boolean _verbose)
    {
        // Only programs and multis carry names that this tree can rename.
        if ( (_object instanceof Program)
            ||
            (_object instanceof Multi))
        {
            return true;
        } else
        {
            reportUnsupported(_object, _verbose, "renaming");
        }

        return false;
    }

    @Override
    protected final void showDropLocation(DropTargetDragEvent _dropTargetDragEvent,
        Object _destination,
        boolean _valid)
    {
        Point point = _dropTargetDragEvent.getLocation();

        // Repeats the caller's check, so a direct call at an unchanged location also paints
        // nothing.
        if (point.equals(AppState.getLastDragLocation()))
        {
            return;
        }

        boolean reorder = false;
        boolean move = false;
        int offset = 0;

        // move marks a move within this same synth
        // over a real row; anything else paints without the reorder marker.
        if ( (_destination != null)
            &&
            (_dropTargetDragEvent.getDropAction() == DnDConstants.ACTION_MOVE)
            &&
            (AppState.isSourceSynth(synth)))
        {
            move = true;

            // This branch is for drags that offer only ...Transfer flavours and none of the node
            // flavours. A reorder then needs the destination at the depth of the dragged node's
            // first child. For example, dragging a container at depth 2 whose children are at
            // depth 3 over a node at depth 3 with index 4 gives reorder true and offset 4.
            if ( ! ( (_dropTargetDragEvent.isDataFlavorSupported(ProgramBank.flavor))
                ||
                (_dropTargetDragEvent.isDataFlavorSupported(Program.flavor))
                ||
                (_dropTargetDragEvent.isDataFlavorSupported(GlobalParams.flavor))
                ))
            {
                if ( ( (_dropTargetDragEvent.isDataFlavorSupported(ProgramBankTransfer.PROGRAM_BANK_FLAVOR) || (_dropTargetDragEvent.isDataFlavorSupported(ProgramTransfer.PROGRAM_FLAVOR))))
                    &&
                    (_destination != AppState.getDraggedNode())
                    &&
                    ( (Patch) _destination).getDepth() == ( (Patch) AppState.getDraggedNode())
                    .getChild(0).getDepth())
                {
                    reorder = true;
                    offset = ( (Patch) _destination).getIndex();
                }
            } else
            {
                // When a node flavour is offered, a reorder needs the destination at the same
                // depth as the dragged node itself, excluding the dragged node.
                if (_destination != AppState.getDraggedNode())
                {
                    if ( ( (Patch) _destination).getDepth() == ( (Patch) AppState.getDraggedNode()).
                        getDepth())
                    {
                        reorder = true;
                        offset = ( (Patch) _destination).getIndex();
                    }
                }
            }
        }

        AppState.paintDropTarget(point,
            this,
            offset,
            _valid,
            reorder,
            move);
    }

    @Override
    public final void fillPatchCombo(JComboBox _patchCombo)
    {
        // Appends one entry per bank and leaves existing combo entries in place; a synth without
        // program banks adds nothing.
        if (synth.hasProgramBanks())
        {
            ProgramBanks banks = synth.getProgramBanks();

            for (int i = 0; i < banks.getChildCount(); i++)
            {
                ProgramBank bank = banks.getBank(i);

                // Each entry carries the bank's MIDI code and a range from 1 to the bank's child
                // count; for example, a bank holding 64 programs gives the range 1 to 64.
                ComboItem bankItem = new ComboItem("Program Bank "
                    + bank.toString(),
                    bank.getMidiCode(),
                    1,
                    bank.getChildCount());

                _patchCombo.addItem(bankItem);
            }
        }
    }

    private static void exportBankToBuffer(MoveEdit _sortEdit,
        Patch _selectedPatch,
        UndoRecord _undoRecord)
    {
        if (_selectedPatch instanceof ProgramBank)
        {
            // The range starts at the bank offset and ends one past the last child; for example,
            // offset 128 with 64 programs gives first 128 and last 192. Nodes that are not a
            // ProgramBank are ignored.
            int first = ( (ProgramBank) _selectedPatch).getBankOffset();
            int last = first + _selectedPatch.getChildCount();

            ProgramPaste.sortPrograms( (ProgramBank) _selectedPatch,
                _undoRecord,
                _sortEdit.getOrder(),
                _selectedPatch.getChildren(),
                1536,
                first,
                last);
        }
    }

    @Override
    protected final void exportToEditBuffer(Patch _selectedPatch)
    {
        // Check only one node is selected
        if ( ! (confirmSingleSelection("exporting to the "
            + "Prophet X Edit Buffer")))
        {
            return;
        }

        // Use edit buffer

        if ( ! (canUseEditBuffer(_selectedPatch,
            true)))
        {
            return;
        }

        MoveEdit moveEdit = new TransmitToEditBuffer(getParent(), _selectedPatch);

        // redo runs the transmission at once. The edit is not posted to the tree's undo support
        // here.
        moveEdit.redo();
    }

    // Select input router
    @Override
    public final void showInputRouter(MidiPortId _midiInputPort)
    {
        // A new router is created on each call, and the router is shown over the editor frame for
        // the given input port.
        MidiRouter midiRouter = new MidiRouter();

        // Show router options
        midiRouter.showRouter(editorView.getFrame(), _midiInputPort);
    }
}
