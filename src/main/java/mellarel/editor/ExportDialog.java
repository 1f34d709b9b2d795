/*
 * Provides a ChooserDialog whose chooser is a FileChooser, with parent, title and message handling
 * left to the base class.
 */
package mellaRel.editor;

import common.Chooser;
import common.ChooserDialog;

import java.awt.Component;

public final class ExportDialog
    extends ChooserDialog
{
    public ExportDialog( Component _parent, String _title, String _message)
    {
        super( _parent, _title, _message);
    }

    @Override
    protected final Chooser createChooser()
    {
        return new FileChooser();
    }
}
