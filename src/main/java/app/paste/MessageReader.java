/*
 * Detects the type of each incoming message by peeking at its six-byte header, then loads the
 * payload into the matching part of the PatchFactory document: a program bank slot, the EDIT
 * program, the play lists or the global parameters. readMessageType stores the payload length, and
 * for internal programs the slot, in static fields shared by all instances. It must therefore run
 * before readProgram, readEditBuffer, readPlayLists, readGlobalParameters or skipPayload, which
 * all use that length. readMessage is a counting pass that tallies internal programs per slot and
 * sets seen-flags for the other types without consuming bytes; reset clears those tallies between
 * passes.
 */
package app.paste;

import app.bank.Bank;
import app.bank.Program;
import app.bank.ProgramBank;
import app.globals.GlobalParams;
import app.playlist.PlayLists;
import mellaRel.PatchFactory;
import mellarel.sysex.PlayListDump;
import mellarel.sysex.GlobalParamsDump;
import mellarel.sysex.ProgramDump;

import java.io.BufferedInputStream;
import java.io.IOException;

/**
 * Reads messages from a stream into the document and counts the message types seen.
 */
public class MessageReader {

    /**
     * One counter per internal slot 0 to 11; readMessage increments the one matching the slot byte
     * of each internal-program header, and a slot outside that range is counted nowhere.
     */
    private int internalSlot0Count = 0;
    private int internalSlot1Count = 0;
    private int internalSlot2Count = 0;
    private int internalSlot3Count = 0;
    private int internalSlot4Count = 0;
    private int internalSlot5Count = 0;
    private int internalSlot6Count = 0;
    private int internalSlot7Count = 0;
    private int internalSlot8Count = 0;
    private int internalSlot9Count = 0;
    private int internalSlot10Count = 0;
    private int internalSlot11Count = 0;
    /**
     * Set once a message of that type is recognized and stay true until reset.
     */
    private boolean currentProgramSeen = false;
    private boolean internalProgramSeen = false;
    private boolean playListSeen = false;
    private boolean globalParametersSeen = false;
    /**
     * Static, so the values written by the latest readMessageType call on any instance are the
     * ones every later read or skip uses; it starts at 0.
     */
    private static int payloadLength = 0;
    /**
     * Holds header byte 4 as a signed byte value and is only updated for internal-program headers,
     * so after other types it still holds the slot from an earlier one.
     */
    private static int internalSlot = 0;
    /**
     * Target whose banks, play lists and global parameters the read methods fill in place.
     */
    protected PatchFactory document;

    public MessageReader(final PatchFactory document) {
        this.document = document;
    }

    protected static MessageType readMessageType(final BufferedInputStream stream) throws IOException {
        // Mark and reset return the stream to the message start, so the caller's next read begins
        // at the first header byte again. Bytes that could not be read stay 0, so a short or empty
        // stream fails the first check and yields INVALID_MESSAGE.
        final byte[] header = new byte[6];
        stream.mark(6);
        stream.read(header, 0, 6);
        stream.reset();

        // Only the high nibble of byte 2 is compared, so for example 0x35 and 0x3F both pass.
        if ((header[0] == (byte) 0xf0) && (header[1] == (byte) 0x01) && ((header[2] & 0xf0) == 0x30)) {
            // Byte 3 is masked to seven bits before comparing, so 0x82 is treated the same as 0x02
            // and selects the internal-program case.
            if ((header[3] & 0x7f) == 2) {
                payloadLength = 4690;
                internalSlot = header[4];
                return MessageType.INTERNAL_PROGRAM;
            } else if ((header[3] & 0x7f) == 3) {
                payloadLength = 4688;
                return MessageType.CURRENT_PROGRAM;
            } else if ((header[3] & 0x7f) == 0x5c) {
                payloadLength = 325;
                return MessageType.PLAY_LIST;
            } else if ((header[3] & 0x7f) == 15) {
                payloadLength = 38;
                return MessageType.GLOBAL_PARAMETERS;
            } else {
                // An unrecognized type byte leaves payloadLength at its previous value.
                return MessageType.INVALID_MESSAGE;
            }
        }
        return MessageType.INVALID_MESSAGE;
    }

    protected final Program readProgram(final BufferedInputStream stream) throws IOException {
        // The dump is built with the length from the last readMessageType call, so that call must
        // come first.
        final ProgramDump dump = new ProgramDump(stream, payloadLength);
        final int selectedProgram = dump.getProgramNumber();
        final Bank bankType = Bank.fromValue(dump.getBankNumber());
        final ProgramBank programBank;
        Program program;
        // A bank holding exactly one program loads every dump into program 0 and keeps the dump's
        // number only as its display number; for example, program number 7 loads into slot 0 shown
        // as 7. Other banks index the program directly by that number.
        if ((programBank = document.getProgramBanks().findBank(bankType)).getCount() == 1) {
            program = programBank.getProgram(0);
            program.setDisplayNumber(selectedProgram);
        } else {
            program = programBank.getProgram(selectedProgram);
        }
        program.readData(dump.getDecodedStream());
        return program;
    }

    /**
     * Reads the message into the first program of the EDIT bank and returns that program.
     */
    protected final Program readEditBuffer(final BufferedInputStream stream) throws IOException {
        // The dump's bank and program numbers play no part; the data always overwrites EDIT
        // program 0.
        final ProgramDump dump = new ProgramDump(stream, payloadLength);
        final Program patchProgram = document.getProgramBanks().findBank(Bank.EDIT).getProgram(0);
        patchProgram.readData(dump.getDecodedStream());
        return patchProgram;

    }

