package mellarel.sysex;

import app.globals.GlobalParams;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * A Prophet X Sys Ex message (command 0x0F) that carries the global parameters.
 *
 */
public final class GlobalParamsDump extends SysexBase
{

   /**
    * Constructs an empty {@link GlobalParamsDump}.
    */
   public GlobalParamsDump()
      {}

   /**
    * Constructs a {@link GlobalParamsDump} given an instance of  {@link BufferedInputStream}, and the buffer size.
    * @param in reference to the BufferedInputStream
    * @param size The length of the Sys Ex message.
    * @throws IOException
    */
   public GlobalParamsDump(BufferedInputStream in, int size) throws IOException
   {
      // Reads size bytes of a received message into data.
      super(in, size);
   }

   /**
    * Constructs a {@link GlobalParamsDump} given an instance of {@link GlobalParams}
    * @param gp the reference to the ( {@link GlobalParams} ) object.
    * @throws IOException
    */
   public GlobalParamsDump(GlobalParams gp) throws IOException
   {
      // Layout: F0, 01, 30, command 0F, payload from writeData, then F7.
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      out.write(0xF0);
      out.write(0x01);
      out.write(0x30);
      out.write(0x0F);
      gp.writeData(out);
      out.write(0xF7);
      data = out.toByteArray();
      length = data.length;
   }

   /**
    * Gets the payload portion of the Sys Ex as a stream of bytes.
    * @return The payload portion of the message.
    */
   public final ByteArrayInputStream getPayloadStream()
   {
      // Offset 4 skips the four header bytes, and 33 payload bytes follow. On a shorter message
      // the stream holds only what is there, because ByteArrayInputStream limits the count to the
      // array length.
      return new ByteArrayInputStream(getMessage(), 4, 33);
   }
}
