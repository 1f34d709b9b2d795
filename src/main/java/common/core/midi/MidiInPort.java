package common.core.midi;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;

/**
 * The synthesizer's MIDI In: a port, found by device name, that messages are sent through (the
 * application's MIDI Out, such as AppSettings.primaryMidiOut).
 */
public class MidiInPort
{
   private String name;
   private MidiDevice device;
   private Receiver receiver;

   /**
    * @param name the name of the MIDI device the messages go to
    */
   public MidiInPort(String name)
   {
      this.name = name;
   }

   /**
    * Opens the named device and takes its receiver.
    * @throws MidiUnavailableException when no such device can receive
    */
   public void open() throws MidiUnavailableException
   {
      device = MidiDeviceBase.findDevice(name, true);
      device.open();
      receiver = device.getReceiver();
   }

   /**
    * Closes the receiver and the device.
    */
   public void close()
   {
      if (receiver != null)
         receiver.close();
      if (device != null)
         device.close();
      receiver = null;
      device = null;
   }

   /**
    * Sends a message through the port.
    * @param message the message to send
    * @throws MidiUnavailableException when the port is not open
    */
   public void send(MidiMessage message) throws MidiUnavailableException
   {
      if (receiver == null)
         throw new MidiUnavailableException("The MIDI port \"" + name + "\" is not open.");
      receiver.send(message, -1);
   }
}
