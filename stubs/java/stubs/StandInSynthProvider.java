// Stand-in for the synthesizer: test and run class path only, never part of the main jar.
package stubs;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.spi.MidiDeviceProvider;

/**
 * Offers the one stand-in synthesizer device to javax.sound.midi.MidiSystem (registered in
 * META-INF/services/javax.sound.midi.spi.MidiDeviceProvider).
 */
public class StandInSynthProvider extends MidiDeviceProvider
{
   @Override
   public MidiDevice.Info[] getDeviceInfo()
   {
      return new MidiDevice.Info[] { StandInSynth.INFO };
   }

   @Override
   public MidiDevice getDevice(MidiDevice.Info info)
   {
      if (info != StandInSynth.INFO)
         throw new IllegalArgumentException("Not the stand-in device: " + info);
      return StandInSynth.getInstance();
   }
}
