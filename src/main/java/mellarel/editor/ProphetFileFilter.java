/*
 * Chooser filter shown as Prophet X Files: it accepts directories and files whose extension is
 * syx, mid or fc-syx.
 */
package mellaRel.editor;

import java.io.File;

import common.DeviceType;
import common.ExtensionFileFilter;

final class ProphetFileFilter extends ExtensionFileFilter{
    ProphetFileFilter(FileChooser owner){
        super("", "Prophet X Files",  DeviceType.EMPTY);
     }
    
    @Override
    public final boolean accept(File f){
        if(f.isDirectory()) return true;
        
        String ext = getExtension(f);
        // A null extension rejects the file, as does any other extension.
        if( ext != null ){
            if(ext.equals("syx") || ext.equals("mid") || ext.equals("fc-syx") ){
                return true;
             } else {
                return false;
             }
         }
        return false;
     }
 }
