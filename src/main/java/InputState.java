/**
 * The direction and fire keys held down: GameScreen sets them, PlayerShip reads them.
 */
final class InputState {
   public static boolean up;
   public static boolean down;
   public static boolean left;
   public static boolean right;
   public static boolean fire;
}
