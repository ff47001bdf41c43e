/*
 * Two RTP modes, Basic and Extended, carrying no fields or behaviour.
 */
package app.baselink;

public enum RtpMode {
    Basic, Extended
}
