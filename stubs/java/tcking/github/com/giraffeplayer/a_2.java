// Stand-in for tcking.github.com.giraffeplayer.a_2 of the giraffeplayer library (served by no
// registry): only its flag Y, read by AddPlaylist (the export option shows while it is false).
package tcking.github.com.giraffeplayer;

public class a_2 {
    public static boolean Y;
}
