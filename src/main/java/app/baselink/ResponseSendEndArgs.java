package app.baselink;

/**
 * Given to a response's OnComplete, after OnSuccess or OnFailure.
 */
class ResponseSendEndArgs extends MessageArgs {
}
