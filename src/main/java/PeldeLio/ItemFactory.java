/*
 * Builds editable RSBItem instances backed by a LogEntry, either blank or copied from an existing
 * entry, and converts a raw Vector into a typed list.
 */
package PeldeLio;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import belvomex.googleanalytics.RSBException;
import belvomex.googleanalytics.RSBItem;

public class ItemFactory
{
	public static RSBItem createEmptyItem()
	{
		LogEntry entry = new LogEntry();
		EntryItem result = new EntryItem(entry);
		result.setEditable(true);
		return result;
	}
	
	public static RSBItem copyItem(RSBItem item)
	  throws RSBException
	{
		LogEntry entry = new LogEntry();
		// Works only for EntryItem inputs; any other RSBItem fails this cast.
		entry.copyFrom(((EntryItem)item).getEntry(), true);
		EntryItem result = new EntryItem(entry);
		result.setEditable(true);
		return result;
	}
	
	public static List<RSBItem> toList(Vector items)
	{
		List<RSBItem> result = new ArrayList<RSBItem>();
		for (int i = 0; i < items.size(); i++) {
			result.add((RSBItem)items.get(i));
		}
		return result;
	}
}
