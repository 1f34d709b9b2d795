package mellarel.sysex;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Sys Ex messages for the Prophet X are delivered as a 7-bit message (as required by MIDI specification).
 * Sequential Inc. has a method of transforming an 8-bit array into an 7-bit array in order to deliver it via a MIDI SysEx message.
 */
public class SevenBitMessage extends SysexBase
{

   //****************************** Constructors *********************************/
   /**
    * Constructs an empty {@link SevenBitMessage}.
    */
   public SevenBitMessage()
   {
      data = null;
      length = 0;
   }

   /**
    * Constructs a {@link SevenBitMessage} given an instance of  {@link BufferedInputStream}, and the buffer size.
    *
    * @param in reference to the BufferedInputStream
    * @param size The length of the Sys Ex message.
    * @throws IOException
    */
   public SevenBitMessage(BufferedInputStream in, int size) throws IOException
   {
      super(in, size);
   }

   //***************************** Private Methods *****************************/
   /**
    * Decode the 7-bit message to bytes.
    *
    * @return byte[] A byte array representing a Sys Ex
    */
   private byte[] decode7bit()
   {
      int bufferSize = 0;
      int index = 0;
      int count = 0;

      // Byte 3 is the command. Command 2 carries bank and program number in bytes 4 and 5, so its
      // encoded data starts at 6; command 3 starts at 4. Any other command leaves count at 0 and
      // decodes to an empty array.
      switch (data[3])
      {
         case 2:
            bufferSize = 4096;
            index = 6;
            // 4096 decoded bytes are 585 full groups (4095 bytes) plus one. After 585 × 8 = 4680
            // input bytes, the last 3 of the 4683 yield that final byte.
            count = 4683;
            break;

         case 3:
            bufferSize = 4096;
            index = 4;
            count = 4683;
            break;
      }

      ByteArrayInputStream in = new ByteArrayInputStream(data, index, count);
      ByteArrayOutputStream out = new ByteArrayOutputStream();

      byte[] sevenBits = new byte[8];
      int mask;
      int numberOfBytes = 0;
      int numberToWrite = bufferSize;

      // Each group of 8 bytes starts with a byte holding the high bits of the following 7 bytes.
      while (in.available() != 0)
      {
         int toWrite;
         numberOfBytes = in.read(sevenBits, 0, 8);
         if (numberOfBytes == 8)
         {
            numberToWrite -= 7;
            toWrite = 7;
         }
         else
         {
            // A short final group writes only the bytes still owed to bufferSize.
            toWrite = numberToWrite;
         }

         // Bit n of the header restores bit 7 of byte n+1. A header of 0x05 sets it on bytes 1 and
         // 3.
         if (sevenBits[0] != 0)
         {
            mask = 1;
            for (int i = 1; i < numberOfBytes; i++)
            {
               if ((sevenBits[0] & mask) != 0)
               {
                  sevenBits[i] |= 0x80;
               }
               mask <<= 1;
            }
         }
         out.write(sevenBits, 1, toWrite);
      }
      return out.toByteArray();
   }

   //****************************** Public Methods *********************************/
   /**
    * Gets the payload portion of the 7-bit message as a decoded Sys Ex.
    *
    * @return The payload portion of the message.
    */
   public final ByteArrayInputStream getDecodedStream()
   {
      return new ByteArrayInputStream(decode7bit());
   }

   /**
    * Encodes/Converts a Sys Ex, represented as a byte array, into a 7-bit array.
    *
    * @param out  the buffer where the conversion will be dumped to.
    * @param bytes the Sys Ex to be converted.
    */
   public static void encode7bit(ByteArrayOutputStream out, byte[] bytes)
   {
      // Each run of up to 7 input bytes becomes a header byte followed by those bytes with bit 7
      // cleared. 7 bytes give 8; 4096 bytes give 585 × 8 + 2 = 4682.
      ByteArrayInputStream in = new ByteArrayInputStream(bytes, 0, bytes.length);
      int numberOfBytes = 0;
      byte[] eightBits = new byte[8];
      int mask;

      while (in.available() != 0)
      {
         numberOfBytes = in.read(eightBits, 1, 7);
         // The array is reused, so the header is reset for every group.
         eightBits[0] = 0;

         mask = 1;

         for (int i = 1; i < numberOfBytes + 1; i++)
         {
            if ((eightBits[i] & 0x80) != 0)
            {
               eightBits[i] &= 0x7F;
               eightBits[0] |= mask;
            }
            mask <<= 1;
         }
         // A short final group writes only the bytes read, plus its header.
         out.write(eightBits, 0, numberOfBytes + 1);
      }
   }
}
