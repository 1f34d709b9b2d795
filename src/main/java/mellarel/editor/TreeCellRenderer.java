/*
 * Renders synth-tree nodes as transparent labels whose text colour shows their state: blue when
 * the synth reports the patch modified, red when it is marked, black otherwise. Selection gets a
 * light gray background and border. With translucent trees enabled, the unselected background lets
 * the tree's own background show.
 */
package mellaRel.editor;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import common.core.AppSettings;
import common.patch.Patch;

final class TreeCellRenderer extends DefaultTreeCellRenderer{
    private SynthTree tree;
    
    public TreeCellRenderer(SynthTree tree){
        super();
        this.tree = tree;
        // The tree's colour at alpha 0 makes the unselected cell background fully transparent.
        if(AppSettings.translucentTrees){
            Color background =tree.getBackground();
            setBackgroundNonSelectionColor(new Color(
                    background.getRed(),
                    background.getGreen(),
                    background.getBlue(), 0));
            setOpaque(false);
         }
     }
    
    @Override
    public final Component getTreeCellRendererComponent(JTree t, Object value,
                boolean selected, boolean expanded, boolean leaf, int row,
                boolean hasFocus)
        {
            super.getTreeCellRendererComponent(t, value, selected, expanded,
                    leaf,row, hasFocus);
            // Every node must be a Patch, or the casts fail. Modified wins over marked, so a patch
            // that is both shows blue. Without a synth no patch counts as modified, and colour
            // falls to the marked check.
            boolean dirty = (tree.synth != null && tree.synth.isModified((Patch)value));
            if(dirty){
                setForeground(Color.blue );
                // Selected and unselected text get the same colour, so a node's state stays
                // visible while it is selected.
                setTextNonSelectionColor(Color.blue);
                setTextSelectionColor(Color.blue);
                setOpaque(false); 
            }
            else if (((Patch)value).isMarked()){
                setForeground(Color.red);
                setTextNonSelectionColor(Color.red);
                setTextSelectionColor(Color.red);
                setOpaque(false);
             }
            else{
                setForeground( Color.black );
                setTextNonSelectionColor(Color.black);
                setTextSelectionColor(Color.black);
                setOpaque(false);
             }
            setBackgroundSelectionColor(Color.LIGHT_GRAY);
            setBorderSelectionColor(Color.LIGHT_GRAY);
            return this;
         }
 }
