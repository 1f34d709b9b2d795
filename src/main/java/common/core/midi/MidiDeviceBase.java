package common.core.midi;

import common.AppLog;
import common.core.AppSettings;

import java.awt.Component;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.swing.JOptionPane;

/**
 * The MIDI state shared by the whole application: the names of the MIDI In and MIDI Out ports,
 * the device number, the reply time-out, and the ports held open during a transfer.
 */
public class MidiDeviceBase
{
   /** Time-out for a reply, in milliseconds. */
   private static final int DEFAULT_TIMEOUT = 3000;

   private static String inputPortName = "";
   private static String outputPortName = "";
   private static int timeout = DEFAULT_TIMEOUT;
   private static int savedTimeout = DEFAULT_TIMEOUT;

   /** Ports open between beginTransfer and endTransfer. */
   private static MidiInPort output;
   private static MidiOutPort input;

   /** The port the MIDI router sends to, set by getPrimaryPort / getSecondaryPort. */
   private static MidiInPort routingPort;

   protected MidiDeviceBase()
   {}

   //***************************** Settings *********************************/

   /**
    * Closes any open ports and clears the port names and time-out.
    */
   public static void reset()
   {
      endTransfer();
      inputPortName = "";
      outputPortName = "";
      timeout = DEFAULT_TIMEOUT;
      savedTimeout = DEFAULT_TIMEOUT;
   }

   /** @param name the name of the MIDI device replies are received from */
   public static void setInputPort(String name)
   {
      inputPortName = name;
   }

   /** @param name the name of the MIDI device messages are sent to */
   public static void setOutputPort(String name)
   {
      outputPortName = name;
   }

   /**
    * The device number is not kept here: the requests that carry it read AppSettings.deviceNumber.
    * @param number the device number of the synthesizer
    */
   public static void setDeviceNumber(int number)
   {
   }

   public static String getInputPort()
   {
      return inputPortName;
   }

   public static String getOutputPort()
   {
      return outputPortName;
   }

   /** @return the time-out for a reply, in milliseconds */
   public static int getTimeout()
   {
      return timeout;
   }

   /** @return the time-out saved when the transfer began */
   public static int getSavedTimeout()
   {
      return savedTimeout;
   }

   /** @param value the time-out to use from now on, in milliseconds */
   public static void restoreTimeout(int value)
   {
      timeout = value;
   }

   //***************************** Transfers *********************************/

   /**
    * Opens the configured MIDI Out and MIDI In ports for a transfer and saves the time-out.
    * @throws MidiUnavailableException when a port cannot be opened
    */
   public static void beginTransfer() throws MidiUnavailableException
   {
      endTransfer();
      savedTimeout = timeout;
      output = new MidiInPort(outputPortName);
      input = new MidiOutPort(inputPortName);
      output.open();
      input.open();
   }

   /**
    * Closes the ports of the transfer, if open.
    */
   public static void endTransfer()
   {
      if (output != null)
         output.close();
      if (input != null)
         input.close();
      output = null;
      input = null;
   }

   /** @return the port messages are sent through during a transfer */
   static MidiInPort getOutput()
   {
      return output;
   }

   /** @return the port replies arrive on during a transfer */
   static MidiOutPort getInput()
   {
      return input;
   }

   /**
    * Finds a MIDI device by name.
    * @param name the device name
    * @param receiver true for a device that receives (an output), false for one that transmits
    * @return the device
    * @throws MidiUnavailableException when there is no such device
    */
   public static MidiDevice findDevice(String name, boolean receiver) throws MidiUnavailableException
   {
      for (MidiDevice.Info info : MidiSystem.getMidiDeviceInfo())
      {
         if (!info.getName().equals(name))
            continue;
         MidiDevice device = MidiSystem.getMidiDevice(info);
         if ((receiver ? device.getMaxReceivers() : device.getMaxTransmitters()) != 0)
            return device;
      }
      throw new MidiUnavailableException("The MIDI port \"" + name + "\" was not found.");
   }

   //***************************** Router ports *********************************/

   /** @return a port to the primary MIDI Out, which becomes the routing port */
   public static MidiInPort getPrimaryPort()
   {
      routingPort = new MidiInPort(AppSettings.primaryMidiOut);
      return routingPort;
   }

   /** @return a port to the secondary MIDI Out, which becomes the routing port */
   public static MidiInPort getSecondaryPort()
   {
      routingPort = new MidiInPort(AppSettings.secondaryMidiOut);
      return routingPort;
   }

   /** @return the port last given by getPrimaryPort or getSecondaryPort */
   public static MidiInPort getRoutingPort()
   {
      return routingPort;
   }

   //***************************** Messages *********************************/

   /**
    * Reports a failed item of a transfer and, when there is more than one item, asks whether to
    * go on with the rest.
    * @return true to go on
    */
   public static boolean askToContinue(Component parent, Exception e, int count)
   {
      AppLog.logError("MIDI transfer error", e);
      if (count <= 1)
      {
         JOptionPane.showMessageDialog(parent, e.getMessage(), "MIDI Error", JOptionPane.ERROR_MESSAGE);
         return false;
      }
      return JOptionPane.showConfirmDialog(parent, e.getMessage() + "\nContinue with the remaining items?",
            "MIDI Error", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE) == JOptionPane.YES_OPTION;
   }

   /**
    * Reports an error that ended a transfer.
    */
   public static void showError(Component parent, Exception e)
   {
      AppLog.logError("MIDI transfer error", e);
      JOptionPane.showMessageDialog(parent, e.getMessage(), "MIDI Error", JOptionPane.ERROR_MESSAGE);
   }

   /**
    * Writes a line of text and the bytes of a message to the log, in hex.
    */
   public static void logMessage(String text, SysexData message)
   {
      StringBuilder line = new StringBuilder(text);
      for (int i = 0; i < message.getLength(); i++)
         line.append(i % 16 == 0 ? "\n   " : " ").append(String.format("%02X", message.getMessage()[i] & 0xFF));
      AppLog.log(line.toString());
   }
}
