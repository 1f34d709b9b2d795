/*
 * Chooser filter labelled for EXW workspace files, built on the exw extension.
 */
package mellaRel.editor;

import common.DeviceType;
import common.ExtensionFileFilter;

final class ExwFileFilter extends ExtensionFileFilter{
    ExwFileFilter(FileChooser owner){
        super("exw", "Workspace Files (EXW)", DeviceType.EMPTY);
     }
    
    
 }
