package mellarel.sysex;

/**
 * A Prophet X Sys Ex request message (command 0x06).
 *
 */

public final class InquiryRequest extends SysexCommand
{
   /**
    * Creates a {@link InquiryRequest} object and populates the data of the parent. Note: This data is only relevant to
    * the Prophet X.
    */
   public InquiryRequest()
   {
      super();

      // A bare command: F0, 01, 30, command 06, F7. Unlike the identity request from
      // SysexCommand(int), it uses the 01 30 header.
      data = new byte[5];
      length = data.length;

      data[0] = (byte) 0xF0;
      data[1] = 0x01;
      data[2] = 0x30;
      data[3] = 0x06;
      data[4] = (byte) 0xF7;
   }
}
