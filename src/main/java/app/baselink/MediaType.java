/*
 * The five kinds of media a stream can carry, from Audio through Message.
 */
package app.baselink;

public enum MediaType {
    Audio, Video, Text, Application, Message
}
