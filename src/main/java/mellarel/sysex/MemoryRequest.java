package mellarel.sysex;

/**
 * A Prophet X Sys Ex request message (command 0x5D).
 *
 */
public final class MemoryRequest extends SysexCommand
{
   /**
    * Creates a {@link MemoryRequest} object and populates the data of the parent. Note: This data is only relevant to
    * the Prophet X.
    */
   public MemoryRequest()
   {
      super();

      // A bare command: F0, 01, 30, command 5D, F7, with no data bytes.
      data = new byte[5];
      length = data.length;

      data[0] = (byte) 0xF0;
      data[1] = 0x01;
      data[2] = 0x30;
      data[3] = 0x5D;
      data[4] = (byte) 0xF7;
   }
}
