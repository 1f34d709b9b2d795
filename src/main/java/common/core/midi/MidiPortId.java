package common.core.midi;

/**
 * Names one of the two configured MIDI port pairs: the primary ports (AppSettings.primaryMidiIn /
 * primaryMidiOut) or the secondary ports (secondaryMidiIn / secondaryMidiOut).
 */
public enum MidiPortId
{
   PRIMARY,
   SECONDARY
}
