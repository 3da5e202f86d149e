/*
 * Expands bracketed expressions inside attribute text. evaluate copies the literal text between
 * brackets and replaces each bracketed part with its value. Each part is split on top-level pipes:
 * the first piece names a value that the writer resolves, and each later piece names a formatter
 * that the writer applies in turn, with its comma-separated arguments.
 */
package PeldeLio;

import java.util.ArrayList;
import java.util.List;

import belvomex.googleanalytics.RSBException;

/**
 * The value of a script attribute: text in which [name] stands for an attribute of the current
 * item (or [item.name] of a named item) and [name | formatter(arg, ...) | ...] passes it through
 * formatters.
 */
public class Expression {
  private String text;
  private ElementNode node;

  public Expression(String text, ElementNode node) {
    this.text = text == null ? "" : text;
    this.node = node;
  }

  public String evaluate(RsbWriter writer) throws RSBException {
    StringBuilder sb = new StringBuilder();
    int i = 0;
    // Each pass searches again from just after the previous ], so "a[x]b" gives "a", then the
    // value of x, then "b".
    for (int open = text.indexOf('['); open >= 0; open = text.indexOf('[', i)) {
      int close = closing(open);
      // An unmatched [ fails the whole evaluation rather than being copied as text.
      if (close < 0) throw new ThrowException("rsb:expression", "Missing ] in [" + text + "].", node);
      sb.append(text, i, open).append(evaluatePart(writer, text.substring(open + 1, close)));
      i = close + 1;
    }
    return sb.append(text.substring(i)).toString();
  }

  /** The ] that ends the expression opened at open, skipping quoted arguments. */
  private int closing(int open) {
    char quote = 0;
    for (int i = open + 1; i < text.length(); i++) {
      char c = text.charAt(i);
      // Inside quotes a ] is literal, so in "[x | f(']')]" the scan ends only at the final ].
      if (quote != 0) { if (c == quote) quote = 0; }
      else if (c == '\'' || c == '"') quote = c;
      else if (c == ']') return i;
    }
    return -1;
  }

  private String evaluatePart(RsbWriter writer, String part) throws RSBException {
    List<String> pipes = split(part, '|');
    String value = writer.getValue(pipes.get(0).trim());
    for (int p = 1; p < pipes.size(); p++) {
      String call = pipes.get(p).trim();
      int paren = call.indexOf('(');
      String name = paren < 0 ? call : call.substring(0, paren).trim();
      List<String> args = new ArrayList<String>();
      if (paren >= 0) {
        // Arguments run up to the last ) after the (; without one, they run to the end of the
        // call.
        String inner = call.substring(paren + 1, call.lastIndexOf(')') > paren ? call.lastIndexOf(')') : call.length());
        // Blank parentheses give no arguments, not one empty argument.
        if (inner.trim().length() > 0) {
          for (String a : split(inner, ',')) {
            a = a.trim();
            // Strips one matching pair of surrounding quotes, so 'a,b' yields a,b, while a lone
            // quote character stays as it is.
            if (a.length() > 1 && (a.charAt(0) == '\'' || a.charAt(0) == '"') && a.charAt(a.length() - 1) == a.charAt(0)) {
              a = a.substring(1, a.length() - 1);
            }
            args.add(a);
          }
        }
      }
      value = writer.format(name, value, args.toArray(new String[0]), node);
    }
    // A null from the last step becomes an empty string in the output.
    return value == null ? "" : value;
  }

  /** Splits on a separator outside quotes and parentheses. */
  private static List<String> split(String s, char sep) {
    List<String> parts = new ArrayList<String>();
    char quote = 0;
    int depth = 0, start = 0;
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      // Quotes and parentheses hide separators, so splitting "f(a|b) | g" on | yields "f(a|b) "
      // and " g".
      if (quote != 0) { if (c == quote) quote = 0; }
      else if (c == '\'' || c == '"') quote = c;
      else if (c == '(') depth++;
      else if (c == ')') depth--;
      else if (c == sep && depth == 0) { parts.add(s.substring(start, i)); start = i + 1; }
    }
    // The text after the last separator is always added, so an empty string gives one empty part.
    parts.add(s.substring(start));
    return parts;
  }
}
