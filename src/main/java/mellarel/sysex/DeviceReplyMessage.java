package mellarel.sysex;

/**
 * The DEVICE REPLY message is used to establish the MIDI communication link with a Sequential Prophet X.<br><br>
 * This message is received in response to the identity request built by {@link SysexCommand#SysexCommand(int)}.
 *
 */
public final class DeviceReplyMessage extends SysexBase
{

   /**
    * Constructs an empty {@link DeviceReplyMessage}.
    */
   public DeviceReplyMessage()
   {
      // Holds no data until filled, as MidiTools does with copyFrom. The accessors below need at
      // least 7 bytes.
      data = null;
      length = 0;
   }

   /**
    * This method determines whether the current message object is a valid Device Reply message.
    */
   public final boolean isDeviceReply()
   {
      // check for sysex byte, universal non-real-time id (0x7E) and the identity reply bytes (0x06 0x02)
      if ((data[0] & 0xFF) == 0xF0 && data[1] == 0x7E && data[3] == 0x06 && data[4] == 0x02)
         return true;
      else
         return false;
   }

   /**
    * This method returns the device number of the responding keyboard.
    */
   public final int getDeviceNumber()
   {
      // Byte 2 of F0 7E dd 06 02. Masking gives 0..255 instead of a negative value.
      return data[2] & 0xFF;
   }

   /**
    * This method returns the manufacturers ID number. It should be 0x01 (Sequential).
    */
   public final int getManufacturerId()
   {
      // Bytes 5 and 6 follow the five-byte reply header that isDeviceReply checks.
      return data[5] & 0xFF;
   }

   /**
    * This method returns the device ID. It should be 0x30 (Prophet X).
    */
   public final int getDeviceId()
   {
      return data[6] & 0xFF;
   }
}
