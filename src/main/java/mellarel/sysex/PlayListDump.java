package mellarel.sysex;

import app.playlist.PlayLists;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * A Prophet X Sys Ex message (command 0x5C) that carries the play lists.
 *
 */

public final class PlayListDump extends SysexBase
{
   /**
    * Constructs an empty {@link PlayListDump}.
    */
   public PlayListDump()
      {}

   /**
    * Constructs a {@link PlayListDump} given an instance of  {@link BufferedInputStream}, and the buffer size.
    * @param in reference to the BufferedInputStream
    * @param size The length of the Sys Ex message.
    * @throws IOException
    */
   public PlayListDump(BufferedInputStream in, int size) throws IOException
   {
      // Reads size bytes of a received message into data.
      super(in, size);
   }

   /**
    * Constructs a {@link PlayListDump} given an instance of {@link PlayLists}
    * @param pl the reference to the {@link PlayLists} object.
    * @throws IOException
    */
   public PlayListDump(PlayLists pl) throws IOException
   {
      // Layout: F0, 01, 30, command 5C, play list data from writeData, then F7.
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      out.write(0xF0);
      out.write(0x01);
      out.write(0x30);
      out.write(0x5C);
      pl.writeData(out);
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
      // Offset 4 skips the four header bytes, and 320 payload bytes follow, fewer if the message
      // is shorter.
      return new ByteArrayInputStream(getMessage(), 4, 320);
   }
}
