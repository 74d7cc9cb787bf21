/*
 * Non-instantiable holder for a single configuration flag constant, value 0x200.
 */
package android.mysupport.v4.content.pm;

public class ActivityInfoCompat{
	private ActivityInfoCompat(){};

	public static final int CONFIG_UI_MODE = 0x200;
}
