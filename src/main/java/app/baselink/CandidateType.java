/*
 * Three kinds; Candidate.getType maps host to Private, relay to Relay and any other type to
 * Public.
 */
package app.baselink;

public enum CandidateType {
    Private, Public, Relay
}
