/*
 * Defines four public static int masks that differ only in bits 6 and 7.
 */
package app.baselink;

class Flags {
    //0
    public static int STOP = 0b00000000;

        //64
    public static int STOP_AND_REPORT = 0b01000000;

       //128
    public static int SKIP = 0b10000000;

      //192
    public static int SKIP_AND_REPORT = 0b11000000;

    public Flags() {}
}
