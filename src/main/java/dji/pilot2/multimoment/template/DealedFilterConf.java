/*
 * Holds one filter entry's timing, effect, animation and text as plain public fields.
 */
package dji.pilot2.multimoment.template;

public class DealedFilterConf {

	public double start;
	public double end;
	public int filterEffect;
	public double begin;
	public double duration;
	public int animate;
	public String textString;
}
