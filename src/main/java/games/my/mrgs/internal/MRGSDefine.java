/*
 * A fixed string constant plus show_encript_string, which hands back its argument untouched, so
 * anything taken from the constant through it is the same on every run.
 */
package games.my.mrgs.internal;

/**
 * Stand-in: the library keeps this key hidden, and its plain value is not known to this project.
 * The constant is an opaque value and show_encript_string hands back what it is given, which is
 * enough for saving and reading the settings with the same key.
 */
public final class MRGSDefine {
    public static final String PASTEBOARD_ENCRYPT_APPLICATIONS = "q7Vx2LmK9sTe4Rw8";

    private MRGSDefine() {
    }

    public static String show_encript_string(String value) {
        return value;
    }
}
