/*
 * Gathers patches for export and checks that a Prophet X answers on the chosen MIDI ports.
 * initialize copies the saved port and device settings into the MidiDeviceBase state.
 * testMidiInterface sends a universal identity request and checks the single reply, reporting the
 * outcome in a dialog. The two collect methods turn a tree selection, or a PatchFactory node, into
 * a flat Patch array. Each collect method counts the patches first, then fills an array of exactly
 * that size.
 */
package mellarel.sysex;

import app.bank.Bank;
import app.bank.Program;
import app.bank.ProgramBank;
import app.bank.ProgramBanks;
import app.globals.GlobalParams;
import app.playlist.PlayLists;
import common.AppLog;
import common.core.AppSettings;
import common.patch.Patch;
import common.core.midi.MidiDeviceBase;
import common.core.midi.MidiInPort;
import common.core.midi.MidiOutPort;
import common.core.midi.MidiTimeoutException;
import common.core.midi.SysexResponse;
import common.core.midi.SysexSender;
import mellaRel.PatchFactory;

import java.awt.Window;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

/**
 * High-Level MIDI I/O initialization and testing methods.
 *
 */
public final class MidiTools extends MidiDeviceBase
{
   //***************************** Utility Methods *********************************/

      /**
       * This method initializes (or reinitializes) the MidiDevice base class and then copies the MIDI
       *  device settings recorded in the Application Settings to those of the MidiDevice base class.
       */

   public static void initialize()
   {
      // The reset comes first so the port and device settings below are applied to a cleared base
      // state rather than mixed with earlier values.
      MidiDeviceBase.reset ();
      setInputPort (AppSettings.primaryMidiIn);
      setOutputPort (AppSettings.primaryMidiOut);
      setDeviceNumber (AppSettings.deviceNumber);
   }

      /**
       * The method sends an INQUIRY REQUEST over the selected MIDI Out port, and listens for a RESPONSE on the MIDI In port.
       * If received, the RESPONSE is checked and the result is displayed.
       * If the MIDI In Port times-out, then an error message is displayed indicating that the RESPONSE message timed out.
       */

   public static boolean testMidiInterface(Window parent, String outport, String inport, int deviceNumber, int channel, boolean fDebug)
   {
      MidiOutPort out = null;
      MidiInPort in = null;
      String msg;

      try
      {
      if(AppSettings.debugLog )
         AppLog.log("Testing the Prophet X MIDI Interface");

      out = new MidiOutPort(outport);
      in = new MidiInPort(inport);

      out.open();
      in.open();

      // An empty reply object that is filled later by copyFrom. Its field checks are only
      // meaningful once the received bytes have been copied in.
      DeviceReplyMessage response = new DeviceReplyMessage();
      // The one-argument SysexCommand constructor builds the universal identity request (F0 7E
      // device 06 01 F7). A Prophet X answers it with the identity reply that DeviceReplyMessage
      // decodes.
      SysexSender request = new SysexCommand(deviceNumber);
      SysexResponse reply = new SysexResponse(channel);
      out.setResponse(reply);
      request.transmit(in);

      // Blocks until one message has been collected. If nothing arrives, control ends up in the
      // MidiTimeoutException handler below, and the method returns false.
      reply.waitForMessages(1);

      response.copyFrom(reply.getMessage(0));

      if (response.isDeviceReply() == true)
      {
         // A reply is accepted when its device number equals the requested one or is 0x7F, the
         // MIDI all-call value. Both numbers are shown plus one, so a zero-based device 0 appears
         // to the user as 1.
         if ( response.getDeviceNumber() != (deviceNumber) &&
              response.getDeviceNumber() != (0x7F) )
         {
            msg = "A DEVICE REPLY message was received, however, the px.factory Device Number (" +
               (deviceNumber + 1) + ") does not match the Device Number given in the Device Reply (" +
               ( response.getDeviceNumber() + 1 ) + ").";
         }
         else
         {
            if ( response.getManufacturerId() != 0x01)
            {
            msg = "A DEVICE REPLY message was received, however, the Manufacturer ID is not SEQUENTIAL.";
            }
            else
            {
               if ( response.getDeviceId() != 0x30 )
                  {  msg = "A DEVICE REPLY message was received, however, the DEVICE ID is not that for a SEQUENTIAL PROPHET X."; }
               else
                  {
                     JOptionPane.showMessageDialog(parent, "Successful MIDI Communication Established with the Prophet X", "px.factory", JOptionPane.INFORMATION_MESSAGE);
                     // This is the only path that returns true. Every other outcome falls through
                     // to the finally block, which closes whichever ports were created, and then
                     // returns false.
                     return true;
                  }
            }
         }
      }
      else
      {
         msg = "A SYSX message was received, but it was not a DEVICE REPLY message.";
      }

      if (msg != null)
         {
            JOptionPane.showMessageDialog(parent, msg, "px.factory", JOptionPane.ERROR_MESSAGE);
            AppLog.logError("Application Error: " + msg);
         }
      }
      catch(MidiTimeoutException mtex )
      {
         JOptionPane.showMessageDialog(parent, "MIDI Interface time out.\n" +
               "A message was sent on the selected MIDI Output Port.\n" +
               "But no response was received on the selected MIDI Input Port.",
               "px.factory", JOptionPane.ERROR_MESSAGE);
         AppLog.logException("Application Error",mtex);
      }
      catch (Exception ex)
      {
         JOptionPane.showMessageDialog(parent, "MIDI Interface Error: " + ex.getMessage(), "px.factory", JOptionPane.ERROR_MESSAGE);
         AppLog.logException("Application Error", ex);
      }

      finally
      {
         // close the ports
         if (out != null)
            out.close();
         if (in != null)
            in.close();
      }
      return false;
   }

