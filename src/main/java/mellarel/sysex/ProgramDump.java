package mellarel.sysex;

import app.bank.Program;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 *
 * A Prophet X Sys Ex message (command 0x02) that carries a single Program, together with its
 * bank and program number, as 7-bit encoded data.
 *
 */
public final class ProgramDump extends SevenBitMessage
{
   /**
    * Constructs an empty {@link ProgramDump}.
    */
   public ProgramDump()
      {}
   /**
    * Constructs a {@link ProgramDump} given an instance of  {@link BufferedInputStream}, and the buffer size.
    * @param in reference to the BufferedInputStream
    * @param size The length of the Sys Ex message.
    * @throws IOException
    */
   public ProgramDump(BufferedInputStream in, int size) throws IOException
   {
      super(in, size);
   }

   /**
    * Custom wrapper implementation for the Prophet X to encode a Program in a SysEx to be delivered over MIDI
    * @param p Reference to the Program in need of encoding.
    *
    * @throws IOException
    */
   public final void encode(Program p) throws IOException
   {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      out.write(0xF0);
      out.write(0x01);
      out.write(0x30);
      out.write(0x02);
      // Bank and program number go unencoded into bytes 4 and 5, so they must be 0..127 to remain
      // SysEx data bytes. decode7bit starts after them, at 6.
      out.write(p.getBankNumber());
      out.write(p.getProgramNumber());
      // The program bytes are 7-bit encoded after those two bytes.
      encode7bit(out, p.toBytes());
      out.write(0x00);
      out.write(0xF7);
      data = out.toByteArray();
      length = data.length;
   }

   /**
    * Gets the Bank Number for the Program that is represented by the current {@link ProgramDump}
    *
    * @return the Bank Number for the Program that is represented by the current {@link ProgramDump}
    */
   public final int getBankNumber()
   {
      // Byte 4 as written by encode. Values 0..127 come back unchanged from the signed byte.
      return (data[4]);
   } 
   /**
    * Gets the Program Number for the Program that is represented by the current {@link ProgramDump}
    *
    * @return the Program Number for the Program that is represented by the current {@link ProgramDump}
    */
   public final int getProgramNumber()
   {
      // Byte 5, the program number written by encode.
      return (data[5]);
   }
}
