package com.mobile.mobilehardware.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;

/**
 * Process-wide singleton. The holder class delays creation until getInstance is first called.
 */
public class ShellExecutor {

    private static class SingletonHolder {
        private static final ShellExecutor instance = new ShellExecutor();
    }

    public static final ShellExecutor getInstance() {
        return ShellExecutor.SingletonHolder.instance;
    }

    private ShellExecutor() {

    }


    public String runShellCommand(String shellStr) {

        Process process = null;
        BufferedInputStream dataIn = null;
        BufferedOutputStream dataOut = null;

        try {
            // The command is written to a plain sh on stdin, so the shell interprets pipes and
            // redirections in shellStr.
            process = Runtime.getRuntime().exec("sh");
            dataOut = new BufferedOutputStream(process.getOutputStream());
            dataIn = new BufferedInputStream(process.getInputStream());
            dataOut.write(shellStr.getBytes());
            dataOut.write('\n');
            dataOut.flush();
            // Closing stdin ends the shell's input, so it exits after the command. The output is
            // read to its end first, so a full pipe can't keep the shell from exiting.
            dataOut.close();
            String output = readStream(dataIn);
            process.waitFor();
            return output;
        } catch (Exception e) {
            // on failure, clean up and return null
        } finally {
            if (dataOut != null) {
                try {
                    dataOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (dataIn != null) {
                try {
                    dataIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (process != null) {
                process.destroy();
            }
        }

        // Reached only when an exception was caught, so any failure gives null.
        return null;
    }



    /**
     * Stops at end of stream or on a read error. It keeps whatever was read so far and decodes
     * bytes with the platform default charset.
     */
    private static String readStream(BufferedInputStream inputStream) {

        if (inputStream == null) {
            return "";
        }

        int len;
        byte[] buffer = new byte[512];
        StringBuilder builder = new StringBuilder();

        do {
            try {
                len = inputStream.read(buffer);
                if (len > 0) {
                    builder.append(new String(buffer, 0, len));
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        } while (len != -1);

        return builder.toString();
    }
}
