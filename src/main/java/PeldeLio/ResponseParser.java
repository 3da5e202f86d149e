/*
 * Turns JSON into rows of RSBItem attributes by acting as the listener of a PathState reader,
 * which calls startElement, appendData and endElement as it walks the input. These callbacks track
 * a positional path with [n] indices and a key path with [i] for array items. A row starts when
 * either path matches a configured row path, and each value is named from the field maps or from
 * its path. Finished rows queue in items, and flush pushes them through the context with the fixed
 * values added. Calls go setup, parseInput, then flush; a callback failure is kept in error and
 * rethrown by the next parseInput or flush.
 */
package PeldeLio;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import belvomex.googleanalytics.RSBContext;
import belvomex.googleanalytics.RSBException;
import belvomex.googleanalytics.RSBItem;

public class ResponseParser implements ParseListener
{
	private static final int MODE_NORMAL = 0;
	private static final int MODE_CSV = 1;
	
	/**
	 * In CSV mode, the values of unnamed array items stay in valueBuffer, so their named parent
	 * stores them as one comma-joined attribute.
	 */
	private int mode = MODE_NORMAL;
	protected Exception error;
	protected Hashtable fieldNames;
	/**
	 * Holds values of mapped fields found outside any row, keyed by field name. emitItems adds
	 * them to every emitted row.
	 */
	protected Hashtable fixedValues = new Hashtable();
	protected Hashtable pathFieldNames = new Hashtable();
	protected ArrayList<String> rowPaths = new ArrayList();
	protected ArrayList<String> repeatPaths = new ArrayList();
	protected ArrayList<RSBItem> items = new ArrayList();
	/**
	 * Nested items closed at rootPath wait here until the enclosing row ends and they are merged
	 * into it.
	 */
	protected ArrayList<RSBItem> pendingItems = new ArrayList();
	/**
	 * Holds one table per depth that counts sibling names; advanceIndex reads and updates these
	 * tables.
	 */
	protected ArrayList<Hashtable> counters = new ArrayList();
	protected RSBItem item;
	protected RSBItem nestedItem;
	private String lastElementName = "";
	protected String encoding = "utf-8";
	protected StringBuffer valueBuffer = new StringBuffer();
	/**
	 * Positional path, for example "/json/[2]/name". currentKeyPath has no indices and writes
	 * array items as "[i]", for example "/json/[i]/name".
	 */
	protected String currentPath = "";
	protected String currentKeyPath = "";
	/**
	 * Key path of the row element that is currently open. When a wildcard child ends, this goes
	 * back to the wildcard parent.
	 */
	protected String rowStartPath;
	protected String rootPath;
	protected String wildcardPath;
	protected boolean inRepeatedElement = false;
	protected boolean inNestedElement = false;
	public boolean useDefaultName = true;
	protected int elementIndex = 0;
	protected boolean indexed = true;
	protected int depth = 0;
	protected RSBContext context;
	PathState reader = new PathState();
	protected RepeatedElementListener repeatListener;
	private String outputFormat = "json";
	private Vector filters = new Vector();
	private StringBuffer outputBuffer = new StringBuffer();
	private String indent = "";
	/**
	 * True while a filtered subtree is serialized into outputBuffer instead of being set as
	 * separate attributes.
	 */
	private boolean capturing = false;
	/**
	 * Set when a value was written straight after "[", so the next unnamed item is preceded by a
	 * comma.
	 */
	private boolean afterArrayItem = false;
	
	public ResponseParser(RSBContext ctx)
	  throws RSBException
	{
		this.context = ctx;
		// Both the row item and the nested item exist from the start, so the first callbacks have
		// somewhere to set attributes.
		this.item = ctx.createItem();
		this.nestedItem = ctx.createItem();
	}
	
	

	public void parseJson(String json)
	  throws RSBException
	{
		// Uses "/json" as the only row path, with no field map and default column names on.
		parse(json, null, "/json", true);
	}
	
