package common;

import common.core.midi.MidiDeviceBase;

import javax.sound.midi.MidiUnavailableException;

/**
 * Tells what the MIDI set-up allows: whether the configured ports (MidiTools.initialize copies
 * them from AppSettings) name devices present on this system.
 */
public final class Environment
{
   private Environment()
   {}

   /**
    * @return true when both the MIDI In and the MIDI Out port are present.
    */
   public static boolean isConnected()
   {
      return isPresent(MidiDeviceBase.getInputPort(), false) && canTransmit();
   }

   /**
    * @return true when the MIDI Out port is present, so data can be sent to the synthesizer.
    */
   public static boolean canTransmit()
   {
      return isPresent(MidiDeviceBase.getOutputPort(), true);
   }

   /**
    * @return true when exporting to the synthesizer is possible: the same as {@link #canTransmit()}.
    */
   public static boolean isExportEnabled()
   {
      return canTransmit();
   }

   private static boolean isPresent(String name, boolean receiver)
   {
      try
      {
         MidiDeviceBase.findDevice(name, receiver);
         return true;
      }
      catch (MidiUnavailableException e)
      {
         return false;
      }
   }
}
