/*
 * Holds the layout and view state of one child window as plain fields, each read and written
 * through its own getter and setter, so a caller can fill it from a live window, persist it
 * through Java serialization, and later read it back to restore the window. No method acts on
 * another and nothing checks or links the fields, so keeping them consistent, such as which split
 * flag is set, rests with the caller. Object fields start as null, and numbers and flags as zero
 * and false, until set.
 */
package common;

import java.awt.Point;
import java.io.Serializable;

import javax.swing.DefaultListSelectionModel;

import common.data.BankTableId;

/**
 * Persisted layout and view state of a child window
 */
public class ChildWindowState implements Serializable {

    /**
     * Leaves every field at its Java default, so a fresh state has null arrays and models, a
     * zero-sized window at zero, zero, and all three split flags false; callers set each value
     * they later rely on.
     */
    public ChildWindowState() {};

    /** file to be opened for this window */
    private String fileName;

    /** the scroll panes can be positioned to the user's preference */
    private Point scrollPane1ViewPosition;
    /**
     * The second pane keeps its own position so each side of a split window can be restored
     * separately; it stays null until set.
     */
    private Point scrollPane2ViewPosition;

    /** where the split is positioned */
    private int splitLocation;

    /** selection details for each file list displayed */
    private DefaultListSelectionModel table1SelectionModel;
    /**
     * The whole selection model object is kept rather than a list of indices, so the selection is
     * saved and restored as that object.
     */
    private DefaultListSelectionModel table2SelectionModel;

    /** size adjustments to file table columns */
    private int[] table1ColumnWidths;
    /**
     * One entry per column in the order the caller stored them; nothing here checks the length
     * against a table.
     */
    private int[] table2ColumnWidths;

    /** the sizes and positions of the child windows */
    private int windowLeftEdge;
    /**
     * Left edge, top edge, width and height together give the window bounds; the four are
     * independent and none is range-checked, so zero or negative values are stored as given.
     */
    private int windowTopEdge;
    private int windowWidth;
    private int windowHeight;

    /** the window may be minimised */
    private boolean iconised;

    /** the window may be maximised */
    private boolean maximised;

    /** the window may be selected */
    private boolean selected;

    /** TRUE if the bank split has been positioned up/down */
    private boolean horizontalSplit;

    /** TRUE if the bank split has been positioned left/right */
    private boolean verticalSplit;

    /** TRUE if there is no split */
    private boolean noSplit;

    /** trees appear in bank windows */
    private boolean viewTree1;
    /**
     * Held apart from viewTree1 so each side of the window can show or hide its tree on its own.
     */
    private boolean viewTree2;

    /** synth window shown */
    private boolean synthWindow;

    /** secondary synth window should be shown */
    private boolean secondarySynthWindow;

    /** library window shown */
    private boolean libraryWindow;

    /** tree expansion states */
    private boolean[] tree1ExpansionState;
    /**
     * One flag per tree row as the caller recorded them; nothing here ties the array length to any
     * tree.
     */
    private boolean[] tree2ExpansionState;

    /** tree selection states */
    private int[] tree1SelectionState;
    /**
     * Selection is kept as ints, separate from the expansion flags, so the two can be restored
     * independently.
     */
    private int[] tree2SelectionState;

    /** bank/sample view modes */
    private BankTableId table1ViewMode;
    /**
     * Each table keeps its own view mode, so the two sides can show different views.
     */
    private BankTableId table2ViewMode;

    public String getFileName() {
        return fileName;
    }

    public Point getScrollPane1ViewPosition() {
        return scrollPane1ViewPosition;
    }

    public Point getScrollPane2ViewPosition() {
        return scrollPane2ViewPosition;
    }

    public int getSplitLocation() {
        return splitLocation;
    }

    /**
     * Returns the stored array itself, not a copy, so changing its elements changes this state
     * too.
     */
    public int[] getTable1ColumnWidths() {
        return table1ColumnWidths;
    }

    /**
     * Returns the stored model object itself, so selection changes made through it alter this
     * state.
     */
    public DefaultListSelectionModel getTable1SelectionModel() {
        return table1SelectionModel;
    }

    public BankTableId getTable1ViewMode() {
        return table1ViewMode;
    }

    public int[] getTable2ColumnWidths() {
        return table2ColumnWidths;
    }

    public DefaultListSelectionModel getTable2SelectionModel() {
        return table2SelectionModel;
    }

    public BankTableId getTable2ViewMode() {
        return table2ViewMode;
    }

    public boolean[] getTree1ExpansionState() {
        return tree1ExpansionState;
    }

    public int[] getTree1SelectionState() {
        return tree1SelectionState;
    }

    public boolean[] getTree2ExpansionState() {
        return tree2ExpansionState;
    }

