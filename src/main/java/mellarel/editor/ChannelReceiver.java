/*
 * Forwards MIDI messages to a MidiInPort and can move channel messages to another channel on the
 * way. When a nonzero channel is configured, send rewrites a ShortMessage in place, changing the
 * caller's object. It then passes every message to the target. System messages and messages that
 * are not short go through unchanged. Errors from rewriting or sending are logged, not thrown.
 */
package mellaRel.editor;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;

import common.AppLog;
import common.core.midi.MidiInPort;

final class ChannelReceiver implements Receiver
{
    private MidiInPort target;
    private int channel;

    public ChannelReceiver(MidiRouter router, MidiInPort target, int channel)
    {
        this.target = target;
        this.channel = channel;
    }

    @Override
    public final void close()
    {
    /* ignore */
    }

    @Override
    public final void send(MidiMessage message, long timeStamp)
    {
        if (message instanceof ShortMessage)
        {
            // Status values 0xF0 and above are system messages, which carry no channel, so only
            // channel voice messages are remapped.
            if ((message.getStatus() & 0xf0) != 0xf0)
            {
                /* move channel messages to the configured channel (1-based, 0 leaves them as they are) */
                if (channel != 0)
                {
                    byte[] bytes = message.getMessage();
                    byte data1 = 0;
                    byte data2 = 0;
                    byte status = bytes[0];
                    if (bytes.length > 1) data1 = bytes[1];
                    if (bytes.length > 2) data2 = bytes[2];

                    // setMessage keeps the high nibble of the command and puts channel - 1 in the
                    // low nibble, so status 0x93 with channel 1 becomes 0x90. Missing data bytes,
                    // as in a two-byte program change, are sent as 0. A channel outside 1 to 16
                    // makes setMessage throw.
                    try
                    {
                        ((ShortMessage)message).setMessage(status & 0xff, channel - 1, data1, data2);
                    }
                    catch (InvalidMidiDataException e)
                    {
                        AppLog.log("Application Error", e);
                    }
                }
            }
        }

        // This runs whether or not the rewrite succeeded, so a message that failed to remap still
        // reaches the target unchanged.
        try
        {
            target.send(message);
        }
        catch (MidiUnavailableException e)
        {
            AppLog.log("Application Error", e);
        }
    }
}
