/*
 * Pairs a Class with an optional byte array and a boolean flag. The two shorter constructors
 * delegate to the three-argument one, passing null bytes and false.
 */
package app.baselink;

class BinaryClass {
    public byte[] getBytes() {
        return bytes;
    }

    private byte[] bytes;
    public boolean isFlag() {
        return flag;
    }

    private boolean flag;
    public Class getClazz() {
        return clazz;
    }

    private Class clazz;

    public BinaryClass(Class cls) {
        this(cls, null, false);
    }

    public BinaryClass(Class cls, byte[] bytes) {
        this(cls, bytes, false);
    }

    /**
     * Stores the arguments through the setters as given, so bytes may be null and the caller's
     * array is kept by reference.
     */
    public BinaryClass(Class cls, byte[] bytes, boolean isByte) {
        this.setClazz(cls);
        this.setFlag(isByte);
        this.setBytes(bytes);
    }

    public void setBytes(byte[] value) {
        this.bytes = value;
    }

    public void setFlag(boolean value) {
        this.flag = value;
    }

    public void setClazz(Class value) {
        this.clazz = value;
    }
}
