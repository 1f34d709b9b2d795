package mellarel.sysex;

import common.core.midi.SysexSender;

/**
 * SysexCommand is an extension of the SysexSender object. It simply provides constructors with initialization of the
 * superclass (SysexSender) to the correct values.
 *
 */
public class SysexCommand extends SysexSender
{
  /**
    * Constructs the {@link SysexCommand} object as a universal identity request.
    * @param device id
    */
   public SysexCommand(int device)
   {
      this();

      // Universal identity request F0 7E dd 06 01 F7. The cast keeps only the low 8 bits of
      // device. The reply that DeviceReplyMessage checks carries 06 02.
      data = new byte[6];
      length = data.length;

      data[0] = (byte) 0xF0;
      data[1] = 0x7E;
      data[2] = (byte) device;
      data[3] = 0x06;
      data[4] = 0x01;
      data[5] = (byte) 0xF7;
   }
   /**
    * Constructs the {@link SysexCommand} object and provides its super values mapping command data to the byte array in the super object.
    * @param bank
    * @param program
    */
   public SysexCommand(int bank, int program)
   {
      this();

      // Command 05 followed by two argument bytes. Each argument is cast to its low 8 bits, so
      // values must be 0..127 to remain valid data bytes.
      data = new byte[7];
      length = data.length;

      data[0] = (byte) 0xF0;
      data[1] = 0x01;
      data[2] = 0x30;
      data[3] = 0x05;
      data[4] = (byte) bank;
      data[5] = (byte) program;
      data[6] = (byte) 0xF7;
   }

   /**
    * Constructs the {@link SysexCommand} object and provides its super values.
    */
public SysexCommand()
   {
      super();
   }
}
