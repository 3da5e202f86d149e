package belvomex.googleanalytics;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import PeldeLio.CapitalizeFormatter;
import PeldeLio.DateFormatter;
import PeldeLio.DateTime2FromPartsFormatter;
import PeldeLio.DivideFormatter;
import PeldeLio.FileSizeFormatter;
import PeldeLio.GetUtcDateFormatter;
import PeldeLio.IsNumericFormatter;
import PeldeLio.JsonExtractFormatter;
import PeldeLio.RegexMatchFormatter;
import PeldeLio.RtrimFormatter;
import PeldeLio.SqlStringFormatter;

/**
 * A formatter, used in scripts as [attr | name(args)] and as a function in SQL.
 */
public interface RSBFormatter {
  /** The formatters by the lower-cased name in the title of their info(). */
  Map<String, RSBFormatter> FORMATTERS = byName(new CapitalizeFormatter(), new DateFormatter(),
      new DateTime2FromPartsFormatter(), new DivideFormatter(), new FileSizeFormatter(), new GetUtcDateFormatter(),
      new IsNumericFormatter(), new JsonExtractFormatter(), new RegexMatchFormatter(), new RtrimFormatter(),
      new SqlStringFormatter());

  String info();

  String format(String value, String[] params) throws RSBException;

  /** The formatter of that name, ignoring case; null when there is none. */
  static RSBFormatter find(String name) {
    return name == null ? null : FORMATTERS.get(name.toLowerCase());
  }

  /** The name is what stands before "(" in the title: title='NAME(...)' or title='[rss:attr | name(...)]'. */
  private static Map<String, RSBFormatter> byName(RSBFormatter... formatters) {
    Map<String, RSBFormatter> map = new HashMap<String, RSBFormatter>();
    for (RSBFormatter f : formatters) {
      Matcher m = Pattern.compile("title='(\\[[^|]*\\|)?\\s*(\\w+)").matcher(f.info());
      if (m.find()) map.put(m.group(2).toLowerCase(), f);
    }
    return Collections.unmodifiableMap(map);
  }
}
