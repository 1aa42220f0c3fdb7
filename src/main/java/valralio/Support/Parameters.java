/*
 * Holds four package-private string fields and has no behavior.
 */
package valralio.Support;

public class Parameters {
	String Type,DPID,id,Previous;
}
