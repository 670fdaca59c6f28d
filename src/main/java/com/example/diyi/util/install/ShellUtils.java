/*
 * Runs one command by starting a su or sh process, writing the command and an exit to its standard
 * input, and waiting for the exit code. Output is gathered only on request. isRoot probes with a
 * trivial echo through su.
 */
package com.example.diyi.util.install;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Runs shell commands, as root through su on the kiosk's rooted system.
 */
public class ShellUtils {

    /**
     * Filled in by execute; result stays -1 when the process could not be started or the wait was
     * interrupted.
     */
    public static class CommandResult {
        /** The shell's exit code; -1 when it could not be run. */
        public int result = -1;
        /** What the command printed (stdout, then stderr); null unless asked for. */
        public String output;
    }

    /** True when su runs a command, i.e. the app has been granted root. */
    public static boolean isRoot() {
        // A missing su binary, a refused grant or a non-zero exit all read as false.
        return execute("echo root", true, false).result == 0;
    }

    /** Runs command in "su" (isRoot) or "sh" and waits for it. */
    public static CommandResult execute(String command, boolean isRoot, boolean isNeedResultMsg) {
        CommandResult cr = new CommandResult();
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            os.write(command.getBytes());
            // The trailing exit ends the shell after the command, so waitFor below can return.
            os.writeBytes("\nexit\n");
            os.flush();
            if (isNeedResultMsg) {
                StringBuilder out = new StringBuilder();
                // Both streams are read to their end before waitFor, all of stdout first and then
                // all of stderr.
                read(process.getInputStream(), out);
                read(process.getErrorStream(), out);
                cr.output = out.toString();
            }
            cr.result = process.waitFor();
        } catch (Exception e) {
            cr.result = -1;
        } finally {
            if (process != null) {
                // destroy runs on every path, a normal exit included, so the process and its pipes
                // are released.
                process.destroy();
            }
        }
        return cr;
    }

    private static void read(InputStream in, StringBuilder out) throws java.io.IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        String line;
        while ((line = reader.readLine()) != null) {
            out.append(line).append('\n');
        }
    }
}