    public int[] getTree2SelectionState() {
        return tree2SelectionState;
    }

    public int getWindowHeight() {
        return windowHeight;
    }

    public int getWindowLeftEdge() {
        return windowLeftEdge;
    }

    public int getWindowTopEdge() {
        return windowTopEdge;
    }

    public int getWindowWidth() {
        return windowWidth;
    }

    /**
     * The three split flags are separate fields; reading one tells nothing about the others, since
     * no setter clears the rest.
     */
    public boolean isHorizontalSplit() {
        return horizontalSplit;
    }

    public boolean isIconised() {
        return iconised;
    }

    public boolean isMaximised() {
        return maximised;
    }

    public boolean isNoSplit() {
        return noSplit;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isSynthWindow() {
        return synthWindow;
    }

    public boolean isSecondarySynthWindow() {
        return secondarySynthWindow;
    }

    public boolean isLibraryWindow() {
        return libraryWindow;
    }

    public boolean isVerticalSplit() {
        return verticalSplit;
    }

    public boolean isViewTree1() {
        return viewTree1;
    }
    public boolean isViewTree2() {
        return viewTree2;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Sets only this flag; to keep a single split mode true the caller also sets the vertical and
     * no-split flags.
     */
    public void setHorizontalSplit(boolean horizontalSplit) {
        this.horizontalSplit = horizontalSplit;
    }

    public void setIconised(boolean iconised) {
        this.iconised = iconised;
    }


    public void setMaximised(boolean maximised) {
        this.maximised = maximised;
    }

    public void setNoSplit(boolean noSplit) {
        this.noSplit = noSplit;
    }

    public void setScrollPane1ViewPosition(Point scrollPane1ViewPosition) {
        this.scrollPane1ViewPosition = scrollPane1ViewPosition;
    }

    public void setScrollPane2ViewPosition(Point scrollPane2ViewPosition) {
        this.scrollPane2ViewPosition = scrollPane2ViewPosition;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSplitLocation(int splitLocation) {
        this.splitLocation = splitLocation;
    }

    public void setSynthWindow(boolean synthWindow) {
        this.synthWindow = synthWindow;
    }

    public void setSecondarySynthWindow(boolean secondarySynthWindow) {
        this.secondarySynthWindow = secondarySynthWindow;
    }

    public void setLibraryWindow(boolean library) {
        libraryWindow = library;
    }

    /**
     * Keeps the caller's array reference, so later edits to that array also change the saved
     * widths.
     */
    public void setTable1ColumnWidths(int[] table1ColumnWidths) {
        this.table1ColumnWidths = table1ColumnWidths;
    }

    public void setTable1SelectionModel(DefaultListSelectionModel table1SelectionModel) {
        this.table1SelectionModel = table1SelectionModel;
    }

    public void setTable1ViewMode(BankTableId table1ViewMode) {
        this.table1ViewMode = table1ViewMode;
    }

    public void setTable2ColumnWidths(int[] table2ColumnWidths) {
        this.table2ColumnWidths = table2ColumnWidths;
    }

    public void setTable2SelectionModel(DefaultListSelectionModel table2SelectionModel) {
        this.table2SelectionModel = table2SelectionModel;
    }

    public void setTable2ViewMode(BankTableId table2ViewMode) {
        this.table2ViewMode = table2ViewMode;
    }

    /**
     * Stores the given array reference unchanged; a null here is returned as null by the getter.
     */
    public void setTree1ExpansionState(boolean[] expansionState) {
        this.tree1ExpansionState = expansionState;
    }

    public void setTree1SelectionState(int[] selectionState) {
        this.tree1SelectionState = selectionState;
    }

    public void setTree2ExpansionState(boolean[] expansionState) {
        this.tree2ExpansionState = expansionState;
    }

    public void setTree2SelectionState(int[] selectionState) {
        this.tree2SelectionState = selectionState;
    }

    public void setVerticalSplit(boolean verticalSplit) {
        this.verticalSplit = verticalSplit;
    }

    public void setViewTree1(boolean tree) {
        viewTree1 = tree;
    }

    public void setViewTree2(boolean tree) {
        viewTree2 = tree;
    }

    /**
     * No bounds check: a zero or negative height is stored and returned unchanged by
     * getWindowHeight.
     */
    public void setWindowHeight(int windowHeight) {
        this.windowHeight = windowHeight;
    }

    public void setWindowLeftEdge(int windowLeftEdge) {
        this.windowLeftEdge = windowLeftEdge;
    }

    public void setWindowTopEdge(int windowTopEdge) {
        this.windowTopEdge = windowTopEdge;
    }

    public void setWindowWidth(int windowWidth) {
        this.windowWidth = windowWidth;
    }
}
