package common;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.undo.UndoableEditSupport;

import common.core.DataModel;
import common.core.TableView;
import common.core.TreeView;

/**
 * Builds the tree and table views of a document window.
 */
public abstract class ComponentFactory {

    /** the window the views are built for */
    protected EditorFrame frame;

    /** the document the views show */
    protected DataModel data;

    protected TreeView tree;

    protected TableView table;

    protected UndoableEditSupport undoSupport;

    protected HelpSet helpSet;

    protected HelpBroker helpBroker;

    public ComponentFactory(EditorFrame frame, DataModel data, HelpSet helpSet,
                            HelpBroker helpBroker, UndoableEditSupport undoSupport) {
        this.frame = frame;
        this.data = data;
        this.helpSet = helpSet;
        this.helpBroker = helpBroker;
        this.undoSupport = undoSupport;
    }

    public abstract TreeView createTree();

    public abstract TableView createTable();
}
