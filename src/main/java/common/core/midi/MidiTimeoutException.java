package common.core.midi;

/**
 * Thrown when an expected SysEx reply does not arrive on the MIDI In port within the time-out.
 */
public class MidiTimeoutException extends Exception
{
   public MidiTimeoutException(String message)
   {
      super(message);
   }
}
