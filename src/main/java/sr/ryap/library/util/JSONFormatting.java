/*
 * Pretty-prints JSON text in one character-by-character pass without parsing it. Braces and
 * brackets start a new line and add a tab level, closers drop a level, and commas break the line.
 * formatString treats every character this way. formatStringUpdate tracks quotes and backslash
 * escapes so that structural characters inside string values are copied unchanged. Neither method
 * checks that the input is valid JSON.
 */
package sr.ryap.library.util;

public class JSONFormatting {

    /**
     * Example: {"a":1,"b":[2]} yields a newline, the brace, a newline and a tab, then "a":1, then
     * a comma, a newline and one tab, and so on. Characters inside quoted strings are reformatted
     * too. A null text throws NullPointerException.
     */
    public String formatString(String text) {
        StringBuilder json = new StringBuilder();
        String indentString = "";

        for (int i = 0; i < text.length(); i++) {
            char letter = text.charAt(i);
            switch (letter) {
                case '{':
                case '[':
                    json.append("\n" + indentString + letter + "\n");
                    indentString = indentString + "\t";
                    json.append(indentString);
                    break;
                case '}':
                case ']':
                    // Removes one tab. On an unbalanced closer the indent is already empty and
                    // replaceFirst leaves it that way, so the indent never shrinks below zero.
                    indentString = indentString.replaceFirst("\t", "");
                    json.append("\n" + indentString + letter);
                    break;
                case ',':
                    // Spaces that follow the comma in the input are kept, so already-spaced input
                    // gains a leading space on each new line.
                    json.append(letter + "\n" + indentString);
                    break;

                default:
                    json.append(letter);
                    break;
            }
        }
        return json.toString();
    }


    // Like formatString, but leaves characters inside quoted strings untouched
    public String formatStringUpdate(String text) {
        StringBuilder json = new StringBuilder();
        String indentString = "";
        // True while outside a quoted string; each unescaped quote flips it.
        boolean AddTab = true;
        // True after an odd run of backslashes, meaning the next character is escaped. Two
        // backslashes in a row cancel out.
        boolean slash = false;

        for (int i = 0; i < text.length(); i++) {
            char letter = text.charAt(i);

            switch (letter) {
                case '"':
                    // A quote after an unpaired backslash belongs to the string and does not end
                    // it. Example: in "a\"b" the middle quote leaves AddTab unchanged.
                    if (!slash) {
                        AddTab = !AddTab;
                    }
                    slash = false;
                    break;
                case '\\':
                    slash = !slash;
                    break;
                default:
                    slash = false;
                    break;
            }

            // Inside a string, or while an escape is pending, the character is copied as is. The
            // opening quote flips AddTab first, so it is appended on this branch. The closing
            // quote flips it back and is appended through the default case below.
            if(!AddTab || slash){
                json.append(letter);
            }else{
                switch (letter) {
                    case '{':
                    case '[':
                        json.append("\n" + indentString + letter + "\n");
                        indentString = indentString + "\t";
                        json.append(indentString);
                        break;
                    case '}':
                    case ']':
                        indentString = indentString.replaceFirst("\t", "");
                        json.append("\n" + indentString + letter);
                        break;
                    case ',':
                        json.append(letter + "\n" + indentString);
                        break;

                    default:
                        json.append(letter);
                        break;
                }
            }
        }
        return json.toString();
    }
}
