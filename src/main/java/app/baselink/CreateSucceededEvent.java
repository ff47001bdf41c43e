/*
 * Adds no members; all its data lives in DocumentBase's fields.
 */
package app.baselink;

public class CreateSucceededEvent extends DocumentBase {
}
