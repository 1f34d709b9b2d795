/*
 * Component factory for the editor frame that builds this package's tree and table views over the
 * frame's data model. That model must be a PatchFactory, since both methods cast it. Each method
 * stores the new view in the inherited field before returning it.
 */
package mellaRel.editor;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.undo.UndoableEditSupport;

import common.ComponentFactory;
import common.EditorFrame;
import common.core.DataModel;
import common.core.TableView;
import common.core.TreeView;
import mellaRel.PatchFactory;

public final class PxComponentFactory extends ComponentFactory{
    
    public PxComponentFactory(EditorFrame window, DataModel structure, HelpSet helpSet,
           HelpBroker helpBroker, UndoableEditSupport undoStack)
       {
       super(window, structure, helpSet, helpBroker, undoStack);
       }
    
    @Override
    public final TreeView createTree()
    {
    tree = new SynthTree((PatchFactory)data, undoSupport, null, frame);
    return tree;
    }
    
    @Override
    public final TableView createTable()
    {
    table = new PatchTable((PatchFactory)data, undoSupport, null, frame);
    return table;
    }
 }
