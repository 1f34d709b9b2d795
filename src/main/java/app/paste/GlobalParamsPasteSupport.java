package app.paste;

import app.globals.GlobalParams;

import common.AppState;
import common.undo.UndoRecord;
import common.patch.Patch;

import java.awt.datatransfer.Transferable;

import javax.swing.undo.UndoableEditSupport;

import mellaRel.PatchFactory;

import static javax.swing.TransferHandler.COPY;

//  A GlobalParamsPasteSupport class encapsulates a method for pasting
//  global parameters.
//


public final class GlobalParamsPasteSupport extends PasteHelper
{
	/**
	 * A GlobalParams object is pasteable unless it is the current selection itself. A PatchFactory
	 * is pasteable unless it is the selection's own document. Anything else is not pasteable.
	 */
	public static boolean isPasteableObject (Object object)
	{
		if (object instanceof app.globals.GlobalParams)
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

	public static void pasteGlobalParams (
		PatchFactory factory,
		int operation,
		Transferable transfer,
		GlobalParams node,
		UndoableEditSupport editSupport)
	{
		AppState.setPasteContext (node, factory);

		// The description is built before operation may be overridden below, so the undo text
		// names the operation the caller asked for.
		String comment = describeOperation (operation)
			+ ((Patch)AppState.getSelection ()).getName ();

		if (!AppState.isDragging ())
		{
			// When no drag is going on, COPY is used whatever the caller passed.
			operation = COPY;
		}
		UndoRecord record = new UndoRecord (comment);
        if (transfer.isDataFlavorSupported (GlobalParams.flavor))
        {
			GlobalParams source =
				(GlobalParams) AppState.getSelection ();

			applyMoveEdit (operation, source, node, record);			
        }
		// The record is ended even when no flavor matched. It is posted only if it holds a
		// significant edit.
		record.end ();

		if (record.isSignificant ())
		{
			editSupport.postEdit (record);
		}
	}
}
