/*
 * Runs a modal dialog while MIDI data is forwarded from the configured input to the configured
 * output, for either the primary or the secondary port pair. showRouter builds the dialog and
 * launches a RouterTask in the background before showing the dialog. The task polls the shared
 * running flag and fills in routing. Closing the dialog through Escape, the button or the window
 * clears that flag so the task shuts its devices. findMidiDevice looks up the input device by name
 * for the task.
 */
package mellaRel.editor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyEvent;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import common.AppInfo;
import common.BackgroundTask;
import common.core.AppSettings;
import common.core.midi.MidiInPort;
import common.core.midi.MidiPortId;
import common.ui.BorderedPanel;

   public final class MidiRouter{
      private JFrame frame = null;
      /**
       * Package-visible so CloseRouterAction can hide and dispose it.
       */
      JDialog dialog;
      private BackgroundTask task;
      /**
       * Polled by RouterTask every 50 ms. It starts true, and CloseRouterAction sets it false,
       * which ends the routing loop.
       */
      boolean running = true;
      /**
       * Written by RouterTask with the port it forwards to, then opened and closed by that task.
       */
      MidiInPort routing;
   
      /**
       * Only index 0 is shown; toText always uses "Source Channel".
       */
      private String [] channelNames =
         {"Source Channel",
            "Channel 1", "Channel 2", "Channel 3",
            "Channel 4", "Channel 5", "Channel 6",
            "Channel 7", "Channel 8", "Channel 9",
            "Channel 10","Channel 11","Channel 12",
            "Channel 13","Channel 14","Channel 15",
            "Channel 16"};

      /**
       * The dialog text starts from the primary input and output settings; only
       * MidiPortId.SECONDARY swaps in the secondary ones.
       */
      public final void showRouter(JFrame frame, MidiPortId port)
      {
         this.frame = frame;

         JButton closeButton = new JButton("Close Channel");
         closeButton.addActionListener(new DismissListener(this));
   
         String titleText = "Prophet X";
         String fromText = "Routing Midi data from " + "\"" +
                  AppSettings.primaryMidiIn + "\"";
         String toText = "through to " + "\"" +
                         AppSettings.primaryMidiOut + "\"";
         String closeHint = "Click " + "\"" + "Close Channel" + "\""+
            " when finished.";
   
         if(port == MidiPortId.SECONDARY)
         {
            fromText = "Routing Midi data from " + "\"" +
                  AppSettings.secondaryMidiIn + "\"";
            toText = "through to " + "\"" +
                   AppSettings.secondaryMidiOut + "\"";
         }
         // With an output named "Out A" this reads: through to "Out A", using Source Channel.
         toText += ", using " + channelNames[0];
   
         JPanel textPane = new JPanel();
         textPane.setLayout(new BoxLayout(textPane, BoxLayout.Y_AXIS));
         textPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
   
         textPane.add(Box.createVerticalStrut(10));
         textPane.add(new JLabel(titleText));
         textPane.add(Box.createVerticalStrut(10));
         textPane.add(new JLabel(fromText));
         textPane.add(new JLabel(toText));
         textPane.add(Box.createVerticalStrut(10));
         textPane.add(new JLabel(closeHint));
         textPane.add(Box.createVerticalStrut(10));
         textPane.add(Box.createVerticalGlue());
         textPane.setOpaque(false);
   
         // The dialog is modal, so setVisible(true) at the end blocks until it closes.
         dialog = new JDialog(this.frame, "MIDI Router", true);
         dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
   
         BorderedPanel contentPane = new BorderedPanel();
         contentPane.setLayout(new BorderLayout(10, 10));
   
         dialog.setContentPane(contentPane);
         dialog.getContentPane().add(textPane, BorderLayout.CENTER);
         dialog.getContentPane().add(closeButton, BorderLayout.SOUTH);
         dialog.pack();
         dialog.setResizable(false);
   
         //Center the dialog on the frame
         Dimension frameSize = this.frame.getSize();
         Dimension dialogSize = dialog.getSize();
   
         // Centres on the frame: a 800x600 frame at (100,50) with a 300x200 dialog places the
         // dialog at (100+250, 50+200) = (350,250).
         dialog.setLocation(this.frame.getX() +
            (frameSize.width - dialogSize.width) / 2,
            this.frame.getY() +
            (frameSize.height - dialogSize.height) / 2);
   
         //Assign the keystroke for the escape key
         KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
         // Escape anywhere in the focused dialog runs CloseRouterAction.
         dialog.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ks, "ESCAPE");
         dialog.getRootPane().getActionMap().put("ESCAPE", new CloseRouterAction(this));
   
         //Listen for the dialog window closing
         dialog.addWindowListener(new WindowCloseListener(this));
   
         AppInfo.setHelpId(dialog.getRootPane(), "Midi Channel");
   
         // The task must be launched before the modal dialog is shown, because setVisible(true)
         // does not return until the dialog closes; launching afterwards would start routing only
         // after it had been stopped.
         task = new RouterTask(this, frame, port);
         task.launch();
         
         //Open the dialog
         dialog.setVisible(true);
      }

      /**
       * Returns the first system MIDI device whose name equals the argument exactly and that can
       * transmit. Devices reporting zero transmitters, such as pure outputs, are skipped, while -1
       * (unlimited) passes. Returns null when nothing matches. A device that cannot be obtained
       * throws MidiUnavailableException to the caller.
       */
      protected static MidiDevice findMidiDevice(String name)
         throws MidiUnavailableException
         {

         MidiDevice.Info[] mdis = MidiSystem.getMidiDeviceInfo();

         for (MidiDevice.Info mdi : mdis) {

           MidiDevice md = MidiSystem.getMidiDevice(mdi);

           if (md.getMaxTransmitters() == 0) {
             continue;
           }

           String name2 = md.getDeviceInfo().getName();

           if (name2.equals(name)) {
             return md;
           }
         }

         return null;

      }

 }
