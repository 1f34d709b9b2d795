package common.core.midi;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.Transmitter;

/**
 * The synthesizer's MIDI Out: a port, found by device name, that replies arrive on (the
 * application's MIDI In, such as AppSettings.primaryMidiIn).
 */
public class MidiOutPort
{
   private String name;
   private MidiDevice device;
   private Transmitter transmitter;

   /**
    * @param name the name of the MIDI device the replies come from
    */
   public MidiOutPort(String name)
   {
      this.name = name;
   }

   /**
    * Opens the named device and takes a transmitter from it.
    * @throws MidiUnavailableException when no such device can transmit
    */
   public void open() throws MidiUnavailableException
   {
      device = MidiDeviceBase.findDevice(name, false);
      device.open();
      transmitter = device.getTransmitter();
   }

   /**
    * Closes the transmitter and the device.
    */
   public void close()
   {
      if (transmitter != null)
         transmitter.close();
      if (device != null)
         device.close();
      transmitter = null;
      device = null;
   }

   /**
    * Makes the messages that arrive from now on go to the given receiver.
    * @param response the receiver of the replies
    */
   public void setResponse(Receiver response)
   {
      transmitter.setReceiver(response);
   }
}