	public void parse(String json, Hashtable fieldNames, String rowPath, boolean useDefaultName)
	  throws RSBException
	{
		ArrayList paths = new ArrayList();
		paths.add(rowPath);
		parseWithPaths(json, fieldNames, paths, useDefaultName); }
	
	public void parseWithPaths(String json, Hashtable fieldNames, ArrayList<String> rowPaths, boolean useDefaultName)
	  throws RSBException
	{
		setup(fieldNames, rowPaths, useDefaultName);
		
		parseInput(json);
		flush();
	}
	
	public void setup(Hashtable fieldNames, ArrayList<String> rowPaths, boolean useDefaultName)
	  throws RSBException
	{
		this.reader.setStrict(false);
		this.reader.setListener(this);
		
		this.useDefaultName = useDefaultName;
		this.fieldNames = convertKeys(fieldNames);
		
		// With no row paths given, "/" is added to the existing list as is. Otherwise the given
		// paths, normalized, replace the list.
		if (rowPaths.size() == 0) {
			this.rowPaths.add("/");
		} else {
			ArrayList<String> newRowPaths = new ArrayList();
			for (String rowPath : rowPaths) {
				String originalRowPath = rowPath;
				if (rowPath.endsWith("/*"))
				{
					originalRowPath = rowPath.substring(0, rowPath.length() - 2);
					repeatPaths.add(normalizePath(originalRowPath) + "/*");
				}
				newRowPaths.add(normalizePath(originalRowPath));
			}
			this.rowPaths = newRowPaths;
		}
	}
	
	public void setFilters(Vector filters) {
		this.filters = filters;
	}
	
	public void parseInput(String json)
	  throws RSBException
	{
		// An error left by an earlier callback stops any further parsing.
		checkError();
		reader.parse(json);
	}
	
	public void flush()
	  throws RSBException
	{
		checkError();
		emitItems();
	}
	
	public void setIndexed(boolean indexed) {
		this.indexed = indexed;
	}
	
	public void setPushMode(String mode) {
		// The match ignores case; any other value leaves the mode unchanged.
		if (mode.toLowerCase().equals("pushascsv")) {
			this.mode = MODE_CSV;
		}
	}
	
	public void setRootPath(String rootPath) {
		this.rootPath = rootPath;
	}
	
	public void setPathFieldNames(Hashtable pathFieldNames) {
		this.pathFieldNames = convertKeys(pathFieldNames);
	}
	
	/**
	 * Backslashes become slashes, a leading slash is added, one trailing slash is dropped, and
	 * every "[0]" is removed. For example, "data\items[0]/" becomes "/data/items", and a lone "/"
	 * becomes empty.
	 */
	public String normalizePath(String path)
	{
		if (path.length() <= 0) {
			return "";
		}
		
		path = path.replaceAll("\\\\", "/");
		if (!path.startsWith("/")) {
			path = "/" + path;
		}
		if (path.lastIndexOf('/') == path.length() - 1) {
			path = path.substring(0, path.length() - 1);
		}
		return path.replaceAll("\\[0\\]", "");
	}
	
	public Hashtable convertKeys(Hashtable map)
	{
		Hashtable result = new Hashtable();
		// A null map gives an empty table. Keys and values must be Strings. When two keys
		// normalize to the same path, the one the enumeration visits last wins.
		if (map == null) {
			return result;
		}
		Enumeration keys = map.keys();
		while (keys.hasMoreElements())
		{
			String key = (String)keys.nextElement();
			String value = (String)map.get(key);

			result.put(normalizePath(key), value);
		}
		return result;
	}
	
	public void setEncoding(String encoding)
	{
		this.encoding = encoding;
	}
	
	public void setRepeatListener(RepeatedElementListener listener)
	{
		this.repeatListener = listener;
	}
	
	public void setOutputFormat(String format) {
		format = format.toLowerCase();
		// Only "json" and "xml" are accepted, in any case; other formats leave the setting
		// unchanged.
		if ((format.equals("json")) || (format.equals("xml"))) {
			this.outputFormat = format.toLowerCase();
		}
	}
	
