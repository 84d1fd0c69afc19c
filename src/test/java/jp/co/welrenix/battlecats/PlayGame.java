package jp.co.welrenix.battlecats;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start example: starts the game and plays a list of steps, printing after each step where
 * the game went. Steps are read from -Dsteps, separated by ';': "tap X Y" or "wait N" (frames).
 * Run (README's start): mvn -B -q test -Dtest=PlayGame -Dsteps="wait 60; tap 870 600; wait 100; tap 480 385; wait 30; tap 741 396; wait 60; tap 480 300; tap 415 529; wait 60; tap 480 300"
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h640dp")
public class PlayGame {
    @Test
    public void play() {
        GameHost host = new GameHost();
        System.out.println("start: " + host.status());
        // With no -Dsteps given, only 60 frames run.
        for (String step : System.getProperty("steps", "wait 60").split(";")) {
            // Extra words after the numbers are ignored; a missing number throws and fails the
            // run.
            String[] words = step.trim().split("\\s+");
            if (words[0].equals("tap")) {
                host.tap(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
            } else if (words[0].equals("wait")) {
                host.frames(Integer.parseInt(words[1]));
            } else {
                // Empty steps, such as the one after a trailing ';', and unknown words are skipped
                // without printing.
                continue;
            }
            System.out.println(step.trim() + ": " + host.status());
        }
    }
}
