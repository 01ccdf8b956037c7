import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Pack layout is five header bytes and a short entry count. Each entry then has a UTF name, an int
 * length, and that many content bytes.
 */
public final class ResourcePack {

    /** 资源包的表项数组，顺序按照打包文件中的排列顺序。 */
    private ResourceEntry[] entries;

    /**
     * Creates a ResourcePack by loading the resource archive at the
     * specified path.
     *
     * @param path the path of the archive to load
     * @throws IOException when an error occurs reading the archive
     * @throws IllegalArgumentException when the archive format is illegal
     */
    public ResourcePack(String path) throws IOException {
        // The path resolves through String.class, so a leading '/' makes it absolute.
        this(path.getClass().getResourceAsStream(path));
    }

    /**
     * Creates a ResourcePack by reading the resources from the
     * provided stream.
     *
     * @param in the input stream with the pack data
     * @throws IOException when an error occurs reading from the stream
     * @throws IllegalArgumentException when the stream's data is not a valid resource pack
     */
    private ResourcePack(InputStream in) throws IOException {
        this.entries = readEntries(in);
    }

    /**
     * 返回资源包中资源表项的数量。
     */
    public final short entryCount() {
        return (short) entries.length;
    }

    /**
     * Reads only the specified entry from inStream, skipping the others.
     * The stream is closed afterwards.
     *
     * @param inStream stream to read from
     * @param index zero-based index of the ResourceEntry to retrieve
     * @throws IOException if an I/O error occurs
     * @exception IllegalArgumentException if data is malformed
     * @return selected ResourceEntry, or null if there is no entry with that index
     */
    public static ResourceEntry readEntry(
        final InputStream inStream, final int index) throws IOException {

        // Reuses the stream when it is already a DataInputStream.
        DataInputStream dataStream =
        inStream instanceof DataInputStream
        ? (DataInputStream)inStream
        : new DataInputStream(inStream);

        try {

            verifyHeader(dataStream);

            // Read as a signed short. A count of zero or less returns null for any index.
            final short totalCount = dataStream.readShort();
            int currentIndex = 0;

            // Earlier entries are skipped: the UTF name's 2-byte length prefix gives the name
            // bytes to pass, then the int length gives the content bytes to pass.
            while (currentIndex < totalCount) {

                if (currentIndex == index) {

                    // 读取资源名称
                    String name = dataStream.readUTF();

                    // 读取资源的内容
                    int contentLength = dataStream.readInt();
                    byte[] content = new byte[contentLength];
                    dataStream.readFully(content);

                    return new ResourceEntry(name, content);
                }

                // Read past resource name
                dataStream.skipBytes(dataStream.readUnsignedShort());

                // Read past resource content
                dataStream.skipBytes(dataStream.readInt());

                currentIndex++;
            }

        } finally {
            // The stream is closed on every path, including when an entry is returned or the
            // header check throws.
            if (dataStream != null) {
                try {
                    dataStream.close();
                } catch (IOException e) {
                }
            }
        }

        // None of the entries had the given index.
        return null;

    }

    /**
     * Read all entries from inStream. The stream is closed afterwards.
     *
     * @param inStream stream to read from
     * @throws IOException if stream is unreadable in any way
     * other than just bad header
     * @exception IllegalArgumentException if the header is malformed
     * @return array of resource entries
     */
    private static ResourceEntry[] readEntries(final InputStream inStream)
    throws IOException {
        DataInputStream dataStream =
            inStream instanceof DataInputStream
            ? (DataInputStream)inStream
            : new DataInputStream(inStream);

        try {

            verifyHeader(dataStream);

            // The entry count sizes the array directly, and entries keep file order.
            final ResourceEntry[] result =
                new ResourceEntry[dataStream.readShort()];

            for (int i = 0; i < result.length; ++i) {

                String name = dataStream.readUTF();

                int contentLength = dataStream.readInt();
                byte[] content = new byte[contentLength];

                dataStream.readFully(content);

                ResourceEntry entry = new ResourceEntry(name, content);
                result[i] = entry;

            }


            return result;

        } finally {
            if (dataStream != null) {
                try {
                    dataStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 比较资源包的内容是否相同。
     */
    public final boolean equals(Object obj) {

        if (obj instanceof ResourcePack) {
            ResourcePack other = (ResourcePack)obj;

            // 先比较资源名称
            if (this.entries.length != other.entries.length) {
                return false;
            }
            // All names are compared before any content. Order matters, so the same entries in
            // another order are unequal.
            for (int i = 0; i < this.entries.length; ++i) {
                if (!this.entries[i].name.equals(other.entries[i].name)) {
                    return false;
                }
            }
            // 再逐字节比较资源内容
            for (int i = 0; i < this.entries.length; ++i) {
                if (this.entries[i].data.length != other.entries[i].data.length) {
                    return false;
                }
                for (int j = 0; j < this.entries[i].data.length; ++j) {
                    if (this.entries[i].data[j] != other.entries[i].data[j]) {
                        return false;
                    }
                }
            }
            return true;

        } else {
            return false;
        }
    }

    /*
     * 非公开的辅助方法
     */

    private static void verifyHeader(DataInputStream dataStream)
    throws IOException {
        // Bytes are masked to 0..255 because readByte is signed; 0x88 would otherwise read as
        // -120. The || chain stops reading at the first mismatch.
        if (0x88 != (dataStream.readByte() & 0xFF)
        || 'B' != dataStream.readByte()
        || 'I' != dataStream.readByte()
        || 'N' != dataStream.readByte()
        || 0x09 != (dataStream.readByte() & 0xFF)) {
            throw new IllegalArgumentException(
                "\u8d44\u6e90\u5305\u6570\u636e\u4e0d\u6b63\u786e\u3002");
        }
    }

}
