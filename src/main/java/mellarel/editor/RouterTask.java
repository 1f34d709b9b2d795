/*
 * Background side of the MIDI router. It finds and opens the input device named in settings for
 * the given port and takes the routing port. It wires the device's transmitter to a
 * ChannelReceiver and opens the routing port. It then waits while the router's running flag stays
 * true, and closes both the device and the port when the flag turns false.
 */
package mellaRel.editor;

import java.awt.Component;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Transmitter;

import common.AppLog;
import common.BackgroundTask;
import common.core.AppSettings;
import common.core.midi.MidiDeviceBase;
import common.core.midi.MidiPortId;
import mellarel.sysex.MidiTools;

final class RouterTask extends BackgroundTask{
    private MidiPortId port;
    private MidiRouter router;
    
    RouterTask(MidiRouter router, Component parent, MidiPortId port){
        super(parent);
        this.router=router;
        this.port =port;
     }
    
    @Override
    public final void runTask(){
        // Stays null when no transmitting device has the configured name; the task then still
        // opens the routing port and waits, with no input wired to it.
        MidiDevice transmitDevice = null;
        
        try {
            if(port==MidiPortId.PRIMARY){
                transmitDevice = MidiRouter.findMidiDevice(AppSettings.primaryMidiIn);
            } else{
                transmitDevice = MidiRouter.findMidiDevice(AppSettings.secondaryMidiIn);
            }
            if (transmitDevice != null) {
                transmitDevice.open();
            }
             } catch (MidiUnavailableException e) {
            // An open failure is only logged; the task carries on with the same device.
            AppLog.report("Application Error", e);
            
            }
        if(port == MidiPortId.PRIMARY){
            router.routing = MidiDeviceBase.getPrimaryPort();
            } else {
            router.routing = MidiDeviceBase.getSecondaryPort();
            }
        router.routing = MidiTools.getRoutingPort();
        // Messages from the input device reach this receiver once setReceiver has run.
        ChannelReceiver receiver = new ChannelReceiver(router, router.routing,
               0);
        try {
            Transmitter fromMidiIn = null;
            if(transmitDevice != null){
                fromMidiIn = transmitDevice.getTransmitter();
                fromMidiIn.setReceiver(receiver);
                }
            if(router.routing != null) router.routing.open();
            } catch (MidiUnavailableException e) {
            AppLog.report("Application Error", e);
            // After a wiring or open failure the input is closed here, and the loop still waits
            // until the dialog closes.
            if (transmitDevice != null) transmitDevice.close();
            }
        // Keep routing until the dialog is closed
        while(router.running){
            try {
              // Checking every 50 ms means routing stops within about 50 ms of running turning
              // false; interruptions are ignored and the loop keeps polling.
              Thread.sleep(50);
            } catch (InterruptedException ignore) {
            }
         }
        if(transmitDevice != null) transmitDevice.close();
        if (router.routing != null) router.routing.close();
     }

    /**
     * Nothing to do on completion; devices are closed at the end of runTask.
     */
    @Override
    public final void taskDone() { }
}
