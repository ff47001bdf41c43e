package app.baselink;

/**
 * Given to OnRequestSent after a request's outcome has been reported.
 */
class RequestSentArgs extends RequestArgs {
}
