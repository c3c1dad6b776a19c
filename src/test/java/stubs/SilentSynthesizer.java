/*
 * A MIDI device provider whose single device is a synthesizer that accepts and drops every message
 * and reports no channels, instruments, voices or soundbank. The Java Sound system asks a provider
 * for its device info and then for a device. getDevice ignores the info it is passed and builds a
 * new Device on each call, so each lookup gets a closed synthesizer with an empty receiver list.
 */
package stubs;

import java.util.ArrayList;
import java.util.List;

import javax.sound.midi.Instrument;
import javax.sound.midi.MidiChannel;
import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.Patch;
import javax.sound.midi.Receiver;
import javax.sound.midi.Soundbank;
import javax.sound.midi.Synthesizer;
import javax.sound.midi.Transmitter;
import javax.sound.midi.VoiceStatus;
import javax.sound.midi.spi.MidiDeviceProvider;

/**
 * Stand-in for a sound device, for test machines without one: a MIDI synthesizer that takes every
 * message and makes no sound, so MicroEmulator's MIDI players can be created, started and stopped.
 * The tests select it with the system property javax.sound.midi.Synthesizer.
 */
public class SilentSynthesizer extends MidiDeviceProvider {
    /**
     * The one info every Device reports; the empty braces make an anonymous subclass, because the
     * MidiDevice.Info constructor is protected.
     */
    private static final MidiDevice.Info INFO = new MidiDevice.Info("Silent", "tests", "makes no sound", "1") {
    };

    public MidiDevice.Info[] getDeviceInfo() {
        return new MidiDevice.Info[] {INFO};
    }

    public MidiDevice getDevice(MidiDevice.Info info) {
        return new Device();
    }

    /**
     * open and close only flip a flag that nothing else reads, so receivers are handed out and
     * messages taken whether or not the device is open.
     */
    static class Device implements Synthesizer {
    private final List<Receiver> receivers = new ArrayList<Receiver>();
    private boolean open;

    public MidiDevice.Info getDeviceInfo() {
        return INFO;
    }

    public void open() {
        open = true;
    }

    public void close() {
        open = false;
    }

    public boolean isOpen() {
        return open;
    }

    public long getMicrosecondPosition() {
        return -1;
    }

    /**
     * -1 is the MidiDevice value for an unlimited number of receivers; with 0 transmitters,
     * getTransmitter has none to give.
     */
    public int getMaxReceivers() {
        return -1;
    }

    public int getMaxTransmitters() {
        return 0;
    }

    /**
     * Each call makes a new receiver that drops its messages and adds it to the list getReceivers
     * returns; closing it leaves it in that list.
     */
    public Receiver getReceiver() {
        Receiver receiver = new Receiver() {
            public void send(MidiMessage message, long timeStamp) {
            }

            public void close() {
            }
        };
        receivers.add(receiver);
        return receiver;
    }

    public List<Receiver> getReceivers() {
        return receivers;
    }

    public Transmitter getTransmitter() {
        throw new UnsupportedOperationException();
    }

    public List<Transmitter> getTransmitters() {
        return new ArrayList<Transmitter>();
    }

    public int getMaxPolyphony() {
        return 0;
    }

    public long getLatency() {
        return 0;
    }

    public MidiChannel[] getChannels() {
        return new MidiChannel[0];
    }

    public VoiceStatus[] getVoiceStatus() {
        return new VoiceStatus[0];
    }

    public boolean isSoundbankSupported(Soundbank soundbank) {
        return false;
    }

    public boolean loadInstrument(Instrument instrument) {
        return false;
    }

    public void unloadInstrument(Instrument instrument) {
    }

    public boolean remapInstrument(Instrument from, Instrument to) {
        return false;
    }

    public Soundbank getDefaultSoundbank() {
        return null;
    }

    public Instrument[] getAvailableInstruments() {
        return new Instrument[0];
    }

    public Instrument[] getLoadedInstruments() {
        return new Instrument[0];
    }

    public boolean loadAllInstruments(Soundbank soundbank) {
        return false;
    }

    public void unloadAllInstruments(Soundbank soundbank) {
    }

    public boolean loadInstruments(Soundbank soundbank, Patch[] patchList) {
        return false;
    }

    public void unloadInstruments(Soundbank soundbank, Patch[] patchList) {
    }
    }
}
