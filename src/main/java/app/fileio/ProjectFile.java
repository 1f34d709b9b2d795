package app.fileio;

import app.bank.Bank;
import app.bank.Program;
import app.bank.ProgramBank;
import app.paste.MessageReader;
import app.paste.MessageType;
import mellaRel.PatchFactory;
import mellarel.sysex.PlayListDump;
import mellarel.sysex.ParameterDump;
import mellarel.sysex.GlobalParamsDump;
import mellarel.sysex.ProgramDump;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reads and writes program and parameter dump files, as well
 * as play list and global parameter dump files.
 */
public final class ProjectFile extends MessageReader {

    /**
     * Interrogate the file headers and determine if this is a project file
     * @param file
     * @return result
     * @throws IOException
     */
    public static boolean isProjectFile(File file) throws IOException {
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(file), 10000);
        boolean result = false;
        // Only the first message is examined; any one of these four types marks the whole file as
        // a project file.
        try {
        switch (MessageReader.readMessageType(in)) {
        case CURRENT_PROGRAM:  {
            result = true;
            break;
        }
        case INTERNAL_PROGRAM: {
            result = true;
            break;
        }
        case PLAY_LIST: {
            result = true;
            break;
        }
        case GLOBAL_PARAMETERS:  {
            result = true;
            break;
        }
        default:
            break;
    }
        } finally {
            in.close();
        }
        return result;
    }

    /** Construct a new object. */
    public ProjectFile(PatchFactory f) { super(f); }

    /**
     * Save the current programs and parameter settings to a project file
     * @param file destination file
     * @return TRUE IF file saved
     * @throws IOException if problem opening/writing file
     */
    public final boolean saveProject(File file) throws IOException {
        // Sections are written as program banks, then play lists, then global parameters; with
        // none present the file is created empty.
        FileOutputStream out = new FileOutputStream(file);

        // program banks
        if (document.hasProgramBanks()) {
            for (int i = 0; i < document.getProgramBanks().size(); i++) {
                ProgramBank bank = document.getProgramBanks().getBank(i);
                // The edit bank is written as a single parameter dump of its first program; every
                // other bank writes each of its programs as a program dump.
                if (bank.getBank() == Bank.EDIT) {
                    Program p = bank.getProgram(0);
                    ParameterDump dump = new ParameterDump();
                    dump.encode(p);
                    dump.write(out);
                }
                else {
                    // write each program of the bank to the file
                    for (int j = 0; j < bank.size(); j++) {
                        Program p = bank.getProgram(j);
                        ProgramDump dump = new ProgramDump();
                        dump.encode(p);
                        dump.write(out);
                    }
                }
            }
        }

        // play lists
        if (document.hasPlayLists()) {
            PlayListDump dump = new PlayListDump(document.getPlayLists());
            dump.write(out);
        }

        // global parameters
        if (document.hasGlobalParameters()) {
            GlobalParamsDump dump = new GlobalParamsDump(document.getGlobalParameters());
            dump.write(out);
        }

        out.close();

        // Always true; a failed open or write surfaces as an IOException instead.
        return true;
    }

    /**
     * Reads in a file which contains parameter and/or program settings, plus
     * play list data, and sets the current program and banks accordingly.
     * @param projectFile
     * @return TRUE if loaded OK
     * @throws IOException
     */
    public final boolean loadProject(File projectFile) throws IOException {
        // Stays false unless at least one recognised message is read.
        boolean result = false;
        // As in scanProject: BufferedInputStream rejects the zero buffer an empty file would ask for.
        if (projectFile.length() == 0) return result;

        //
        // this is a repetitive loop that goes through a single concatenated
        // file of all dump messages
        // i.e. the project
        //
        BufferedInputStream inputStream =
                new BufferedInputStream(new FileInputStream(projectFile), 
                                        (int)projectFile.length());
        // Reading stops at an END_OF_FILE message or when no more bytes are available, whichever
        // comes first. The stream is closed however the loop ends, a reader's exception included.
        try {
        while (inputStream.available() > 0) {

            // read message
            switch (MessageReader.readMessageType(inputStream)) {
            case CURRENT_PROGRAM:
                 {
                    readEditBuffer(inputStream);
                    result = true;
                    break;
                }
  
            case INTERNAL_PROGRAM:
                {
                    readProgram(inputStream);
                    result = true;
                    break;
                }

            case PLAY_LIST: {
                readPlayLists(inputStream);
                result = true;
                break;
            }
            case GLOBAL_PARAMETERS:  {
                readGlobalParameters(inputStream);
                result = true;
                break;
            }
            case END_OF_FILE:
                return result;  // finished
            default:  {                             // cope with unrecognised message
                // An unrecognised message ends the load with false even when earlier messages were
                // already applied; its next 12 bytes are printed to help identify it.
                byte[] unknownBytes = new byte[12];
                inputStream.read(unknownBytes);
                System.out.println("  ** UNKNOWN MESSAGE: ");
                for (int i = 0; i < 12; i++) {
                    System.out.print(Integer.toHexString(unknownBytes[i]) + ", ");
                }
                System.out.println();
                return false;
        }
    }
        }
        } finally {
            inputStream.close();
        }
        return result;
    }


   /**
     * Counts every section of a project file; an empty file only resets the reader.
     * @param file
     * @throws IOException
     */
    public final void scanProject(File file) throws IOException {
        reset();
        // An empty file returns here, before a buffer of size zero is requested, which
        // BufferedInputStream rejects.
        if (file.length() == 0) return;

        // The buffer is sized to the whole file, with the length cast to int.
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(file), 
                (int)file.length());
        try {
        while (in.available() > 0) {
            // An unknown message ends the count, as it ends loadProject; its length is unknown.
            if (MessageReader.readMessageType(in) == MessageType.INVALID_MESSAGE) break;
            // read each message and its payload
            readMessage(in);
            // Each pass reads one message and then skips its payload.
            skipPayload(in);
        }
        } finally {
            in.close();
        }
    }
}
