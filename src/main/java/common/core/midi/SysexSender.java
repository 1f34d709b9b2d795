package common.core.midi;

import java.io.IOException;

import javax.sound.midi.MidiUnavailableException;

/**
 * A SysEx message that is sent to the synthesizer, usually as a request whose reply is waited for
 * and copied into a given {@link SysexData}.
 */
public class SysexSender extends SysexData
{
   /**
    * Constructs an empty {@link SysexSender}.
    */
   public SysexSender()
   {
      super();
   }

   /**
    * Sends this message on the MIDI Out port and waits for one reply on the MIDI In port, both
    * opened by {@link MidiDeviceBase#beginTransfer()}.
    * @param reply receives the reply message
    * @throws MidiTimeoutException when no reply arrives within the time-out
    * @throws MidiUnavailableException
    * @throws IOException
    */
   public void send(SysexData reply) throws MidiTimeoutException, MidiUnavailableException, IOException
   {
      SysexResponse response = new SysexResponse(0);
      MidiDeviceBase.getInput().setResponse(response);
      send();
      response.waitForMessages(1);
      reply.copyFrom(response.getMessage(0));
   }

   /**
    * Runs this request: the same as {@link #send(SysexData)}.
    * @param reply receives the reply message
    */
   public void execute(SysexData reply) throws MidiTimeoutException, MidiUnavailableException, IOException
   {
      send(reply);
   }

   /**
    * Sends this message on the given port.
    * @param port the port the message is sent through
    * @throws MidiUnavailableException
    * @throws IOException
    */
   public void transmit(MidiInPort port) throws MidiUnavailableException, IOException
   {
      port.send(toMidiMessage());
   }
}
