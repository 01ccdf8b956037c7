/**
 * Supplies objects through its one create method, for building them on demand.
 */
public interface Factory {
   Object create();
}
