/*
 * Editor window for a Prophet X document held as a PatchFactory. The document's type decides its
 * title and display name, and whether the window counts as a synthesizer that can receive or as a
 * library. load reads a file into the document and reports failures in dialogs. save writes the
 * document, first asking for a file on Save As or for a new document. If the chosen type needs
 * conversion, save swaps in the converted document and repoints the tree and table at it.
 */
package mellaRel.editor;

import java.awt.Component;
import java.io.File;
import java.util.Vector;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.JDesktopPane;
import javax.swing.JOptionPane;
import javax.swing.undo.UndoableEditSupport;

import common.AppInfo;
import common.ComponentFactory;
import common.DeviceType;
import common.EditorFrame;
import common.core.AppSettings;
import mellaRel.PatchFactory;

public final class PxInternalFrame extends EditorFrame{
    /**
     * Shared by all frames, so temp names stay distinct within a run: mellaRel_1, mellaRel_2,
     * and so on.
     */
    private static int fileCounter = 1;
    
    /**
     * Wraps an already built document.
     */
    public PxInternalFrame(PatchFactory document, AppInfo appInfo,
            UndoableEditSupport undoStack, JDesktopPane desktop,
            HelpSet helpSet, HelpBroker helpBroker,
            boolean newMenuOpMode ,boolean newTreeOpMode,
            boolean newTabbedOpMode,boolean newEditorOpMode)
        {
        super(document, appInfo, undoStack, desktop, helpSet, helpBroker,
                newMenuOpMode, newTreeOpMode, newTabbedOpMode, newEditorOpMode);
     }
    
    /**
     * Builds a new PatchFactory from the file, type, toc and the two view flags before handing it
     * to the base frame.
     */
    public PxInternalFrame(AppInfo appInfo, File file, DeviceType fileType,
            Vector toc, boolean tree,boolean table,
            UndoableEditSupport undoStack,JDesktopPane desktop,
            HelpSet helpSet, HelpBroker helpBroker,
            boolean newMenuOpMode ,boolean newTreeOpMode, boolean newTabbedOpMode, boolean newEditorOpMode)
        {
        super(new PatchFactory(file, fileType, toc, tree,table),
                appInfo, undoStack, desktop, helpSet, helpBroker,
                newMenuOpMode, newTreeOpMode, newTabbedOpMode, newEditorOpMode);
     }
    
    public PxInternalFrame(AppInfo appInfo, File file, DeviceType fileType,
            UndoableEditSupport undoStack,JDesktopPane desktop,
            HelpSet helpSet, HelpBroker helpBroker,
            boolean newMenuOpMode ,boolean newTreeOpMode,
            boolean newTabbedOpMode,boolean newEditorOpMode)
        {
        super(new PatchFactory(file, fileType), appInfo, undoStack, desktop,
                helpSet, helpBroker, newMenuOpMode, newTreeOpMode,
                newTabbedOpMode, newEditorOpMode);
     }
    
    
    /**
     * Supplies the factory that builds this package's SynthTree and PatchTable for the frame's
     * document.
     */
    @Override
    public final ComponentFactory createComponentFactory(){ return new PxComponentFactory(this, document,helpSet,helpBroker,undoSupport); }
    
    /**
     * Synthesizer and library documents get fixed titles; any other type falls back to the file's
     * name.
     */
    @Override
    public final String getTitleText(){
        if ( document.getType() == DeviceType.PROPHET_X_SYNTHESIZER ){
            return "Prophet X Synthesizer";
        } else if ( document.getType() == DeviceType.PROPHET_X_SYNTHESIZER_LIBRARY ){
            return "Prophet X Library";
        }
        return document.getFile().getName();
    }
    
    /**
     * For file-backed types, title true gives the absolute path and false gives just the file
     * name.
     */
    @Override
    public final String getDisplayName(boolean title){
        if ( document.getType() == DeviceType.PROPHET_X_SYNTHESIZER ){
            return "Px Synthesizer";
        } else if ( document.getType() == DeviceType.PROPHET_X_SYNTHESIZER_LIBRARY ){
            return "Px Library";
        }
        if ( title ){
            return document.getFile().getAbsolutePath();
        } else {
            return document.getFile().getName();
         }
     }
    
