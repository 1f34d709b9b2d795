package mellarel.sysex;

import common.core.midi.SysexData;

import java.io.BufferedInputStream;
import java.io.IOException;

/**
 * The class is used to provide construction and object management, primarily of Prophet X specific Sys Ex, represented by an object.
 * Specific Sys Ex messages, like saving a Program, are defined in a sub-class.
 */

public class SysexBase extends SysexData
{
   /**
    * Constructs an empty {@link SysexBase}.
    */
public SysexBase()
      {}

   /**
    * Constructs a {@link SysexBase} given an instance of  {@link BufferedInputStream}, and the buffer size.
    * @param in reference to the BufferedInputStream
    * @param size The length of the Sys Ex message.
    * @throws IOException
    */
   public SysexBase(BufferedInputStream in, int size) throws IOException
   {
      super();
      // The array is sized to exactly the message length given by the caller, and the stream is
      // read until it is filled or ends.
      data = new byte[size];
      length = data.length;
      in.readNBytes(data, 0, size);
   }
}
