/*
 * Binds a name set at construction to a callback that stays null until setCallback runs. Both
 * setters are public, so the name can also be replaced later.
 */
package app.baselink;

class NamedCallback extends app.Base {
    public app.Callback getCallback() {
        return callback;
    }

    private app.Callback callback;

    public String getName() {
        return name;
    }

    private String name;

    public NamedCallback(String name) {
        this.setName(name);
    }

    public void setCallback(app.Callback value) {
        this.callback = value;
    }

    public void setName(String value) {
        this.name = value;
    }
}
