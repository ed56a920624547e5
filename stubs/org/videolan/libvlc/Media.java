package org.videolan.libvlc;

/**
 * Stand-in for libvlc's Media, which is native Android code that can't run on the JVM.
 * It keeps the one member that the app calls and plays nothing.
 */
public class Media {

    public void addOption(String option) {
    }
}
