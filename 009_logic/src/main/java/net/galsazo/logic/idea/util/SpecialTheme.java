/*
 * Switches to a seasonal look from December 20 to December 31 by local date: it replaces icons
 * with a special one and plays a sound when a project opens. Outside that window, icons pass
 * through unchanged and no sound is played.
 */
package net.galsazo.logic.idea.util;

import com.intellij.openapi.application.ApplicationManager;

import java.io.BufferedInputStream;
import java.io.InputStream;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.swing.Icon;

import net.galsazo.logic.idea.PFXIcons;

import org.joda.time.LocalDate;

public class SpecialTheme {

    private static boolean isSpecialSeason() {
        LocalDate date = new LocalDate();
        // December 24 gives true, December 19 and January 1 give false.
        return date.getMonthOfYear() == 12 && date.getDayOfMonth() >= 20;
    }

    public static synchronized void openProject() {
        if (isSpecialSeason()) {
            playSound("jingle.wav");
        }
    }

    public static Icon getIcon(Icon icon) {
        if (isSpecialSeason()) {
            return PFXIcons.SPECIAL_ELEMENT;
        }
        return icon;
    }

    /**
     * synchronized only guards handing the task to the pooled thread; loading and playback run
     * later on that thread.
     */
    public static synchronized void playSound(final String sound) {
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            try {
                InputStream audioSrc = SpecialTheme.class.getResourceAsStream("/others/" + sound);
                // Wrapping in BufferedInputStream gives the mark/reset support that
                // AudioSystem.getAudioInputStream needs to detect the format.
                InputStream bufferedIn = new BufferedInputStream(audioSrc);

                Clip clip = AudioSystem.getClip();
                AudioInputStream inputStream = AudioSystem.getAudioInputStream(bufferedIn);
                clip.open(inputStream);
                clip.start();

            } catch (Exception ignored) {
            }
        });
    }
}
