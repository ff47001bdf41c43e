/*
 * Empty marker event; its type alone signals that the extend succeeded.
 */
package app.baselink;

class ExtendSuccessEvent {
}
