// Stand-in for the synthesizer: test and run class path only, never part of the main jar.
package stubs;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.Receiver;
import javax.sound.midi.SysexMessage;
import javax.sound.midi.Transmitter;

/**
 * A plain stand-in for the synthesizer as a MIDI device named "Synth Stand-in". Its Receiver is
 * the application's MIDI Out, its Transmitters the application's MIDI In. It keeps the dumps it is
 * sent (program 02 by bank and program, edit buffer 03, play list 5C, globals 0F) and answers the
 * identity request and the requests 05, 06, 5D and 0E from that memory, or with blank dumps.
 * <p>
 * System properties: standin.syx names a .syx file that fills the memory at start;
 * standin.silent=true makes it answer nothing (read at each message).
 */
public final class StandInSynth implements MidiDevice
{
   static final MidiDevice.Info INFO = new MidiDevice.Info("Synth Stand-in", "stand-in",
         "Stand-in for the synthesizer", "1.0") {};

   private static StandInSynth instance;

   private final Map<Integer, byte[]> programs = new HashMap<>();
   private byte[] editBuffer;
   private byte[] playList;
   private byte[] globals;
   private final List<Transmitter> transmitters = new ArrayList<>();
   private boolean open;

   static synchronized StandInSynth getInstance()
   {
      if (instance == null)
         instance = new StandInSynth();
      return instance;
   }

   private StandInSynth()
   {
      String file = System.getProperty("standin.syx");
      if (file != null)
      {
         try
         {
            byte[] bytes = Files.readAllBytes(Paths.get(file));
            int start = -1;
            for (int i = 0; i < bytes.length; i++)
            {
               if ((bytes[i] & 0xFF) == 0xF0)
                  start = i;
               else if ((bytes[i] & 0xFF) == 0xF7 && start >= 0)
               {
                  byte[] msg = new byte[i + 1 - start];
                  System.arraycopy(bytes, start, msg, 0, msg.length);
                  store(msg);
                  start = -1;
               }
            }
         }
         catch (IOException e)
         {
            System.err.println("Synth Stand-in: cannot read " + file + ": " + e);
         }
      }
   }

   //----------------------------- memory -----------------------------/

   private static boolean isOwn(byte[] m)
   {
      return m.length > 4 && (m[0] & 0xFF) == 0xF0 && m[1] == 0x01 && (m[2] & 0xF0) == 0x30;
   }

   /** Keeps a dump; returns false when the message is not one. */
   private synchronized boolean store(byte[] m)
   {
      if (!isOwn(m))
         return false;
      switch (m[3])
      {
         case 0x02: programs.put(m[4] * 128 + m[5], m); return true;
         case 0x03: editBuffer = m; return true;
         case 0x5C: playList = m; return true;
         case 0x0F: globals = m; return true;
         default: return false;
      }
   }

   /** The answer to a request, or null. */
   private synchronized byte[] answer(byte[] m)
   {
      // identity request F0 7E dd 06 01 F7; the reply carries this device's own number, which
      // the system property standin.device sets (default 0)
      if (m.length == 6 && (m[0] & 0xFF) == 0xF0 && m[1] == 0x7E && m[3] == 0x06 && m[4] == 0x01)
         return new byte[] { (byte) 0xF0, 0x7E, (byte) Integer.getInteger("standin.device", 0).intValue(),
               0x06, 0x02, 0x01, 0x30, 0, 0, 0, 0, 0, 0, 0, (byte) 0xF7 };
      if (!isOwn(m))
         return null;
      switch (m[3])
      {
         case 0x05:
         {
            byte[] p = programs.get(m[4] * 128 + m[5]);
            return p != null ? p : blank(0x02, 4690, m[4], m[5]);
         }
         case 0x06: return editBuffer != null ? editBuffer : blank(0x03, 4688, -1, -1);
         case 0x5D: return playList != null ? playList : blank(0x5C, 325, -1, -1);
         case 0x0E: return globals != null ? globals : blank(0x0F, 38, -1, -1);
         default: return null;
      }
   }

   /** A dump of the given command and length with all data bytes 0. */
   private static byte[] blank(int command, int length, int bank, int program)
   {
      byte[] b = new byte[length];
      b[0] = (byte) 0xF0;
      b[1] = 0x01;
      b[2] = 0x30;
      b[3] = (byte) command;
      if (bank >= 0)
      {
         b[4] = (byte) bank;
         b[5] = (byte) program;
      }
      b[length - 1] = (byte) 0xF7;
      return b;
   }

   private void receive(MidiMessage message)
   {
      if (!(message instanceof SysexMessage) || Boolean.getBoolean("standin.silent"))
         return;
      byte[] m = message.getMessage();
      if (store(m))
         return;
      byte[] reply = answer(m);
      if (reply == null)
         return;
      try
      {
         SysexMessage out = new SysexMessage(reply, reply.length);
         List<Transmitter> list;
         synchronized (this)
         {
            list = new ArrayList<>(transmitters);
         }
         for (Transmitter t : list)
            if (t.getReceiver() != null)
               t.getReceiver().send(out, -1);
      }
      catch (InvalidMidiDataException e)
      {
         System.err.println("Synth Stand-in: " + e);
      }
   }

   //----------------------------- MidiDevice -----------------------------/

   @Override public Info getDeviceInfo() { return INFO; }
   @Override public synchronized void open() { open = true; }
   /** Closing the device closes its transmitters, as the MidiDevice contract says. */
   @Override public synchronized void close() { open = false; transmitters.clear(); }
   @Override public synchronized boolean isOpen() { return open; }
   @Override public long getMicrosecondPosition() { return -1; }
   @Override public int getMaxReceivers() { return -1; }
   @Override public int getMaxTransmitters() { return -1; }

   @Override
   public Receiver getReceiver()
   {
      return new Receiver()
      {
         @Override public void send(MidiMessage message, long timeStamp) { receive(message); }
         @Override public void close() {}
      };
   }

   @Override
   public synchronized List<Receiver> getReceivers()
   {
      return new ArrayList<>();
   }

   @Override
   public synchronized Transmitter getTransmitter()
   {
      Transmitter t = new Transmitter()
      {
         private Receiver receiver;
         @Override public void setReceiver(Receiver r) { receiver = r; }
         @Override public Receiver getReceiver() { return receiver; }
         @Override public void close() { synchronized (StandInSynth.this) { transmitters.remove(this); } }
      };
      transmitters.add(t);
      return t;
   }

   @Override
   public synchronized List<Transmitter> getTransmitters()
   {
      return new ArrayList<>(transmitters);
   }
}
