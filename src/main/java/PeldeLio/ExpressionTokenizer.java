/*
 * Splits an expression string into tokens one call at a time. nextToken scans from the shared
 * position field, classifies what it reads as WORD, OPERATOR or STRING, and leaves position just
 * past what it consumed, so the next call resumes there. Digits, letters, '.' and '@' build words,
 * and other characters form one- or two-character operators. The literals true and false become
 * "1" and "0", and quoted strings are recognised only when bit 1 of flags is set. matchWord and
 * matchChar look ahead from position and advance it on a match.
 */
package PeldeLio;

class ExpressionTokenizer {
    public static final int NONE = -1;
    public static final int OPERATOR = 1;
    public static final int WORD = 2;
    public static final int STRING = 3;
    private static final int STATE_PLAIN = 0;
    private static final int STATE_SINGLE_QUOTE = 1;
    private static final int STATE_DOUBLE_QUOTE = 2;
    private static final int STATE_ESCAPE_SINGLE = 3;
    private static final int STATE_ESCAPE_DOUBLE = 4;
    private String input;
    /**
     * Index of the next character to read; nextToken, matchWord and matchChar all advance it, and
     * it persists between calls.
     */
    private int position;
    /**
     * Bit 1 turns on quoted-string handling; without it, quote characters fall through to the
     * operator branch.
     */
    private int flags;

    /**
     * Type of the token most recently returned; it is cleared to NONE at the start of each
     * nextToken call.
     */
    private int tokenType;

    public ExpressionTokenizer(String input) {
        this(input, 0);
    }

    public ExpressionTokenizer(String input, int flags) {
        this.flags = 0;
        this.input = input;
        this.position = 0;
        this.tokenType = NONE;

        this.flags = flags;
    }

