package common.core.midi;

import common.AppLog;
import common.core.AppSettings;

import java.util.Vector;

import javax.sound.midi.MidiMessage;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.SysexMessage;

/**
 * Processes one or more SysEx messages.
 * Multiple SysEx messages are reassembled into a single SysEx message, which is returned to the
 * caller via an object of the SysexData class.
 * <p>
 * The send( ) method will either accumulate SysEx messages, if they are received as multiple messages,
 * or will simply assign the single message to a byte array buffer.
 * The send( ) method will continue to accumulate messages until a single SysEx message, or the last or final message it receives is either found or accumulated.
 */
public class SysexReceiver implements Receiver
{

   /**
    * This local array is never stored anywhere, so the block has no effect outside itself.
    */
   static
   {
      String hexChar[] =
      {
         "0" ,"1", "2", "3", "4", "5", "6", "7", "8", "9", "A",
         "B", "C", "D", "E", "F"
      };
   }

   //------------------------------ Instance Variables -----------------------------/

   private Vector messages = new Vector();

   /**
    * Pieces of a SysEx message that arrives split over several MidiMessages, kept in arrival
    * order. The first piece keeps its F0 start; each later piece begins with an F7 status byte
    * that assembly drops.
    */
   private Vector chunks = new Vector();

   /**
    * Size of the assembled message: the first chunk in full plus each later chunk minus its status
    * byte. Chunks of 10, 6 and 4 bytes give 10 + 5 + 3 = 18.
    */
   private int totalLength = 0;

   /**
    * Set only when the final F7 byte has been seen, and cleared again by assembly within the same
    * send call.
    */
   private boolean complete;

   /**
    * Holds the most recent complete message. It is reassigned for each message, so an array handed
    * to SysexData is not written into here afterwards.
    */
   private byte[] buffer;

   //****************************** Public Methods *********************************/

      /**
       * This method is called after a complete system exclusive message has been received.
       * It is a hook and is used to add greater functionality to the SysexReceiver object.
       */
   protected void onMessage() {}

      /**
       * Called by the caller to obtain a SysexData object.
       * This method extracts the SysexData from the internal Vector of messages.
       * @param index The index of the SysexData; useful when multiple messages are received.
       * @return The SysexData for the specified zero-based index.
       */

   public final SysexData getMessage(int index)
   {
      // Messages are only ever appended, so an index stays valid; an index outside
      // 0..getMessageCount()-1 makes Vector.get throw.
      return (SysexData) messages.get(index);
   }

      /**
       * This method returns the number of SysEx message that are in the internal Vector of messages.
       *
       * @return The number of stored SysEx messages.
       */

   public final int getMessageCount()
   {
      return messages.size();
   }

   //******************************* Override Methods **********************************/

      /**
       * This method keeps track of incoming MIDI Sys Ex messages and stores them in the internal vector of Messages, which it creates from a discrete message, or an assembled series of messages.
       * If a Sys Ex message is found, it is then used to create a new instance of SysexData.
       * Some MIDI Sys Ex Message require more than one MIDI message to transmit their entire message.
       * So when more than one consecutive MIDI Sys Ex is received this method will assemble them into a single SysexData object.
       * The single message is then added to the internal vector of messages.
       */

   @Override
   public void send(MidiMessage msgData, long timeStamp)
   {
      // Filter out active-sensing and timing clock messages
      if (msgData.getStatus() == ShortMessage.ACTIVE_SENSING || msgData.getStatus () == ShortMessage.TIMING_CLOCK)
         return;

      // Other message types skip the switch, and since complete is false between calls they also
      // skip assembly.
      if (msgData instanceof SysexMessage)
         switch (msgData.getStatus ())
         {
            case SysexMessage.SYSTEM_EXCLUSIVE :
            case SysexMessage.SPECIAL_SYSTEM_EXCLUSIVE :

               SysexMessage sysMsg = (SysexMessage) msgData;

               // An F0 message that also ends with F7 is whole; otherwise it opens a new split
               // message.
               if (sysMsg.getStatus () == SysexMessage.SYSTEM_EXCLUSIVE)
               {
                  if (sysMsg.getMessage () [sysMsg.getLength () - 1] ==
                        (byte) ShortMessage.END_OF_EXCLUSIVE)
                  {
                     // A whole message discards any chunks left over from an unfinished earlier
                     // message, so assembly below uses buffer as it is.
                     chunks.clear ();
                     buffer = sysMsg.getMessage();
                     totalLength = buffer.length;
                     complete = true;
                  }
                  else
                  {
                     // A new start discards any chunks left over from an unfinished earlier
                     // message.
                     chunks.clear ();
                     totalLength = 0;
                     complete = false;
                     byte [] data = sysMsg.getMessage ();
                     chunks.add (data);
                     totalLength += data.length;
                  }
               }
               else
                  if (sysMsg.getStatus () == SysexMessage.SPECIAL_SYSTEM_EXCLUSIVE)
                  {
                     // A continuation arrives with status F7, which getMessage returns as its
                     // first byte; that byte is left out of the length here and skipped when
                     // copying.
                     byte [] data = sysMsg.getMessage ();
                     chunks.add (data);
                     totalLength += (data.length - 1);
                     if (sysMsg.getMessage () [sysMsg.getLength () - 1] ==
                           (byte) ShortMessage.END_OF_EXCLUSIVE)
                        complete = true;
                  }

               break;
         }

      /* Condition met when last/final chunk of sysex message received.
       * Unpack the chunk buffer into the actual vector of sysex messages, as it is more convenient to deal with a single sysex message than a list of smaller chunks as transmitted
       */

      if (complete)
      {
         // Cleared before the work that can throw, so a failure does not make the same data be
         // assembled again on the next message.
         complete = false;

         try
         {
            // Unpack the chunks into the buffer when more than one chunk is received that represents the sysex message.
            if (chunks.size() != 0)
            {
               buffer = new byte [totalLength];

               byte data [];
               int position = 0;

               // on the first iteration of the loop, the entire chunk is copied into the sysex data buffer
               // on the subsequent iterations, the first byte of the repeated chunk (which is the status signal) is omitted
               for (int i = 0; i <  chunks.size(); i++)
               {
                  data = (byte []) chunks.get (i);
                  if (i == 0)
                  {
                     System.arraycopy (data, 0, buffer, position, data.length);
                     position += data.length;
                  }
                  else
                  {
                     // For example, F0 41 10 followed by F7 20 F7 assembles to F0 41 10 20 F7.
                     System.arraycopy (data, 1, buffer, position, data.length - 1);  // The first byte of the chunk is omitted.
                     position += (data.length - 1);
                  }
               }
               // Reset so the next split message starts with an empty list and a zero length.
               chunks.clear ();
               totalLength = 0;
            }

            // Generate a new sysex message from the buffer and load it into the Vector of messages.
            SysexData msg;
            messages.add (msg = new SysexData (buffer));
            if (AppSettings.debugLog)
               MidiDeviceBase.logMessage("  -- Received " + msg.getLength () + " bytes", msg);  // Debugging: Echo returned data to log

            // Note: invokes the (non-ABSTRACT) onMessage( ) method which can be overridden to perform other processing after a SysexData object has been received and loaded into the Vector of Messages.
            onMessage ();
         }
         catch (Exception e)
         {
            // Exceptions are logged and not rethrown from send. If onMessage throws, the message
            // has already been added.
            AppLog.logException ("Application Error", e);
         }
      }
      return;
   }

      /**
       * Does nothing.
       */

   @Override
   public void close() {}
}