   /**
    * Allows the discrimination by Type on the selected MIDI Tree Objects.
    *
    * @param paths Tree path of the selected object (leaf node) in the decision tree.
    * @return array of the collected patches.
    */
   public static Patch[] collectSelectedPatches(TreePath[] paths)
   {
      Patch[] p = null;

      // Only the first path's last component decides which branch runs. In the Program branch,
      // however, every selected path is cast to Patch.
      if (paths[0].getLastPathComponent() instanceof PatchFactory)
      {
         PatchFactory node = (PatchFactory) paths[0].getLastPathComponent();
         int index = 0;
         int count = 0;
         ProgramBanks banks = null;
         Patch[] programs = null;

         if (node.hasProgramBanks())
         {
            banks = node.getProgramBanks();
            programs = banks.getAllPrograms();
            count = count + programs.length;
         }

         if (node.hasPlayLists() && AppSettings.includePlayLists)
            count++;

         if (node.hasGlobalParameters() && AppSettings.includeGlobals)
            count++;

         // The count and fill passes must test the same conditions, or the fill would overrun the
         // array or leave null slots. Example: 10 programs with both play lists and globals
         // included gives count 12. Programs fill 0–9, play lists go to 10 and globals to 11.
         p = new Patch[count];

         if (node.hasProgramBanks())
         {
            for (int i = 0; i < programs.length; i++)
               p[index++] = programs[i];
         }

         if (node.hasPlayLists())
            if (AppSettings.includePlayLists)
            p[index++] = node.getPlayLists();

         if (node.hasGlobalParameters())
            if (AppSettings.includeGlobals)
            p[index] = node.getGlobalParameters();
      }
      else
         if (paths[0].getLastPathComponent() instanceof ProgramBanks)
         {
            ProgramBanks banks = (ProgramBanks) paths[0].getLastPathComponent();
            Vector collected = new Vector();

            // Patches are gathered bank by bank, in the order of the user bank list. User banks
            // this ProgramBanks does not hold are skipped.
            Vector<Bank> users = Bank.getUserBanks();
            for ( Bank eachUser : users )
            {
               if (banks.hasBank(eachUser))
                  collected.addAll(banks.findBank(eachUser).getPatchList());
            }

            p = (Patch[]) collected.toArray(new Patch[collected.size()]);
         }
         else if (paths[0].getLastPathComponent() instanceof ProgramBank)
            p = ((Patch) paths[0].getLastPathComponent()).getPatches();
         else if (paths[0].getLastPathComponent() instanceof Program)
         {
            // Program selections can span several paths, so the array is sized to the whole
            // selection rather than to one node.
            p = new Patch[paths.length];
            for (int i = 0; i < paths.length; i++)
               p[i] = (Patch) paths[i].getLastPathComponent();
         }
         else
            if (paths[0].getLastPathComponent() instanceof PlayLists || paths[0].getLastPathComponent() instanceof GlobalParams)
            {
            p = new Patch[1];
            p[0] = (Patch) paths[0].getLastPathComponent();
            }

      // This is null when the first selected node matches none of the handled types.
      return p;
   }

   /**
    * Method: collectNodePatches
    * 
    * <p>
    * Provides API to collect patches associated with a given node (as opposed to selected path)
    * 
    * @param factoryNode - PatchFactory node to process
    * @return Patch[] - array of collected patches, not null
    */
   public static Patch[] collectNodePatches(PatchFactory factoryNode) {
      // Mirrors the PatchFactory branch of collectSelectedPatches. When nothing qualifies, count
      // stays 0 and a zero-length array is returned.
      int count = 0;
      ProgramBanks banks = null;
      Patch[] programs = null;
      Patch[] collectionList = null;

      if (factoryNode.hasProgramBanks()) {
         banks = factoryNode.getProgramBanks();
         programs = banks.getAllPrograms();
         count = count + programs.length;
      }
      if (factoryNode.hasPlayLists() && AppSettings.includePlayLists) {
         count++;
      }
      if (factoryNode.hasGlobalParameters() && AppSettings.includeGlobals) {
         count++;
      }

      collectionList = new Patch[count];
      int index = 0;

      if (factoryNode.hasProgramBanks()) {
         for (int i = 0; i < programs.length; i++) {
            collectionList[index++] = programs[i];
         }
      }

      if (factoryNode.hasPlayLists()) {
         if (AppSettings.includePlayLists) {
            collectionList[index++] = factoryNode.getPlayLists();
         }
      }

      if (factoryNode.hasGlobalParameters()) {
         if (AppSettings.includeGlobals) {
            // Globals are always last, so index is not advanced after this write.
            collectionList[index] = factoryNode.getGlobalParameters();
         }
      }

      return collectionList;
   }
}
