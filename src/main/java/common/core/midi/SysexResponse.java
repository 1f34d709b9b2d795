package common.core.midi;

/**
 * Collects the SysEx replies that arrive on a MIDI In port and lets the caller wait for the number
 * it expects, up to the MIDI time-out.
 */
public class SysexResponse extends SysexReceiver
{
   private int channel;

   /**
    * @param channel the channel the reply is expected on
    */
   public SysexResponse(int channel)
   {
      this.channel = channel;
   }

   /**
    * Waits until count messages have arrived.
    * @param count the number of messages expected
    * @throws MidiTimeoutException when fewer arrive within the time-out
    */
   public synchronized void waitForMessages(int count) throws MidiTimeoutException
   {
      long end = System.currentTimeMillis() + MidiDeviceBase.getTimeout();
      while (getMessageCount() < count)
      {
         long left = end - System.currentTimeMillis();
         if (left <= 0)
            throw new MidiTimeoutException("No response was received on the MIDI In port within "
                  + MidiDeviceBase.getTimeout() + " ms.");
         try
         {
            wait(left);
         }
         catch (InterruptedException e)
         {
            throw new MidiTimeoutException("Waiting for a MIDI response was interrupted.");
         }
      }
   }

   /**
    * Wakes a caller waiting in {@link #waitForMessages(int)}.
    */
   @Override
   protected synchronized void onMessage()
   {
      notifyAll();
   }
}
