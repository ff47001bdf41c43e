/*
 * Bundles a MessageParser with a name and two flags, repeatable and required. The constructor sets
 * all four values, and public setters can replace them later. Nothing in this class reads the
 * flags or the name. The parser is the part that turns a ParsedLine into a candidate.
 */
package app.baselink;

class HandlerRegistration
{
    private MessageParser parser;

    public MessageParser getParser() { return this.parser; }

    public void setParser(MessageParser parser) { this.parser = parser; }


    private boolean required;

    public boolean isRequired() { return this.required; }

    public void setRequired(boolean required) { this.required = required; }


    private String name;

    public String getName() { return this.name; }

    public void setName(String name) { this.name = name; }


    private boolean repeatable;

    public boolean isRepeatable() { return this.repeatable; }

    public void setRepeatable(boolean repeatable) { this.repeatable = repeatable; }


    public HandlerRegistration(String name, boolean repeatable, boolean required, MessageParser parser)
    {
        setName(name);
        setRepeatable(repeatable);
        setRequired(required);
        setParser(parser);
    }
}
