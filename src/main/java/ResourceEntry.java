/**
 * One named file of a ResourcePack.
 */
final class ResourceEntry {
   public final String name;
   public final byte[] data;

   ResourceEntry(String name, byte[] data) {
      this.name = name;
      this.data = data;
   }
}
