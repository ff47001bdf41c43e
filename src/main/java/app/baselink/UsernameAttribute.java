/*
 * A TextAttribute of type Username holding the given text.
 */
package app.baselink;

class UsernameAttribute extends TextAttribute {
    public UsernameAttribute(String username) {
        super(Username, username);
    }
}