    protected final PlayLists readPlayLists(final BufferedInputStream stream) throws IOException {
        final PlayListDump dump = new PlayListDump(stream, payloadLength);
        final PlayLists playListPatch = document.getPlayLists();
        playListPatch.readData(dump.getPayloadStream());
        return playListPatch;
    }

    protected final GlobalParams readGlobalParameters(final BufferedInputStream stream) throws IOException {
        final GlobalParamsDump dump = new GlobalParamsDump(stream, payloadLength);
        final GlobalParams globalParams = document.getGlobalParameters();
        globalParams.readData(dump.getPayloadStream());
        return globalParams;
    }

    /**
     * Reads the type of the next message from an input stream, setting flags and incrementing counters for later use.
     */
    protected final void readMessage(final BufferedInputStream stream) throws IOException {
        // The stream does not advance here because readMessageType resets it; the caller must
        // still call skipPayload or a read method to reach the next message.
        switch (readMessageType(stream)) {
            case CURRENT_PROGRAM:
                currentProgramSeen = true;
                break;
            case INTERNAL_PROGRAM:
                switch (internalSlot) {
                    case 0:
                        internalSlot0Count += 1;
                        internalProgramSeen = true;
                        break;
                    case 1:
                        internalSlot1Count += 1;
                        internalProgramSeen = true;
                        break;
                    case 2:
                        internalSlot2Count += 1;
                        internalProgramSeen = true;
                        break;
                    case 3:
                        internalSlot3Count += 1;
                        internalProgramSeen = true;
                        break;
                    case 4:
                        internalSlot4Count += 1;
                        internalProgramSeen = true;
                        break;
                    case 5:
                        internalSlot5Count += 1;
                        internalProgramSeen = true;
                        break;
                    case 6:
                        internalSlot6Count += 1;
                        internalProgramSeen = true;
                        break;
                    case 7:
                        internalSlot7Count += 1;
                        internalProgramSeen = true;
                        break;
                    case 8:
                        internalSlot8Count += 1;
                        internalProgramSeen = true;
                        break;
                    case 9:
                        internalSlot9Count += 1;
                        internalProgramSeen = true;
                        break;
                    case 10:
                        internalSlot10Count += 1;
                        internalProgramSeen = true;
                        break;
                    case 11:
                        internalSlot11Count += 1;
                        internalProgramSeen = true;
                        break;
                    default:
                        break;
                }
                break;
            case PLAY_LIST:
                playListSeen = true;
                break;
            case GLOBAL_PARAMETERS:
                globalParametersSeen = true;
            default:
                break;
        }
    }

    /**
     * Skips the length of the last recognized message from the current position.
     */
    protected static void skipPayload(final BufferedInputStream stream) throws IOException {
        // Skips payloadLength bytes from the message start left by readMessageType. After an
        // INVALID_MESSAGE that length is the one from the previously recognized message, or 0 if
        // none was seen yet.
        stream.skip(payloadLength);
    }

    /**
     * Clears counts and flags before a new counting pass; the static payloadLength and
     * internalSlot keep their values.
     */
    protected final void reset() {
        internalSlot0Count = 0;
        internalSlot1Count = 0;
        internalSlot2Count = 0;
        internalSlot3Count = 0;
        internalSlot4Count = 0;
        internalSlot5Count = 0;
        internalSlot6Count = 0;
        internalSlot7Count = 0;
        internalSlot8Count = 0;
        internalSlot9Count = 0;
        internalSlot10Count = 0;
        internalSlot11Count = 0;
        internalProgramSeen = false;
        currentProgramSeen = false;
        playListSeen = false;
        globalParametersSeen = false;
    }

    /**
     * Each slot getter returns how many internal-program messages for that slot readMessage has
     * counted since construction or the last reset.
     */
    public final int getInternalSlot0Count() {
        return internalSlot0Count;
    }

    public final int getInternalSlot1Count() {
        return internalSlot1Count;
    }

    public final int getInternalSlot2Count() {
        return internalSlot2Count;
    }

    public final int getInternalSlot3Count() {
        return internalSlot3Count;
    }

    public final int getInternalSlot4Count() {
        return internalSlot4Count;
    }

    public final int getInternalSlot5Count() {
        return internalSlot5Count;
    }

    public final int getInternalSlot6Count() {
        return internalSlot6Count;
    }

    public final int getInternalSlot7Count() {
        return internalSlot7Count;
    }

    public final int getInternalSlot8Count() {
        return internalSlot8Count;
    }

    public final int getInternalSlot9Count() {
        return internalSlot9Count;
    }

    public final int getInternalSlot10Count() {
        return internalSlot10Count;
    }

    public final int getInternalSlot11Count() {
        return internalSlot11Count;
    }

    /**
     * The seen-flags report whether readMessage recognized at least one message of that type since
     * the last reset.
     */
    public final boolean isCurrentProgramSeen() {
        return currentProgramSeen;
    }

    public final boolean isInternalProgramSeen() {
        return internalProgramSeen;
    }

    public final boolean isPlayListSeen() {
        return playListSeen;
    }

    public final boolean isGlobalParametersSeen() {
        return globalParametersSeen;
    }
}
