/*
 * Chooser filter for SYSEX files tied to the PX_SYX device type: it accepts directories and files
 * whose extension is syx or px-syx.
 */
package mellaRel.editor;

import java.io.File;

import common.DeviceType;
import common.ExtensionFileFilter;

final class SysexFileFilter extends ExtensionFileFilter{
    SysexFileFilter(FileChooser owner){
    	super("", "SYSEX Files (SYX,PX-SYX)",  DeviceType.PX_SYX);
     }
    
    @Override
    public final boolean accept(File f){
        if(f.isDirectory()) return true;
        
        String ext = getExtension(f);
        // A null extension rejects the file, as does any other extension.
        if( ext != null ){
            if(ext.equals("syx") || ext.equals("px-syx")){
                return true;
             } else {
                return false;
             }
         }
        return false;
     }
 }
