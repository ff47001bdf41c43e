/*
 * Wraps one line of text, trimming leading and trailing whitespace on construction; a null line
 * stays null.
 */
package app.baselink;

class ParsedLine
{

    private String text;

    public String getText() { return this.text; }


    public ParsedLine(String text)
    {
        if (text != null)
        {
            text = text.trim();
        }

        setText(text);
    }

    private void setText(String text)
    {
        this.text = text;
    }
}
