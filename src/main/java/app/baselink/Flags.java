package app.baselink;

class Flags {
    //0
    public static int FLAG_NONE = 0b00000000;

        //64
    public static int FLAG_64 = 0b01000000;

       //128
    public static int FLAG_128 = 0b10000000;

      //192
    public static int FLAG_192 = 0b11000000;

    public Flags() {}
}
