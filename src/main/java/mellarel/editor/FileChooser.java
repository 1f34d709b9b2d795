/*
 * File chooser for this editor, holding three filters: Prophet, sysex and EXW workspace.
 * setFileType picks the active filter from a device type, and matchesType tests a file name's
 * ending against a type. addFilters offers only the Prophet and sysex filters and makes Prophet
 * the default, so the EXW filter becomes active only through setFileType.
 */
package mellaRel.editor;

import java.io.File;

import common.AppFileChooser;
import common.DeviceType;

public final class FileChooser extends AppFileChooser{
    private ProphetFileFilter prophetFilter = new ProphetFileFilter(this);
    private SysexFileFilter sysexFilter = new SysexFileFilter(this);
    private ExwFileFilter exwFilter = new ExwFileFilter(this);
    
    @Override
    public final boolean matchesType(File f, DeviceType fileType){
        // The name ends up lowercased, so "PATCH.SYX" matches ".syx" for both PX_SYX and SYX. Any
        // type other than those and EXW gives false.
        String name = f.getName();
        name = name.toUpperCase();
        name = name.toLowerCase();
        switch ( fileType ){
        case PX_SYX:
        case SYX:
            return name.endsWith( ".syx" );
        case EXW:
            return name.endsWith( ".exw" );
         }
        return false;
     }
    
    @Override
    public final void setFileType(final DeviceType fileType){
            this.fileType =fileType;
            switch ( fileType ){
            case PX_SYX:
            case SYX:
                setFileFilter(sysexFilter);
                break;
            case EXW:
                setFileFilter(exwFilter);
                break;
            // Types without a case keep whatever filter is already active.
            case FC300_ALL:
                setFileFilter(prophetFilter);
                break;
            default: break;
             }
     }
    
    @Override
    protected final void addFilters()
   {
   addChoosableFileFilter(prophetFilter);
    addChoosableFileFilter(sysexFilter);
   setFileFilter(prophetFilter);
   }
}
