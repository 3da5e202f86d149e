/*
 * Adds nothing of its own; all behavior comes from DataReader.
 */
package belvomex.googleanalyticsadoops;

import PeldeLio.DataReader;

public class GetData extends DataReader {

}
