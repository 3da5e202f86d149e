/*
 * Adds nothing of its own; all behavior comes from TableColumnsReader.
 */
package belvomex.googleanalyticsadoops;

import PeldeLio.TableColumnsReader;

public class GetTableColumns extends TableColumnsReader {

}
