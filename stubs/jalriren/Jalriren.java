// Stand-in for the Go library's package class: with no native library to load, touch() has
// nothing to set up.
package jalriren;

public abstract class Jalriren {
    public static void touch() {
    }
}
