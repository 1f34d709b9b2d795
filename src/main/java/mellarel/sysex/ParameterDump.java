package mellarel.sysex;

import app.bank.Program;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * A Prophet X Sys Ex message (command 0x03) that carries a Program as 7-bit encoded data.
 *
 */
public final class ParameterDump extends SevenBitMessage
{

   //****************************** Constructors *********************************/
   /**
    * Constructs an empty {@link ParameterDump}.
    */
   public ParameterDump()
      {}

   //****************************** Public Methods *********************************/
   /**
    * Fills this {@link ParameterDump} from a Program, by creating a Sys Ex that the Prophet X will understand.
    *
    * @param p the reference to the Program.
    * @throws IOException
    */
   public final void encode(Program p) throws IOException
   {
      // Same layout as ProgramDump but without bank or program bytes, so the encoded data starts
      // at offset 4, where decode7bit looks for command 3.
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      out.write(0xF0);
      out.write(0x01);
      out.write(0x30);
      out.write(0x03);
      encode7bit(out, p.toBytes());
      out.write(0x00);
      out.write(0xF7);
      
      data = out.toByteArray();
      length = data.length;
   }
}
