/*
 * An enum with two candidate modes, Early and Late.
 */
package app.baselink;

public enum CandidateMode {
    Early, Late
}