	private void checkError()
	  throws RSBException
	{
		// The stored error is never cleared, so every later check throws again.
		if (error != null) {
			if ((error instanceof RSBException)) {
				throw ((RSBException)error);
			}
			throw new RSBException("JSON parsing error.", Util.describe(error));
		}
	}
	
	private void emitItems()
	  throws RSBException
	{
		// For each queued row, fixed values are added as "name#" attributes. The context's output
		// item is then cleared and filled from the row, and is pushed, or handed to the repeat
		// listener when one is set.
		for (int i = 0; i < items.size(); ++i)
		{
			RSBItem item = items.get(i);
			Enumeration keys = fixedValues.keys();
			while (keys.hasMoreElements()) {
				String name = (String)keys.nextElement();
				String value = (String)fixedValues.get(name);
				if (context != null)
				{
					item.setAttr(name + "#", value);
				}
			}
			RSBItem outputItem = context.getOutputItem();
			outputItem.clearAttrs("*");
			outputItem.copyFrom(item);
			if (context != null) {
				if (repeatListener == null) {
					context.pushItem();
				} else {
					repeatListener.fireEndRepeatedElement(context);
				}
			}
		}
	}

	// Maps the current key path onto the matched root or row path for filter lookup.
	private String getFilterPath()
	{
		String filterPath = currentKeyPath;
		if ((!Util.isEmpty(rootPath)) && (inNestedElement)) {
			int rootLength = rootPath.length();
			if (currentKeyPath.lastIndexOf('/') >= rootLength) {
				String child = currentKeyPath.substring(rootLength);
				filterPath = rootPath.substring(0, rootLength) + child.substring(child.indexOf('/'), child.length());
			}
		} else if ((!Util.isEmpty(wildcardPath)) && (inRepeatedElement)) {
			int wildcardLength = wildcardPath.length();
			if (currentKeyPath.lastIndexOf('/') >= wildcardLength) {
				String child = currentKeyPath.substring(wildcardLength);
				filterPath = wildcardPath.substring(0, wildcardLength) + child.substring(child.indexOf('/'), child.length());
			}
		} else if (inRepeatedElement) {
			// When no root or wildcard path applies, the row start path itself serves as the
			// prefix.
			int rootLength = rowStartPath.length();
			if (currentKeyPath.lastIndexOf('/') >= rootLength) {
				String child = currentKeyPath.substring(rootLength);
				filterPath = rowStartPath.substring(0, rootLength) + child.substring(child.indexOf('/'), child.length());
			}
		}
		return filterPath;
	}
	
