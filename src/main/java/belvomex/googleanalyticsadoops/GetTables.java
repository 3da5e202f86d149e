/*
 * Adds nothing of its own; all behavior comes from TablesReader.
 */
package belvomex.googleanalyticsadoops;

import PeldeLio.TablesReader;

public class GetTables extends TablesReader {

}
