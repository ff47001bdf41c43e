package app.baselink;

// The outcome of an SCTP message acknowledged by the peer; carries the request's dynamic values.
class SctpSentArgs extends BrokerArgs {
}