	/**
	 * The argument is returned only when neither branch applies. In a row, the path below the row
	 * element is used: with rowStartPath "/json/[i]" and currentPath "/json/[1]/addr/city", the
	 * child is "addr/city", which gives "addr_city". "/" and "[" become "_", and "." and "]" are
	 * dropped, so "tags[1]" gives "tags_1".
	 */
	private String buildColumnName(String columnName)
	{
		String pathName = columnName;
		if (inNestedElement) {
			int rootLength = rootPath.length();
			if (rootLength < currentKeyPath.length()) {
				pathName = currentKeyPath.substring(rootLength + 1);
			}
		} else if ((inRepeatedElement) && (currentPath.lastIndexOf('/') > rowStartPath.lastIndexOf('/'))) {
			String child = currentPath.substring(rowStartPath.lastIndexOf('/') + 1);
			pathName = child.substring(child.indexOf('/') + 1);
		}
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < pathName.length(); ++i)
		{
			switch (pathName.charAt(i))
			{
			case '/': case '[': 
				builder.append("_");
				break;
			case '.': case ']': 
				break; default: 
				builder.append(pathName.charAt(i));
				break;
			}
		}
		return builder.toString();
	}
	
	/**
	 * Each depth has its own table counting siblings by name. Deeper tables are cleared so a new
	 * parent restarts its children at 0. The suffix "[n]" is appended only when n >= firstSuffixedIndex, so
	 * named elements (1) stay unsuffixed on first use and unnamed array items (0) always get
	 * "[n]".
	 */
	private void advanceIndex(String name, int firstSuffixedIndex)
	{
		// Depth rises by exactly one per call, so a single added table is enough.
		++depth;
		if (counters.size() < depth) {
			counters.add(new Hashtable());
		} else if (depth < counters.size()) {
			for (int i = depth; i < counters.size(); ++i) {
				counters.get(i).clear();
			}
		}
		// The row element itself gets index 0 and no suffix.
		if (currentPath.equals(rowStartPath)) {
			elementIndex = 0;
		} else {
			// For two siblings both named "a", the first stores 0 and stays unsuffixed (0 < 1),
			// and the second gets 1 and becomes "a[1]". When both this element and the previous
			// one are unnamed, the counter is not advanced and the index stays 0.
			int index = 0;
			if (counters.get(depth - 1).containsKey(name)) {
				if ((!lastElementName.equals("")) || (!name.equals(""))) {
					index = ((Integer)counters.get(depth - 1).get(name)).intValue() + 1;
					counters.get(depth - 1).put(name, index);
				}
			} else {
				counters.get(depth - 1).put(name, 0);
			}
			elementIndex = index;
			if (elementIndex >= firstSuffixedIndex) {
				currentPath = (currentPath + "[" + elementIndex + "]");
			}
		}
	}
	
	public String unquote(String value)
	{
		// Strips one pair of surrounding double quotes, so "abc" written with its quotes becomes
		// abc. Other text is returned unchanged.
		if ((value.indexOf('"') == 0) && (value.endsWith("\""))) {
			return value.substring(1, value.length() - 1);
		}
		return value;
	}
	
	public void appendData(byte[] data)
	{
		if (error != null) {
			return;
		}
		try
		{
			String text = "";
			// Outside capture, or when capturing as XML, the text is decoded, unescaped and
			// unquoted. While capturing JSON, the raw decoded text is kept, so its quotes and
			// escapes stay in the captured output.
			if ((!capturing) || (outputFormat.equals("xml")))
			{
				text = Util.unescape(Util.decode(data, encoding));
				text = unquote(text);
			}
			else if ((capturing) && (outputFormat.equals("json")))
			{
				if (text.length() > 0) {
					text = text + ",";
				}
				text = text + Util.decode(data, encoding);
			}
			// Several chunks for one element are joined with commas.
			if (valueBuffer.length() > 0) {
				valueBuffer.append(",");
			}
			valueBuffer.append(text);
		}
		catch (ConverterException ce)
		{
			error = ce;
		}
	}
	
	public void startElement(String name)
	{
		if (error != null) {
			return;
		}
		try
		{
			String rowPath = currentPath + "/*";
			if (!Util.isEmpty(name)) {
				currentPath = (currentPath + "/" + name);
				currentKeyPath = (currentKeyPath + "/" + name);
				// Named elements get an index suffix only when indexed is on. Unnamed array items
				// are always indexed and appear as "/[i]" in the key path.
				if (indexed) {
					advanceIndex(name, 1);
				}
			} else {
				currentPath = (currentPath + "/");
				advanceIndex(name, 0);
				currentKeyPath = (currentKeyPath + "/[i]");
			}
			if (repeatPaths.contains(rowPath)) {
				wildcardPath = rowPath;
				rowStartPath = currentKeyPath;
				inRepeatedElement = true;
			} else if ((rowPaths.contains(currentPath)) || (rowPaths.contains(currentKeyPath))) {
				inRepeatedElement = true;
				rowStartPath = currentKeyPath;
			}
			if (currentKeyPath.equals(rootPath)) {
				inNestedElement = true;
			}
			// Capture starts when a filter lists the current filter path inside a row. It stays on
			// for all descendants until the filtered element ends.
			if ((inRepeatedElement) && (filters.contains(getFilterPath()))) {
				capturing = true;
			}
			if (capturing)
			{
				if (outputFormat.equals("xml")) {
					if (outputBuffer.length() > 0) {
						outputBuffer.append("\r\n");
					}
					if (Util.isEmpty(name)) {
						outputBuffer.append(indent + "<Row>");
					} else {
						outputBuffer.append(indent + "<" + name + ">");
					}
				} else if (outputFormat.equals("json"))
				{
					// Punctuation is chosen from the last characters already written: a comma
					// between siblings, "[" or "{" to open array items, and a quoted key followed
					// by ": " for named elements.
					if (Util.isEmpty(name))
					{
						if (afterArrayItem)
						{
							outputBuffer.append(",");
						}
						else if (outputBuffer.toString().lastIndexOf(']') == outputBuffer.length() - 1)
						{
							outputBuffer.append(",\r\n" + indent + "[");
						}
						else if (outputBuffer.toString().lastIndexOf('}') == outputBuffer.length() - 1)
						{
							outputBuffer.append(",\r\n" + indent + "{");
						}
						else if (outputBuffer.lastIndexOf(": ") == outputBuffer.length() - 2)
						{
							outputBuffer.append("[");
						}
						else if (outputBuffer.toString().lastIndexOf(": [") == outputBuffer.length() - 3)
						{
							outputBuffer.append("\r\n" + indent.substring(0, indent.length() - 2) + "[");
							
							outputBuffer.append("\r\n" + indent + "{");
						}
						else
						{
							outputBuffer.append("\r\n" + indent + "{");
						}
					}
					else
					{
						afterArrayItem = false;
						if (outputBuffer.length() > 0)
						{
							if (outputBuffer.toString().lastIndexOf('[') == outputBuffer.length() - 1) {
								outputBuffer.append("\r\n" + indent.substring(0, indent.length() - 2) + "{");
							}
							if ((outputBuffer.lastIndexOf("\r\n") != outputBuffer.length() - 2) && 
								(outputBuffer.toString().lastIndexOf(' ') != outputBuffer.length() - 1) && 
								(outputBuffer.toString().lastIndexOf('{') != outputBuffer.length() - 1) && 
								(outputBuffer.toString().lastIndexOf('[') != outputBuffer.length() - 1)) {
								outputBuffer.append(",");
							}
							if (outputBuffer.toString().lastIndexOf(':') == outputBuffer.length() - 2) {
								outputBuffer.append("{");
							}
							outputBuffer.append("\r\n");
						}
						outputBuffer.append(indent + "\"" + name + "\": ");
					}
				}
				// Two spaces are added per captured level, and endElement removes them again.
				indent += "  ";
			}
			// advanceIndex compares against this name on the next start.
			lastElementName = name;
		}
		catch (Exception e) {
			// Any failure is stored here; later callbacks then return at once, and checkError
			// rethrows it.
			error = e;
		}
	}
	
	public void endElement(String name)
	{
		if (error != null) {
			return;
		}
		// Depth is decremented wherever startElement called advanceIndex: for every unnamed array
		// item, and for named elements only when indexed.
		if (indexed || Util.isEmpty(name)) {
			--depth;
		}
		// Inside rootPath, values go to the nested item instead of the row item.
		RSBItem currentItem = item;
		if (inNestedElement) {
			currentItem = nestedItem;
		}
		try
		{
			String element = null;
			// Names are looked up in this order: fieldNames by positional path, pathFieldNames by
			// key path, fieldNames by key path inside the nested element, and finally a default
			// name within a row. Mapped values found outside a row go to fixedValues instead of an
			// item.
			if (fieldNames.containsKey(currentPath))
			{
				element = (String)fieldNames.get(currentPath);
				if (!inRepeatedElement)
				{
					fixedValues.put(element, valueBuffer.toString());
					element = null;
				}
			}
			else if (pathFieldNames.containsKey(currentKeyPath))
			{
				element = (String)pathFieldNames.get(currentKeyPath);
				if (!inRepeatedElement)
				{
					fixedValues.put(element, valueBuffer.toString());
					element = null;
				}
			}
			else if ((inNestedElement) && (fieldNames.containsKey(currentKeyPath)))
			{
				element = (String)fieldNames.get(currentKeyPath);
			}
			else if ((useDefaultName) && (inRepeatedElement))
			{
				// The default name comes from the path below the row. When there is a value and
				// elementIndex n is above 0, as many trailing characters are cut as the normalized
				// "_n" suffix has.
				element = buildColumnName("/");
				if (valueBuffer.length() > 0)
				{
					String indexSuffix = "_" + Util.intToString(elementIndex);
					if (elementIndex > 0) {
						element = element.substring(0, element.length() - Util.normalizeName(indexSuffix).length());
					}
				}
			}
			// Attributes are skipped while capturing, and in CSV mode for unnamed items, whose
			// values stay in valueBuffer for the parent. xml:repeatElementOrder records the name
			// written last.
			if ((!capturing) && (!Util.isEmpty(element)) && (context != null) && 
				((!name.equals("")) || (mode == MODE_NORMAL))) {
				currentItem.setAttr(element + "#", valueBuffer.toString());
				currentItem.setAttr("xml:repeatElementOrder#", element);
			}
			// When the row element closes, each pending nested item is merged with the row's
			// attributes into a new item. Without pending items, the row item is queued if it has
			// attributes and is not the wildcard parent itself.
			if ((currentPath.equals(rowStartPath)) || (currentKeyPath.equals(rowStartPath)))
			{
				inRepeatedElement = false;
				if (pendingItems.size() > 0)
				{
					for (RSBItem pending : pendingItems)
					{
						RSBItem combined = context.createItem();
						Util.copyAttrs(item, combined, false);
						Util.copyAttrs(pending, combined, false);
						items.add(combined);
					}
					pendingItems = new ArrayList();
				}
				else if ((item.listAttrs().length > 0) && ((Util.isEmpty(wildcardPath)) || (!(rowStartPath + "/*").equals(wildcardPath))))
				{
					items.add(item);
				}
				item = context.createItem();
				
				// Resetting to the wildcard parent means that closing the parent also passes
				// through this block, and the check above keeps it from being queued.
				if (!Util.isEmpty(wildcardPath)) {
					rowStartPath = wildcardPath.substring(0, wildcardPath.length() - 2);
				}
			}
			if (currentKeyPath.equals(rootPath)) {
				inNestedElement = false;
				// The finished nested item waits in pendingItems for the enclosing row to end.
				pendingItems.add(nestedItem);
				nestedItem = context.createItem();
			}
			if (capturing)
			{
				indent = indent.substring(0, indent.length() - 2);
				// An element with a value gets its escaped text and a close tag. An element whose
				// open tag is still the last thing written, bare or followed only by a newline and
				// indent, is removed. Otherwise the close tag goes on its own line.
				if (outputFormat.equals("xml"))
				{
					String rowName = name;
					if (Util.isEmpty(rowName)) {
						rowName = "Row";
					}
					if (valueBuffer.length() > 0) {
						outputBuffer.append(Util.escapeXml(valueBuffer.toString()) + 
							"</" + rowName + ">");
					} else if (outputBuffer.toString().lastIndexOf("<" + rowName + ">") == outputBuffer.length() - ("<" + rowName + ">").length())
					{
						outputBuffer.setLength(outputBuffer.length() - ("<" + rowName + ">").length());
					}
					else if (outputBuffer.toString().endsWith("<" + rowName + ">\r\n" + indent + "  "))
					{
						outputBuffer.setLength(outputBuffer.length() - ("<" + rowName + ">\r\n" + indent + "  ").length());
						if (outputBuffer.toString().endsWith("\r\n" + indent)) {
							outputBuffer.setLength(outputBuffer.length() - ("\r\n" + indent).length());
						}
					}
					else
					{
						outputBuffer.append("\r\n" + indent + "</" + rowName + ">");
					}
				}
				else if (outputFormat.equals("json"))
				{
					// A value is appended as is. An empty element closes with "[]", "}" or "]",
					// depending on what was written last.
					if (valueBuffer.length() > 0)
					{
						if (outputBuffer.toString().lastIndexOf('[') == outputBuffer.length() - 1) {
							afterArrayItem = true;
						}
						outputBuffer.append(valueBuffer.toString());
					}
					else if ((!afterArrayItem) && (outputBuffer.toString().lastIndexOf('[') != outputBuffer.length() - 1))
					{
						if (outputBuffer.lastIndexOf(": ") == outputBuffer.length() - 2)
						{
							outputBuffer.append("[]");
						}
						else if (name.equals(""))
						{
							if (outputBuffer.toString().lastIndexOf('}') == outputBuffer.length() - 1) {
								outputBuffer.append("\r\n" + indent + "]");
							} else {
								outputBuffer.append("\r\n" + indent + "}");
							}
						}
						else if ((outputBuffer.toString().lastIndexOf('}') != outputBuffer.length() - 1) && 
							(outputBuffer.toString().lastIndexOf(']') != outputBuffer.length() - 1))
						{
							if ((valueBuffer.length() == 0) && (!name.equals(""))) {
								outputBuffer.append("\r\n" + indent + "}");
							}
						}
						else if (outputBuffer.toString().lastIndexOf("[]") != outputBuffer.length() - 2) {
							outputBuffer.append("\r\n" + indent + "]");
						}
					}
					else
					{
						outputBuffer.append("]");
						afterArrayItem = false;
					}
				}
			}
			// When the filtered element itself closes, the captured text is stored under its field
			// name and capture ends. For JSON, text before the first "[" is cut when a quote comes
			// first, so "\"tags\": [1,2]" becomes "[1,2]", and a bare "[]" is stored as empty.
			if ((inRepeatedElement) && (filters.contains(getFilterPath())))
			{
				String rowName = "Row";
				if (!Util.isEmpty(name)) {
					rowName = name;
				}
				if (outputBuffer.length() != 0)
				{
					if ((outputFormat.equals("json")) && (outputBuffer.toString().indexOf('"') < outputBuffer.toString().indexOf('['))) {
						outputBuffer.replace(0, outputBuffer.toString().indexOf('['), "");
						if (outputBuffer.toString().equals("[]")) {
							outputBuffer.setLength(0);
						}
					}
					currentItem.setAttr(element + "#", outputBuffer.toString());
				}
				outputBuffer.setLength(0);
				capturing = false;
			}
		}
		catch (Exception e)
		{
			error = e;
		}

		// Pops the last path segment. For a named element this is "/name"; for an unnamed one, "/"
		// finds the slash before "[n]", so the index goes too. A missing segment records an
		// unexpected-close error.
		int index = currentPath.lastIndexOf("/" + name);
		if (index >= 0) {
			currentPath = currentPath.substring(0, index);
		} else {
			error = new RSBException("RSBXmlBaseFireEndElement", "Unexpected close tag: " + name);
		}
		index = currentKeyPath.lastIndexOf("/" + name);
		if (index >= 0) {
			currentKeyPath = currentKeyPath.substring(0, index);
		}
		// valueBuffer is kept only for unnamed, uncaptured items in CSV mode, so their values
		// accumulate for the parent.
		if ((!name.equals("")) || (capturing) || (mode == MODE_NORMAL)) {
			valueBuffer.setLength(0);
		}
	}
	
	/**
	 * The remaining ParseListener callbacks do nothing; only element starts, element ends and data
	 * feed the rows.
	 */
	public void onRawIntText(int i1, String s1) {}
	
	public void onNameIntText(String s1, int i1, String s2) {}
	
	public void onIntTextEnd(int i1, String s2) {}
	
	public void onIntTextStart(int i1, String s2) {}
	
	public void onPairText(String s1, String s2) {}
	
	public void onTextOnly(String s1) {}
	
	public void onBoolArray(String s1, boolean[] b1) {}
	
	public void onDeclaration(String s1, String s2, String s3, String s4, String s5, boolean b1) {}
	
	public void onNameIntTextAlt(String s1, int i1, String s2) {}
}
