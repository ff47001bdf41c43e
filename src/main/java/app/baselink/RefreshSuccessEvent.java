/*
 * Empty event: a successful refresh carries no data.
 */
package app.baselink;

class RefreshSuccessEvent {
}
