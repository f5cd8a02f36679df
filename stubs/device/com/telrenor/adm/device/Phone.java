/*
 * The start of the app here (stubs/device, see README): a phone stand-in under Robolectric that starts
 * the server stand-in and the app, then reads one command a line from standard input.
 */
package com.telrenor.adm.device;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * main runs this class as a JUnit test under Robolectric, exiting 1 on failure; run starts a
 * Device, sends each stdin line's first word to a Device call, prints the screen after success or
 * the error otherwise, then "ready", and stops on quit or end of input.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {

    public static void main(String[] args) {
        org.junit.runner.Result result = JUnitCore.runClasses(Phone.class);
        for (org.junit.runner.notification.Failure failure : result.getFailures()) System.out.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Device device = new Device().start();
        System.out.print(device.show());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        System.out.println("ready");
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+", 3);
            if (words[0].isEmpty()) continue;
            try {
                switch (words[0]) {
                    case "show": break;
                    case "tap": device.tap(rest(line)); break;
                    case "hold": device.hold(rest(line)); break;
                    case "type": device.type(words[1], words.length > 2 ? words[2] : ""); break;
                    case "pull": device.pull(words[1]); break;
                    case "more": device.more(words[1]); break;
                    case "drag": device.drag(words[1], Integer.parseInt(words[2].split(" ")[0]), Integer.parseInt(words[2].split(" ")[1])); break;
                    case "back": device.back(); break;
                    case "wait": device.waitFor(Integer.parseInt(words[1])); break;
                    case "launch": device.launch(); break;
                    case "shot": device.shot(new File(words[1])); System.out.println("saved " + words[1]); break;
                    case "gps": device.gps(Double.parseDouble(words[1]), Double.parseDouble(words[2])); break;
                    case "scan": device.scan(rest(line)); break;
                    case "quit": device.stop(); return;
                    default: System.out.println("unknown command: " + words[0]); continue;
                }
                System.out.print(device.show());
            } catch (IllegalStateException e) {
                System.out.println(e.getMessage());
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
            System.out.println("ready");
        }
        device.stop();
    }

    private static String rest(String line) {
        return line.trim().replaceFirst("^\\S+\\s+", "");
    }
}