    public String nextToken() throws ExpressionException {
        // Null or empty input is returned as is, so the caller sees the same null-or-empty end
        // signal as when non-empty input is used up.
        if (StringUtils.isNullOrEmpty(input)) {
            return input;
        }
        tokenType = NONE;

        StringBuffer token = new StringBuffer();
        int state = STATE_PLAIN;

        while (position < input.length()) {
            char ch = input.charAt(position);
// Each break Handle_Char consumes the current character via the position++ below and keeps
// scanning. Each return ends the token, and the character is consumed only if position was
// advanced first.
Handle_Char:
            {
                if ((flags & 1) != 0) {
                    if (state != STATE_PLAIN) {
                        // Check for escape chars
                        if (ch == '\\' && state != STATE_ESCAPE_SINGLE && state != STATE_ESCAPE_DOUBLE) {
                            state = (state == STATE_SINGLE_QUOTE) ? STATE_ESCAPE_SINGLE : STATE_ESCAPE_DOUBLE;
                            break Handle_Char;
                        }

                        // Only an unescaped matching quote closes the string; the token is STRING
                        // unless a word had already started before the opening quote.
                        if ((state == STATE_SINGLE_QUOTE && ch == '\'') || (state == STATE_DOUBLE_QUOTE && ch == '"')) {
                            position++;
                            if (tokenType == NONE) tokenType = STRING;
                            return token.toString();
                        }

                        if (state == STATE_ESCAPE_SINGLE) state = STATE_SINGLE_QUOTE;
                        if (state == STATE_ESCAPE_DOUBLE) state = STATE_DOUBLE_QUOTE;

                        token.append(ch);

                        break Handle_Char;
                    } else {
                        // Look for the start of a string literal
                        if (ch == '\'') state = STATE_SINGLE_QUOTE;
                        else if (ch == '"') state = STATE_DOUBLE_QUOTE;

                        // The opening quote is consumed but not appended; any text already in the
                        // token stays, and the quoted characters are added to it.
                        if (state != STATE_PLAIN) {


                            break Handle_Char;
                        }
                    }
                }

                // Space characters are skipped without ending the token, so "12 34" yields 1234.
                // isSpaceChar tests Unicode space separators, so a tab is not skipped and becomes
                // an operator.
                if (Character.isSpaceChar(ch)) {

                    break Handle_Char;
                }


                if (Character.isDigit(ch) || ch == '.' || ch == '@') {
                    if (tokenType == NONE) tokenType = WORD;
                    if (tokenType == WORD) {
                        // A word starting with '.' gets a leading zero: ".5" becomes "0.5".
                        if (ch == '.' && token.length() == 0) {
                            token.append('0');
                        }
                        token.append(ch);

                        break Handle_Char;
                    } else if (tokenType == OPERATOR) {

                        return token.toString();
                    }

                } else {
                    if (Character.isLetter(ch)) {
                        if (tokenType == NONE) tokenType = WORD;
                        if (token.length() > 0) {
                            token.append(ch);

                        } else {
                            // The match is case-insensitive and checks only a prefix: "TRUE" gives
                            // "1", and "trueish" gives "1" and then "ish" on the next call.
                            if (matchWord("true")) {
                                // Bool is implemented as an int ( 1 for true, 0 for false )
                                return "1";
                            }
                            if (matchWord("false")) {
                                // Bool is implemented as an int ( 1 for true, 0 for false )
                                return "0";
                            }

                            token.append(ch);

                            break Handle_Char;
                        }
                    } else {
                        // An operator starts only on an empty token; a pending word is returned
                        // instead, leaving this character for the next call.
                        if (tokenType == NONE) tokenType = OPERATOR;
                        if (tokenType == OPERATOR) {
                            token.append(ch);

                            // matchChar adds a second character when present, giving >=, <=, !=,
                            // &&, || and **. A lone '=' needs '=', '~' or '#' after it, otherwise
                            // the error reports its 1-based column.
                            switch (ch) {
                                case '>':
                                    matchChar(token, '=');
                                    break;
                                case '<':
                                    matchChar(token, '=');
                                    break;
                                case '!':
                                    matchChar(token, '=');
                                    break;
                                case '&':
                                    matchChar(token, '&');
                                    break;
                                case '|':
                                    matchChar(token, '|');
                                    break;
                                case '*':
                                    matchChar(token, '*');
                                    break;
                                case '=':
                                    if (!matchChar(token, '=')) {
                                        if (!matchChar(token, '~')) {
                                            if (!matchChar(token, '#')) {
                                                throw new ExpressionException(position + 1, "Unknown operator.");
                                            }
                                        }
                                    }
                                    break;
                            }
                            // Steps past the operator's last character: for ">=" at index 0,
                            // matchChar moved position to 1, and this makes it 2.
                            position++;
                            return token.toString();
                        } else if (tokenType == WORD) {

                            return token.toString();
                        }
                    }
                }
            }
            position++;
        }
        // Once the input is exhausted, this returns the empty string with type NONE.
        return token.toString();

    }

    /**
     * Rewinds only the position; flags are kept.
     */
    public void reset() {
        this.position = 0;
    }

    public int getPosition() {
        return this.position;
    }

    public int getTokenType() {
        return this.tokenType;
    }

    // helpers

    private boolean matchWord(String word) {
        int length = word.length();

        if (input.length() >= position + length) {
            if (input.substring(position, position + length).toLowerCase().equals(word.toLowerCase())) {
                position += length;

                return true;
            }
        }
        return false;
    }

    /**
     * position still points at the first operator character; on a match, the next character is
     * appended and position moves onto it.
     */
    private boolean matchChar(StringBuffer token, char ch) {
        if (position + 1 < input.length()) {
            if (input.charAt(position + 1) == ch) {
                token.append(ch);
                position++;

                return true;
            }
        }
        return false;
    }

    /**
     * Uses flags 0, so quotes are not recognised here. It stops at the first null or empty token
     * and prints a tokenizing error instead of throwing it.
     */
    public static void printTokens(String input) {
        ExpressionTokenizer tokenizer = new ExpressionTokenizer(input);
        try {
            String nextToken;

            while (!StringUtils.isNullOrEmpty(nextToken = tokenizer.nextToken()))
                System.out.println(nextToken);
        } catch (ExpressionException exception) {
            System.out.println(StringUtils.describe(exception));
        }
    }

}
