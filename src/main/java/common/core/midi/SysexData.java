package common.core.midi;

import java.io.IOException;
import java.io.OutputStream;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.SysexMessage;

/**
 * One complete System Exclusive message, F0 ... F7, held as bytes. Subclasses fill data and
 * length; the message can be written to a file or sent to the synthesizer.
 */
public class SysexData
{
   /** The whole message, from F0 to F7. */
   protected byte[] data;

   /** The number of bytes of data that make up the message. */
   protected int length;

   /**
    * Constructs an empty {@link SysexData}.
    */
   public SysexData()
   {}

   /**
    * Constructs a {@link SysexData} holding the given message bytes.
    * @param data the message, from F0 to F7
    */
   public SysexData(byte[] data)
   {
      this.data = data;
      length = data.length;
   }

   /**
    * @return the message bytes, from F0 to F7.
    */
   public final byte[] getMessage()
   {
      return data;
   }

   /**
    * @return the number of bytes in the message.
    */
   public final int getLength()
   {
      return length;
   }

   /**
    * Makes this object hold the message of another one, such as a received reply.
    * @param source the message to take over
    */
   public final void copyFrom(SysexData source)
   {
      data = source.getMessage();
      length = source.getLength();
   }

   /**
    * Writes the message to a stream, for example a .syx file.
    * @param out the stream written to
    * @throws IOException
    */
   public final void write(OutputStream out) throws IOException
   {
      out.write(data, 0, length);
   }

   /**
    * Sends the message on the MIDI Out port opened by {@link MidiDeviceBase#beginTransfer()}.
    * @throws MidiUnavailableException
    * @throws IOException when the bytes do not form a valid SysEx message
    */
   public void send() throws MidiUnavailableException, IOException
   {
      MidiDeviceBase.getOutput().send(toMidiMessage());
   }

   /**
    * @return the message as a javax.sound.midi message.
    * @throws IOException when the bytes do not form a valid SysEx message
    */
   protected final SysexMessage toMidiMessage() throws IOException
   {
      try
      {
         return new SysexMessage(data, length);
      }
      catch (InvalidMidiDataException e)
      {
         throw new IOException(e.getMessage(), e);
      }
   }
}
