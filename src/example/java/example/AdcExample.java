// Example host: does the host's part for the ADC mode with the host framework stand-in in stubs/.
package example;

import com.microchip.mplab.modules.pcg.core.Module;
import com.microchip.mplab.modules.pcg.core.PCGManager;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;

import java.awt.GraphicsEnvironment;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.concurrent.FutureTask;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import welsaVio.AdcV4PCG01DefaultMode;

/**
 * Joins one ADC mode to the shared manager. The constructor builds and enables the mode, command
 * turns each text command into a manager call or a mode call, and main runs both on the Swing
 * event thread.
 */
public class AdcExample {

    /**
     * This is the singleton manager that also holds the pins, clock and generate list the mode
     * works with. loadDevice in the constructor clears its pins, listeners, alerts and generate
     * list, so each new instance starts the host over.
     */
    private final PCGManager manager = PCGManager.getManager();
    private final Module module;
    private final AdcV4PCG01DefaultMode mode;

    /**
     * Reads the device data, then creates and enables the mode as the host does, after reloading
     * the saved configuration when a file is given.
     */
    public AdcExample(Path savedConfiguration) throws IOException {
        // The device text comes from the classpath root, and the stream is closed once loadDevice
        // has read all of it.
        try (InputStream in = AdcExample.class.getResourceAsStream("/adc-device.txt")) {
            module = manager.loadDevice(in);
        }
        mode = new AdcV4PCG01DefaultMode(module);
        System.out.println("mode: " + mode.getModuleName() + " - " + mode.getDescription());
        if (savedConfiguration != null) {
            // The saved configuration is applied before enableMode and additionalActions run.
            mode.reloadConfiguration(ReloadModuleData.read(savedConfiguration));
        }
        mode.enableMode();
        mode.additionalActions();
    }

    public AdcV4PCG01DefaultMode getMode() {
        return mode;
    }

    /** Runs one command line; returns false after quit. */
    public boolean command(String line) throws IOException {
        // Splits off the command word and keeps the rest whole as the argument, so "save my
        // file.txt" gives "save" and "my file.txt". A blank line gives the empty command, which
        // falls through to the help text.
        String[] words = line.trim().split("\\s+", 2);
        String argument = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "pin":
                // The manager reserves the first free pin that carries the function. A null answer
                // from the mode accepts the pin, and any other answer refuses it, so the pin is
                // handed back at once.
                Pin pin = manager.requestPin(argument, module);
                if (pin == null) {
                    System.out.println("no free pin carries " + argument);
                } else if (mode.pinAllocated(pin) != null) {
                    System.out.println("refused: " + argument);
                    manager.releasePin(pin);
                }
                return true;
            case "unpin":
                // Looks for the pin this module holds under the given function name, and frees
                // only the first match. The mode is told before releasePin, because releasing
                // clears the pin's using module and its name in that module.
                for (Pin used : manager.getPins()) {
                    if (used.getUsingModule() == module && argument.equals(used.getNameInUsingModule())) {
                        mode.pinDeallocated(used);
                        manager.releasePin(used);
                        return true;
                    }
                }
                System.out.println(mode.getModuleName() + " holds no pin for " + argument);
                return true;
            case "clock":
                // The manager sends a clockChanged event to each registered mode. An argument that
                // is not a number throws NumberFormatException out of this method.
                manager.setClockFrequency(Float.parseFloat(argument));
                return true;
            case "save":
                mode.getSaveConfiguration().write(Path.of(argument));
                System.out.println("saved " + argument);
                return true;
            case "generate":
                // Renders only the modes queued on the manager's generate list; with none queued
                // it prints a notice and writes nothing.
                manager.generateCode(Path.of(argument));
                return true;
            case "quit":
                // cleanUp runs before false is returned, so the mode is torn down before main
                // leaves its loop.
                mode.cleanUp();
                return false;
            default:
                System.out.println("commands: pin FUNCTION, unpin FUNCTION, clock HZ, save FILE, generate DIR, quit");
                return true;
        }
    }

    /**
     * Start-up and every command run on the Swing event thread through invokeAndWait, so the mode
     * and its screen are touched from that thread only. Each FutureTask carries the result back to
     * this thread, or a thrown exception wrapped in ExecutionException.
     */
    public static void main(String[] args) throws Exception {
        FutureTask<AdcExample> start = new FutureTask<>(() -> {
            AdcExample example = new AdcExample(args.length > 0 ? Path.of(args[0]) : null);
            if (!GraphicsEnvironment.isHeadless()) {
                JFrame frame = new JFrame(example.mode.getConfigurationDescription());
                // Closing the window ends the JVM directly, without the quit command and so
                // without the mode's cleanUp.
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                frame.add(example.mode.getViewer());
                frame.pack();
                frame.setVisible(true);
            }
            return example;
        });
        SwingUtilities.invokeAndWait(start);
        AdcExample example = start.get();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        boolean going = true;
        while (going) {
            // End of input reads as null and is turned into quit, so the loop still ends through
            // cleanUp.
            String line = in.readLine();
            FutureTask<Boolean> command = new FutureTask<>(() -> example.command(line == null ? "quit" : line));
            SwingUtilities.invokeAndWait(command);
            going = command.get();
        }
        // Exits explicitly because a shown window keeps the AWT threads running after main
        // returns.
        System.exit(0);
    }
}