    @Override
    public final String createTempFileName(){
        // With counter 3, this gives the work directory, a separator, "mellaRel_3", then the
        // extension for the document type. The counter moves on after each call.
        return new String(AppSettings.workDirectory +
                System.getProperty("file.separator") +
                "mellaRel_" ) + fileCounter++ + DeviceType.extensionOf(document.getType());
     }
    
    /**
     * True only for PROPHET_X_SYNTHESIZER, and canReceive follows it, so library and file
     * documents cannot receive.
     */
    @Override
    public final boolean isSynthesizer(){
        if ( document.getType() == DeviceType.PROPHET_X_SYNTHESIZER ){
            return true;
         } else {
            return false;
         }
     }
    
    @Override
    public final boolean canReceive()
   {
   return isSynthesizer();
   }
    
    @Override
    public final boolean isLibrary(){
        if ( document.getType() == DeviceType.PROPHET_X_SYNTHESIZER_LIBRARY ){
            return true;
         } else {
            return false;
         }
     }
    
    /**
     * The file is set on the document before reading, so it stays set even when the read fails or
     * throws.
     */
    @Override
    public final void load( Component parent, File file){
        // validFile becomes true only when read returns true, so the finally block clears the
        // modified state and updates status only after a successful read.
        boolean validFile = false;
        try {
            document.setFile(file);
            validFile = document.read(parent, false);
            if ( !validFile ){
                // For "/tmp/a.syx" the message reads: Error: No Px data found in "/tmp/a.syx".
                String message = "Error: No Px data found in \"" +
                        file.getAbsolutePath() + "\"";
                JOptionPane.showMessageDialog( this, message, AppInfo.getAppName(),
                        JOptionPane.ERROR_MESSAGE );
             }
         } catch ( Exception e ){
            // Exceptions are shown with their message and printed, not rethrown.
            JOptionPane.showMessageDialog( getFrame(), "Run Time Error: "
                    + e.getMessage() , AppInfo.getAppName(), JOptionPane.ERROR_MESSAGE );
            e.printStackTrace();
         } finally {
            if ( validFile == true ){
                String name=file.getAbsolutePath();
                name=name.toUpperCase();
                name=name.toLowerCase();
                document.clearModified();
                updateStatus();
             }
         }
     }
    
    /**
     * Returns true after a successful write, and false when the user cancels the chooser or any
     * step throws.
     */
    @Override
    public final boolean save(boolean saveAs)
    {
    try
       {
       // A document not yet saved always goes through the chooser, as Save As does.
       if ( saveAs || isNew)
          {
          FileChooser fileChooser = new FileChooser();
          boolean success = fileChooser.chooseFile(this, AppInfo.getAppName() + " - Select the file to save to",
                  document.getFile().getParentFile(), document.getFile(),document.getType(), "FileSave");
          if( success == false)
             {
             return false;
             }
          document.setFile(fileChooser.getChosenFile());
          if(document.requiresConversion(fileChooser.getChosenType()))
             {
             DeviceType fileType =fileChooser.getChosenType();
             // The document is replaced by the object convertTo returns, so the chosen file is set
             // on it again. The tree and table are pointed at it before rebuild; otherwise they
             // would keep showing the old document.
             document = (PatchFactory)document.convertTo(fileType);
             document.setFile(fileChooser.getChosenFile());
             if(tree != null) tree.setDocument(document);
             if(table != null) table.setDocument(document);
             document.rebuild();
             }
          }

       document.write();
       // After a write the title shows just the file name rather than getTitleText. Clearing isNew
       // lets later plain saves skip the chooser.
       this.setTitle(document.getFile().getName());
      document.clearModified();
      isNew=false;
      updateStatus();
      return true;
      }
    catch (Exception e)
       {
       JOptionPane.showMessageDialog( this, "Run Time Error: "
             + e.getMessage() , AppInfo.getAppName(), JOptionPane.ERROR_MESSAGE );
       e.printStackTrace();
       }
    return false;
    }
 }
