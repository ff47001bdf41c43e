package app.baselink;

/**
 * Given to a response's OnSuccess.
 */
class ResponseSendCompletedArgs extends MessageArgs {
}
